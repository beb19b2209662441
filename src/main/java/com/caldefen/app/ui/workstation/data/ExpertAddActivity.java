/*
 * Collects a new interview contact and posts it to the server. Fields can be typed in or filled by
 * a three-level province, city and area picker built from an asset file. They can also be filled
 * by photographing a business card and sending it to a remote OCR service. onCreate loads the
 * region lists, initData binds the views and the navbar confirm button, and submitForm validates
 * the fields before sending them. The photo path runs from showPopupWindow through the base
 * class's photo callbacks to takeSuccess, recognizeCard and fillOcrResult, with progressDialog
 * shown while recognition is pending.
 */
package com.caldefen.app.ui.workstation.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.lib.common.utils.AssetReader;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.PhoneUtils;
import com.caldefen.app.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.model.TResult;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.OcrBean;
import com.caldefen.app.model.bean.ProvinceBean;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarTakePhotosActivity;
import com.caldefen.app.utils.DialogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class ExpertAddActivity extends BaseAppNavbarTakePhotosActivity implements View.OnClickListener {
	public LinearLayout rootLayout;
	public EditText nameInput, phoneInput, companyInput, positionInput, emailInput, remarkInput;
	public TextView addressView;

	/**
	 * The three lists are parallel: cityNames.get(p) holds the city names of provinceList.get(p),
	 * and areaNames.get(p).get(c) holds the areas of city c in it, the shape setPicker expects.
	 */
	public List<ProvinceBean> provinceList = new ArrayList<>();
	public ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
	public ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();
	/**
	 * Shown when a card photo is accepted, and dismissed when the OCR call answers or fails, or
	 * when the photo file cannot be opened.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Retrofit resolves the POST path against BASE_URL; the body and the Authorization header are
	 * supplied on each call.
	 */
	public interface OcrService {
		@POST("rest/160601/ocr/ocr_business_card.json")
		Call<ResponseBody> requestOcr(@Body RequestBody requestBodyJson, @Header("Authorization") String authorizationCode);
	}

	/**
	 * Sent as user_id; nothing in this class assigns it beyond its empty start value.
	 */
	public String userId = "";
	public Context appContext;

	@Override
	public int getLayoutId() {
		return R.layout.expert_add_activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		appContext = this;
		super.onCreate(savedInstanceState);

		loadProvinceData();
	}

	/**
	 * Flattens the parsed provinces into the parallel name lists. Example: a province with two
	 * cities of three areas each adds one two-name list to cityNames and one list of two
	 * three-name lists to areaNames.
	 */
	public final void loadProvinceData() {
		AssetReader assetReader = new AssetReader();
		String provinceJson = assetReader.readAsset(ExpertAddActivity.this, "province.json");

		provinceList = parseProvinces(provinceJson);
		for (int i = 0; i < provinceList.size(); i++) {
			ArrayList<String> cityList = new ArrayList<>();  //该省的城市列表（第二级）
			ArrayList<ArrayList<String>> area = new ArrayList<>();
			for (int c = 0; c < provinceList.get(i).getCityList().size(); c++) {
				String city = provinceList.get(i).getCityList().get(c).getName();
				cityList.add(city);
				ArrayList<String> areaList = new ArrayList<>();
				areaList.addAll(provinceList.get(i).getCityList().get(c).getArea());
				area.add(areaList);
			}
			cityNames.add(cityList);
			areaNames.add(area);
		}
	}

	/**
	 * Converts each element of the JSON array to a ProvinceBean with Gson. Any exception stops
	 * parsing and is only logged, so the result holds the provinces read before the error,
	 * possibly none.
	 */
	public ArrayList<ProvinceBean> parseProvinces(String provinceJson) {
		ArrayList<ProvinceBean> detail = new ArrayList<>();
		try {
			JSONArray data = new JSONArray(provinceJson);
			Gson gson = new Gson();
			for (int i = 0; i < data.length(); i++) {
				ProvinceBean entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceBean.class);
				detail.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		navbar.setTitle("添加采访通讯录");
		navbar.setRightDrawable(R.drawable.icon_confirm);
		navbar.setRightTitleColor(getResources().getColor(R.color.font_gray_99));
		navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
			@Override
			public void onClick2(View v) {
				submitForm();
			}
		});

		rootLayout = (LinearLayout) contentContainer.findViewById(R.id.rootLayout);
		nameInput = (EditText) contentContainer.findViewById(R.id.nameInput);
		companyInput = (EditText) contentContainer.findViewById(R.id.companyInput);
		positionInput = (EditText) contentContainer.findViewById(R.id.positionInput);
		emailInput = (EditText) contentContainer.findViewById(R.id.emailInput);
		remarkInput = (EditText) contentContainer.findViewById(R.id.remarkInput);
		phoneInput = (EditText) contentContainer.findViewById(R.id.phoneInput);
		// Both tappable views go through onClick: this one opens the region picker, and
		// uploadCardView opens the photo popup.
		contentContainer.findViewById(R.id.tv_shenfen).setOnClickListener(this);
		addressView = (TextView) contentContainer.findViewById(R.id.addressView);
		contentContainer.findViewById(R.id.uploadCardView).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.uploadCardView:
				showPopupWindow();
				break;
			case R.id.tv_shenfen:
				showCityPicker();
				break;
		}
	}

	/**
	 * The selection handler joins the province, city and area names at the three chosen indexes
	 * into one string, with an empty part wherever a list is empty. For example, indexes 0, 1, 2
	 * give the first province, its second city and that city's third area. The text is toasted and
	 * written to addressView, which submitForm requires to be non-empty.
	 */
	public final void showCityPicker() {
		OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String tx = (provinceList.size() > 0 ?
						provinceList.get(options1).getPickerViewText() : "") +
						(cityNames.size() > 0 && cityNames.get(options1).size() > 0 ?
								cityNames.get(options1).get(option2) : "") +
						(cityNames.size() > 0 && areaNames.get(options1).size() > 0 && areaNames.get(options1).get(option2).size() > 0 ?
								areaNames.get(options1).get(option2).get(options3) : "");
				ToastUtil.show(appContext, tx);
				addressView.setText(tx);
			}
		});

		builder.setTitleText("城市选择");
		builder.setSubmitColor(getResources().getColor(R.color.grey_900));
		builder.setCancelColor(getResources().getColor(R.color.font_dark_gray));
		builder.setContentTextSize(20);
		OptionsPickerView pickerView = builder.build();
		pickerView.setPicker(provinceList, cityNames, areaNames);
		pickerView.show();
	}

	/**
	 * Checks name, company, position, region and phone in that order, stopping at the first
	 * failure with a toast. remark is left out of the request when blank.
	 */
	public void submitForm() {
		if (TextUtils.isEmpty(nameInput.getText())) {
			ToastUtil.show(appContext, "请填写姓名");
			return;
		}

		if (TextUtils.isEmpty(companyInput.getText())) {
			ToastUtil.show(appContext, "请填写单位");
			return;
		}


		if (TextUtils.isEmpty(positionInput.getText())) {
			ToastUtil.show(appContext, "请填写职位");
			return;
		}

		if (TextUtils.isEmpty(addressView.getText())) {
			ToastUtil.show(appContext, "请填选择所在地区");
			return;
		}

		if (!PhoneUtils.isValidPhone(phoneInput.getText().toString())) {
			ToastUtil.show(appContext, "请填写正确的手机号码");
			return;
		}

		Map<String, Object> params = new HashMap<>();
		params.put("user_id", userId);
		params.put("user_name", nameInput.getText().toString());
		params.put("company_name", companyInput.getText().toString());
		params.put("position", positionInput.getText().toString());
		params.put("phone", phoneInput.getText().toString());
		// email starts empty and is replaced only when the email field is not empty.
		params.put("email", "");
		if (!TextUtils.isEmpty(emailInput.getText())) {
			params.put("email", emailInput.getText().toString());
		}
		if (!TextUtils.isEmpty(remarkInput.getText())) {
			params.put("remark", remarkInput.getText().toString());
		}

		RequestHelper.sendPost(ApiUrls.addInterviewUserUrl, params, new JsonResultHandler<BaseObject>() {
			@Override
			public Type getDataType() {
				return new TypeToken<BaseObject>() {
				}.getType();
			}

			@Override
			public void onHttpSuccess(BaseObject data) {
				// Code 200 closes the screen after a toast; any other code shows the server's
				// message, and a transport failure shows nothing.
				if (data.code == 200) {
					ToastUtil.show(appContext, "添加成功");
					finish();
				} else {
					ToastUtil.show(appContext, data.msg);
				}
			}

			@Override
			public void onHttpFailure(int ret, String msg) {

			}
		});
	}

	/**
	 * Before the popup is shown at the bottom of rootLayout, the keyboard is hidden, cropping is
	 * turned off and the take mode is set.
	 */
	public void showPopupWindow() {
		KeyboardUtils.hideKeyboard(this);
		popupLayout.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.activity_translate_in));
		cropEnabled = false;
		setTakeMode(1);
		popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
		ToastUtil.show(appContext, msg);
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// Only the first image is used, and only when it has a non-empty original path.
		if (result.getImages() != null && result.getImages().size() > 0 && !TextUtils.isEmpty(result.getImages().get(0).getOriginalPath())) {
			progressDialog = DialogUtils.showProgressDialog(appContext);
			File image = new File(result.getImages().get(0).getOriginalPath());
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(result.getImages().get(0).getOriginalPath()));
				recognizeCard(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// The dialog shown just above is dismissed, since no recognition request was sent.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Sent in the Authorization header as the word APPCODE, a space, then this value.
	 */
	private static final String APP_CODE = "YOUR_APP_CODE";

	/**
	 * Compresses to JPEG at quality 40 and Base64-encodes with NO_WRAP, so the text has no line
	 * breaks and fits in a JSON string as is. The data-URI header added here is stripped again by
	 * recognizeCard.
	 */
	public static String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
		String prefix = "data:image/jpeg;base64,";
		byte[] bytes = out.toByteArray();
		String imageBase64 = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
		return prefix + imageBase64;
	}

	/**
	 * Read from the app.ocrUrl system property, falling back to the built-in default when the
	 * property is unset.
	 */
	private static final String BASE_URL = System.getProperty("app.ocrUrl", "https://dm-57.data.aliyun.com/");

	/**
	 * The JSON body is built by hand: Base64 text needs no escaping, and configure is itself a
	 * JSON string, hence the escaped quotes. The Retrofit instance has no converter, so the reply
	 * arrives as a raw ResponseBody that fastjson parses into an OcrBean. Fields are filled only
	 * when isSuccess is true, and a null body shows a failure toast.
	 */
	public void recognizeCard(Bitmap bitmap) {

		String body = "{\n" +
				"\t\"image\":  \"" + stripImgDataPrefix(encodeBitmap(bitmap)) +
				"\",\n" +
				"\t\"configure\": \"{\\\"side\\\":\\\"face\\\"}\" \n" +
				"}";
		RequestBody requestBodyJson = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body);
		String authorizationCode = "APPCODE " + APP_CODE;
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.build();
		OcrService service = retrofit.create(OcrService.class);
		Call<ResponseBody> call = service.requestOcr(requestBodyJson, authorizationCode);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				String resp;
				try {
					if (response.body() != null) {
						resp = response.body().string();

						OcrBean ocrBean = JSON.parseObject(resp, OcrBean.class);
						if (ocrBean.isSuccess()) {
							fillOcrResult(ocrBean);
						}
					} else {
						ToastUtil.show(appContext, "识别失败");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/* 填充识别出来的数据 */
	public void fillOcrResult(OcrBean ocrBean) {
		// Name is always overwritten; each other field takes the first entry of its list and is
		// left alone when that list is empty. For phone, every 11-character entry is written in
		// turn, so the last one wins: a 12-character entry followed by an 11-character one leaves
		// the 11-character one.
		nameInput.setText(ocrBean.getName());
		if (ocrBean.getCompany().size() > 0) {
			companyInput.setText(ocrBean.getCompany().get(0));
		}
		if (ocrBean.getTitle().size() > 0) {
			positionInput.setText(ocrBean.getTitle().get(0));
		}
		for (String item : ocrBean.getTel_cell()) {
			if (item.length() == 11) {
				phoneInput.setText(item);
			}
		}
		if (ocrBean.getEmail().size() > 0) {
			emailInput.setText(ocrBean.getEmail().get(0));
		}
		if (ocrBean.getAddr().size() > 0) {
			addressView.setText(ocrBean.getAddr().get(0));
		}
	}

	/*
   * 如果Base64图片以data:image开头,需要剥去此部分
   */
	public static String stripImgDataPrefix(String imagine) {
		// Removes every occurrence of the JPEG data-URI header; input without it comes back
		// unchanged.
		String prefixStr = "data:image/jpeg;base64,";
		return imagine.replace(prefixStr, "");
	}
}
