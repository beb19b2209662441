/*
 * Runs a one-to-one chat screen with the friend named by the intent extras. It loads the history
 * with a GET and reverses it before display. Typed text is posted as type 1 through sendMessage. A
 * picked image is uploaded on a background thread, and the returned URL is parked in
 * pendingImageUrl. uploadHandler then posts that URL as type 2. chatList is shared by the adapter
 * and the row-click lookup: the history load replaces it, and each successful send appends to it.
 */
package com.caldefen.app.ui.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ChatMessageAdapter;
import com.caldefen.app.util.DateUtil;
import com.caldefen.app.util.FileUploader;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.LabelUtil;
import com.caldefen.app.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jph.takephoto.model.TResult;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.FriendChatBean;
import com.caldefen.app.model.bean.UpImageBean;
import com.caldefen.app.model.object.FriendChatItem;
import com.caldefen.app.navbar.BaseAppNavbarTakePhotosActivity;
import com.caldefen.app.utils.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FriendChatActivity extends BaseAppNavbarTakePhotosActivity implements View.OnClickListener{
	public Context context;
	public RelativeLayout layout;
	/**
	 * Replaced as a whole by loadChatHistory and appended to by each successful sendMessage. The
	 * adapter is handed this list after each change.
	 */
	public ArrayList<FriendChatBean> chatList = new ArrayList<>();
	
	public LinearLayout bottomBar;
	public EditText inputEdit;       //咨询输入框
	public TextView sendButton;
	public PullToRefreshListView pullToRefreshList;
	public ListView listView;
	public ChatMessageAdapter adapter;
	public ProgressDialog progressDialog;
	public String friendId = "";
	public String userName = "";
	/**
	 * Written on the upload thread just before uploadHandler is messaged, and read by the handler
	 * when it sends the image message.
	 */
	public String pendingImageUrl = "";
	@Override
	public int getLayoutId() {
		return R.layout.activity_chat_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		// Extras are read before super.onCreate. A missing bundle throws here and is swallowed,
		// which leaves both fields as "". A missing key instead sets the field to null, since
		// Bundle.getString returns null.
		Bundle b = this.getIntent().getExtras();
		try {
			friendId = b.getString("friend_id");
			userName = b.getString("user_name");
		} catch (Exception e) {

		}
		super.onCreate(savedInstanceState);
		// The success callback uses adapter and listView, so it depends on initData having set
		// them before the response arrives.
		loadChatHistory();
	}
	
	
	@Override
	public void initData(Bundle savedInstanceState) {
		// Concatenating with "" shows a null name as the text "null" instead of throwing.
		navbar.setTitle(""+userName);
		layout = (RelativeLayout) findViewById(R.id.rootView);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_area);
		RelativeLayout inputArea = (RelativeLayout) findViewById(R.id.input_area);
		inputEdit = (EditText) findViewById(R.id.comment_input_et);
		sendButton = (TextView) findViewById(R.id.comment_send_btn);
		
		findViewById(R.id.show_attach_button).setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.news_flash_LV);
		// Pulling is switched off; the widget is used only for its inner ListView.
		pullToRefreshList.setMode(Mode.DISABLED);
		pullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());           //设置更新时间标签
		pullToRefreshList.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());          //设置上下拉标签
		listView = pullToRefreshList.getRefreshableView();
		// Starts with no messages; loadChatHistory and sendMessage fill it later through
		// setMessages.
		adapter = new ChatMessageAdapter(context, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is shifted down by one to index chatList, so row 1 maps to
				// chatList.get(0). Only image messages (type 2) with a non-empty content URL open
				// the image dialog.
				if(chatList.get(position - 1).getType() == 2 && !TextUtils.isEmpty(chatList.get(position - 1).getContent())){
					DialogUtils.showImageDialog(context, chatList.get(position - 1).getContent());
				}
			}
		});
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables sending, including whitespace only. Clearing the
				// field after a send disables the button again through this watcher.
				if(s.length() > 0){
					sendButton.setEnabled(true);
					sendButton.setBackgroundResource(R.drawable.shape_bg_text_input_corner3_enable);
				}else{
					sendButton.setEnabled(false);
					sendButton.setBackgroundResource(R.drawable.shape_bg_text_input_corner3_disable);
				}
			}
		});
	}
	
	public void showAttachMenu(){
		KeyboardUtils.hideKeyboard(this);
		popupLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.ab_slide_out_up));
		cropEnabled = false;
		setTakeMode(1);
		popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_attach_button:
			KeyboardUtils.hideKeyboard(this);
			showAttachMenu();
			break;
		case R.id.comment_send_btn:
			// Selects the last row: header count plus message count minus one. For example, 1
			// header and 5 messages select row 5. The new message is added only once the server
			// accepts it.
			listView.setSelection(listView.getHeaderViewsCount() + adapter.getCount() - 1);
			// The text is read before the field is cleared. An empty send cannot happen through
			// this button, because the watcher disables it on empty input.
			sendMessage(inputEdit.getText().toString(), 1);
			inputEdit.setText("");
			break;
		case R.id.comment_input_et:
			bottomBar.setBackgroundResource(R.color.bg_app);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载历史聊天记录
	 */
	public void loadChatHistory(){
		Map<String, Object> params = new HashMap<>();
		params.put("friend_id", friendId);
		
		RequestHelper.sendGet(ApiUrls.userMsgListUrl, params, new JsonResultHandler<FriendChatItem>() {

			@Override
			public void onHttpSuccess(FriendChatItem result) {
				// Only code 200 with data replaces the list. A failure or any other code leaves
				// the screen unchanged, with no message shown.
				if(result.code == 200 && result.getData() != null){
					chatList = result.getData();
					// Reverses the server's order in place, so its last element becomes the first
					// row.
					Collections.reverse(chatList);
					adapter.setMessages(chatList);
					listView.setSelection(listView.getHeaderViewsCount() + adapter.getCount() - 1);
				}
			}

			@Override
			public void onHttpFailure(int statusCode, String errorMsg) {
			}

			@Override
			public Type getDataType() {
				return new TypeToken<FriendChatItem>() {}.getType();
			}
		});
	}

	
	/**
	 * 发送消息
	 * 
	 * @param content 文字，图片Url
	 * @param type 发送类型：1文字、2图片
	 */
	public void sendMessage(final String content, final int type){
		Map<String, Object> params = new HashMap<>();
		params.put("friend_id", friendId);
		params.put("type", type);
		params.put("content", content);
		
		RequestHelper.sendPost(ApiUrls.sendMsgUrl, params, new JsonResultHandler<BaseObject>() {

			@Override
			public void onHttpSuccess(BaseObject result) {
				// The message is appended locally instead of reloading the history. flag is 1, and
				// r_time is DateUtil.getCurrentTimeMillis() divided by 1000 with integer division,
				// so 1234567 becomes 1234. A non-200 code adds nothing and shows nothing.
				if(result.code == 200){
					FriendChatBean bean = new FriendChatBean();
					bean.setContent(content);
					bean.setFlag(1);
					bean.setType(type);
					bean.setR_time(DateUtil.getCurrentTimeMillis()/1000);
					chatList.add(bean);
					adapter.setMessages(chatList);
					listView.setSelection(listView.getHeaderViewsCount() + adapter.getCount() - 1);
				}
			}
			@Override
			public void onHttpFailure(int statusCode, String errorMsg) {
				// The same toast appears for every failure, whatever the status code.
				ToastUtil.show(context, "该评论中含有问题字符");
			}

			@Override
			public Type getDataType() {
				return new TypeToken<BaseObject>() {}.getType();
			}
		});
	}
	
	
	/**
	 * 点击屏幕时收起软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view consumed. Tapping empty screen
		// therefore hides the keyboard of whichever view has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeSuccess(final TResult result) {
		// Only the first picked image is uploaded. An empty or null result skips the upload, but
		// super.takeSuccess still runs below.
		if(result.getImages() != null && result.getImages().size() > 0){
			progressDialog = DialogUtils.showProgressDialog(context);
			// The upload is a blocking network call, so it runs on its own thread, because Android
			// forbids network access on the main thread.
			new Thread(new Runnable() {
				public void run() {
					String response = null;
					try {
						FileUploader fileUploader = new FileUploader();
						File file = new File(result.getImages().get(0).getOriginalPath());
						Map<String, String> params = new HashMap<>();
						params.put("type", "image");
						params.put("file", result.getImages().get(0).getOriginalPath());
						response = fileUploader.upload(ApiUrls.uploadUrl, params, file, file.getName());
						
					} catch (IOException e) {
						e.printStackTrace();
						progressDialog.dismiss();
					}
					progressDialog.dismiss();
					// A null response, left over from an IOException, and an empty one are both
					// treated as a failed upload.
					if (TextUtils.isEmpty(response)) {
						ToastUtil.show(context, "发送失败");
						return;
					}
					//发送完图片Url
					UpImageBean data;
					try {
						data = JSON.parseObject(response, UpImageBean.class);
					} catch (JSONException e) {
						// Not JSON, e.g. an error page: the upload failed.
						ToastUtil.show(context, "发送失败");
						return;
					}
					// A parsed response without a url ends here silently, with no message sent.
					if(data != null && data.url != null){
						pendingImageUrl = data.url;
						// The Handler was created with the activity on the main thread, so posting
						// to it moves sendMessage and its list updates back onto that thread.
						Message message = uploadHandler.obtainMessage();
						message.arg1 = 0;
						uploadHandler.sendMessage(message);
					}
				}
			}).start();
		}
		// Runs immediately, without waiting for the upload thread to finish.
		super.takeSuccess(result);
	}
	
	public final Handler uploadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 == 0 is the only code the upload thread sends. pendingImageUrl is read now,
			// when the message is handled, not when it was posted.
			if(msg.arg1 == 0){
				KeyboardUtils.hideKeyboard(FriendChatActivity.this);
				FriendChatActivity.this.sendMessage(pendingImageUrl, 2);
			}
		}
	};
}
