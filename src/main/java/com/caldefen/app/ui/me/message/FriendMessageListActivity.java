/*
 * Shows friend-verification notices in two non-scrolling lists, one for each list in a single
 * server response. initData creates both adapters with type codes 1 and 2. loadMessages, called
 * from onCreate, replaces both lists from the response and passes them to their adapters. A failed
 * request leaves the lists as they were.
 */
package com.caldefen.app.ui.me.message;

import android.content.Context;
import android.os.Bundle;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.UserAdapter;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.FriendNoticeItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.view.NonScrollListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的通知--好友验证通知
 */

public class FriendMessageListActivity extends BaseAppNavbarActivity
{

	public Context context;
	public NonScrollListView friendListView, userListView;
	/**
	 * Both lists start empty so the adapters have lists before any response arrives.
	 */
	public ArrayList<UserInfoBean> friendList = new ArrayList<>(), userList = new ArrayList<>();
	public UserAdapter friendAdapter, userAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		context = this;
		super.onCreate(savedInstanceState);
		// The success handler uses friendAdapter and userAdapter, so both must exist by the time a
		// response arrives.
		loadMessages();
	}

	public void loadMessages()
	{
		HashMap<String, Object> map = new HashMap<>();
		RequestHelper.sendGet(ApiUrls.friendNotifyListUrl, map, new JsonResultHandler<FriendNoticeItem>()
		{
			@Override
			public void onHttpSuccess(FriendNoticeItem data)
			{
				if (data.code == 200 && data.getData() != null)
				{
					// Both lists are replaced by the response's own lists in one success callback,
					// so the two sections always come from the same request.
					friendList = data.getData().getFriend_nofity_list();
					userList = data.getData().getUser_nofity_list();
					friendAdapter.setUsers(friendList);
					userAdapter.setUsers(userList);
				}
			}

			@Override
			public void onHttpFailure(int errorNo, String strMsg)
			{
			}

			@Override
			public Type getDataType()
			{
				return new TypeToken<FriendNoticeItem>()
				{
				}.getType();
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		navbar.setTitle("好友验证通知");
		friendListView = (NonScrollListView) findViewById(R.id.friend_listview);
		friendAdapter = new UserAdapter(context, friendList, 1);
		friendListView.setAdapter(friendAdapter);

		userListView = (NonScrollListView) findViewById(R.id.user_listview);
		userAdapter = new UserAdapter(context, friendList, 2);
		userListView.setAdapter(userAdapter);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_friend_message_list;
	}
}
