/*
 * Shows friend-verification notices in two non-scrolling sections fed by one request. It hides
 * each section whose list is empty and shows a full-screen image when both are empty. initData
 * finds the views and builds both adapters. loadNotices, started from onCreate, checks each list's
 * size and either hides that section's layout or replaces the list and updates its adapter, then
 * checks both sizes together. Failures are ignored and leave the screen as initData built it.
 */
package com.caldefen.app.ui.me.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class FriendNoticeListActivity extends BaseAppNavbarActivity
{

	public Context context;
	public NonScrollListView friendListView, userListView;
	public ArrayList<UserInfoBean> friendList = new ArrayList<>(), userList = new ArrayList<>();
	public UserAdapter friendAdapter, userAdapter;
	/**
	 * Containers for each section, hidden when that section's list comes back empty.
	 */
	public LinearLayout friendEmptyLayout, userEmptyLayout;
	public ImageView emptyImageView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		context = this;
		super.onCreate(savedInstanceState);
		loadNotices();
	}

	public void loadNotices()
	{
		HashMap<String, Object> map = new HashMap<>();
		RequestHelper.sendGet(ApiUrls.friendNotifyListUrl, map, new JsonResultHandler<FriendNoticeItem>()
		{
			@Override
			public void onHttpSuccess(FriendNoticeItem data)
			{
				if (data.code == 200 && data.getData() != null)
				{
					// Each section is decided on its own: with two friend notices and none from
					// users, the user section is hidden and the friend section is filled.
					if (data.getData().getFriend_nofity_list().size() == 0)
					{
						friendEmptyLayout.setVisibility(View.GONE);
					}
					else
					{
						friendList = data.getData().getFriend_nofity_list();
						friendAdapter.setUsers(friendList);
					}
					if (data.getData().getUser_nofity_list().size() == 0)
					{
						userEmptyLayout.setVisibility(View.GONE);
					}
					else
					{
						userList = data.getData().getUser_nofity_list();
						userAdapter.setUsers(userList);
					}
					// The placeholder appears only when both sizes are zero; in the example above
					// it stays hidden.
					if (data.getData().getFriend_nofity_list().size() == 0 && data.getData().getUser_nofity_list().size() == 0)
					{
						emptyImageView.setVisibility(View.VISIBLE);
					}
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
		friendEmptyLayout = (LinearLayout) findViewById(R.id.friend_empty_layout);
		friendListView = (NonScrollListView) findViewById(R.id.friend_listview);
		friendAdapter = new UserAdapter(context, friendList, 1);
		friendListView.setAdapter(friendAdapter);
		userEmptyLayout = (LinearLayout) findViewById(R.id.user_empty_layout);
		userListView = (NonScrollListView) findViewById(R.id.user_listview);
		userAdapter = new UserAdapter(context, friendList, 2);
		userListView.setAdapter(userAdapter);
		// Made visible only when neither list has entries.
		emptyImageView = (ImageView) findViewById(R.id.empty_view_full);
	}

	@Override
	public int getLayoutId()
	{
		// Shares its layout resource with FriendMessageListActivity.
		return R.layout.activity_friend_message_list;
	}
}
