/*
 * Shows one reporter's profile and lets the viewer chat with them or send a friend request.
 * onCreate reads the UserInfoBean passed under reporterinfo and fills the name, company, position,
 * city and labels from it. It then asks the server for the reporter's details, and that reply
 * replaces the bean and fills the head image and the friend, contribution and coin counts. When
 * the session's uid equals the reporter's tid, the chat and add-friend views are hidden; otherwise
 * the friendship status is fetched and decides which of them shows. Clicks on both views, on the
 * share and report bars and on the back title all go to onClick.
 */
package com.caldefen.app.ui.workstation.reporter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.CheckItem;
import com.caldefen.app.model.object.UserDetailsItem;
import com.caldefen.app.ui.chat.FriendChatActivity;
import com.caldefen.app.utils.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ReporterDetailsActivity extends AppCompatActivity implements
		View.OnClickListener {
	public Context activityContext;
	public String reporterId = "";
	public UserInfoBean reporter;
	public TextView nameView, friendCountView, contributionView,
			coinView, companyView, positionView, cityView, labelsView,
			chatView;
	public ImageView headImage;
	public Button addFriendButton;	
	public boolean friendAccepted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reporter_details);
		activityContext = this;
		// 得到用户的详细信息
		reporter = (UserInfoBean) getIntent().getSerializableExtra("reporterinfo");
		// The tid is the id sent with every request here and compared with the session uid below.
		reporterId = reporter.getTid();
		// 设置状态栏
		StatusBarUtils.setStatusBar(this, true, R.color.reporter_bar_bg);
		// The views must be bound before the requests start, because their replies write into
		// them.
		initViews();

		// 获取用户详情
		loadReporterDetails();

		// 判断是否自己或好友
		if (BaseApplication.session.getUid().equals(reporterId)) {
			chatView.setVisibility(View.GONE);
			addFriendButton.setVisibility(View.GONE);
		} else {
			loadFriendStatus();
		}
	}

	// 初始化相关控件
	public void initViews() {
		nameView = (TextView) findViewById(R.id.reporter_name);
		headImage = (ImageView) findViewById(R.id.reporter_head);
		friendCountView = (TextView) findViewById(R.id.reporter_friend_count);
		contributionView = (TextView) findViewById(R.id.reporter_contribution);
		coinView = (TextView) findViewById(R.id.reporter_coin_count);
		companyView = (TextView) findViewById(R.id.reporter_company);
		positionView = (TextView) findViewById(R.id.reporter_position);
		cityView = (TextView) findViewById(R.id.reporter_city);
		labelsView = (TextView) findViewById(R.id.reporter_label);

		chatView = (TextView) findViewById(R.id.reporter_chatNow);
		chatView.setOnClickListener(this);

		addFriendButton = (Button) findViewById(R.id.reporter_addFriend);
		addFriendButton.setOnClickListener(this);
		// 返回事件
		findViewById(R.id.title_left_text).setOnClickListener(this);
		// 设置按钮事件
		findViewById(R.id.share_bar).setOnClickListener(this);
		findViewById(R.id.jubao_bar).setOnClickListener(this);
		//显示数据
		if(reporter !=null) {
			// An empty or null value falls back to a placeholder text. These five fields are set
			// only here, from the bean passed in; bindReporter does not touch them.
			nameView.setText(!TextUtils.isEmpty(reporter.getUser_name())?reporter.getUser_name():"暂无");
			companyView.setText(!TextUtils.isEmpty(reporter.getCompany_name())?reporter.getCompany_name():"暂无");
			positionView.setText(!TextUtils.isEmpty(reporter.getPosition())?reporter.getPosition():"暂无");
			cityView.setText(!TextUtils.isEmpty(reporter.getCity())?reporter.getCity():"暂无");
			labelsView.setText(!TextUtils.isEmpty(reporter.getLabels())?reporter.getLabels():"暂无");
		}
	}

	// 绑定访问后的返回值到视图数据
	public void bindReporter() {
		if (reporter != null) {
			if (!TextUtils.isEmpty(reporter.getHead_img())) {
				ImageLoader.getInstance().displayImage(reporter.getHead_img(),
						headImage);
			}
			// Prefixing an empty string turns each count into text for setText.
			friendCountView.setText("" + reporter.getFriend_count());
			contributionView.setText("" + reporter.getContribution());
			coinView.setText("" + reporter.getTotal_coin());
		}
	}

	// 访问网络获取用户数据
	public void loadReporterDetails() {
		Map<String, Object> params = new HashMap<>();
		params.put("id", reporterId);

		RequestHelper.sendGet(ApiUrls.reporterDetailUrl, params,
				new JsonResultHandler<UserDetailsItem>() {
					@Override
					public void onHttpSuccess(UserDetailsItem obj) {
						if (obj.code == 200) {
							// On code 200 the server bean replaces the one from the intent, so
							// later chat clicks read the name from the server copy. Any other code
							// or a failure leaves the screen as first filled.
							reporter = obj.getData();
							bindReporter();
						}
					}

					@Override
					public void onHttpFailure(int statusCode, String error) {

					}

					@Override
					public Type getDataType() {
						return new TypeToken<UserDetailsItem>() {
						}.getType();
					}
				});
	}

	public void loadFriendStatus() {
		Map<String, Object> params = new HashMap<>();
		params.put("friend_id", reporterId);

		RequestHelper.sendGet(ApiUrls.userFriendStatusUrl, params,
				new JsonResultHandler<CheckItem>() {
					@Override
					public void onHttpSuccess(CheckItem obj) {
						// A failed request or a non-200 code leaves both views as they were.
						if (obj.code == 200) {
							// Both views are hidden first, so exactly one branch below decides
							// what shows. Pending shows a disabled chat label, no relation shows
							// the add button, and any other status shows an enabled chat button.
							chatView.setVisibility(View.GONE);
							addFriendButton.setVisibility(View.GONE);

							// 0-没关系；1-待验证
							if (obj.getData().getStatus() == 1) {
								chatView.setVisibility(View.VISIBLE);
								// As after sending a request, the pending label opens no chat.
								chatView.setEnabled(false);
								chatView.setText("等待验证");
							} 
							else if (obj.getData().getStatus() == 0) {
								addFriendButton.setVisibility(View.VISIBLE);
							} 
							else {//通过验证可以聊天
								friendAccepted = true;
								// The chat view is restyled with a filled background and white
								// text and relabelled as a send-message button.
								chatView.setBackgroundResource(R.drawable.reporter_chat_bg);
								chatView.setVisibility(View.VISIBLE);
								chatView.setTextColor(Color.WHITE);
								chatView.setText("发送消息");
							}
						}
					}

					@Override
					public void onHttpFailure(int statusCode, String error) {

					}

					@Override
					public Type getDataType() {
						return new TypeToken<CheckItem>() {
						}.getType();
					}
				});

	}
	
	//添加好友请求
	public void sendFriendRequest() {
		Map<String, Object> params=new HashMap<>();
		params.put("friend_id", reporterId);
		
		RequestHelper.sendPost(ApiUrls.friendApplyUrl, params,
			new JsonResultHandler<BaseObject>() {
				@Override
				public void onHttpSuccess(BaseObject obj) {
					// Success moves the screen into the same pending state the status check shows
					// for status 1, and hides the add button.
					if (obj.code == 200) {
						chatView.setVisibility(View.VISIBLE);
						addFriendButton.setVisibility(View.GONE);						
						chatView.setEnabled(false);
						chatView.setText("等待验证");
					}
					// The server message is shown for any code that reaches this callback, whether
					// accepted or refused; a transport failure shows nothing.
					ToastUtil.show(activityContext, obj.msg);
				}

				@Override
				public void onHttpFailure(int statusCode, String error) {
				}

				@Override
				public Type getDataType() {
					return new TypeToken<BaseObject>() {
					}.getType();
				}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 聊天/发送消息
		case R.id.reporter_chatNow:
			// The chat screen gets the reporter's id and name in a Bundle under friend_id and
			// user_name.
			Bundle chatInfo = new Bundle();
			chatInfo.putString("friend_id", reporterId);
			chatInfo.putString("user_name", reporter.getUser_name());
			ActivityNavigator.startActivity(activityContext, FriendChatActivity.class,
					chatInfo);
			break;
		// 分享
		case R.id.share_bar:
			// Share and report each show a fixed image in a dialog and send no request.
			DialogUtils.showImageDialog(activityContext, R.drawable.reporter_share_image);
			break;
		// 举报
		case R.id.jubao_bar:
			DialogUtils.showImageDialog(activityContext, R.drawable.reporter_report_image);
			break;
		// 添加好友
		case R.id.reporter_addFriend:
			sendFriendRequest();
			break;
		// 返回事件
		case R.id.title_left_text:
			finish();
			break;
		}
	}
}
