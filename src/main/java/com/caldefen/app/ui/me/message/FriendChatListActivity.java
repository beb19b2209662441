/*
 * Shows the user's private-message conversations with friends and opens a chat screen for the one
 * tapped. The whole list is fetched each time the screen resumes, with no paging and with
 * pull-to-refresh disabled, so it is read again on return from a chat. A successful non-empty
 * response replaces chatList and hands it to the adapter, an empty one shows a placeholder image,
 * and failures are ignored. The click listener reads chatList, so rows map to whatever the last
 * successful load stored.
 */
package com.caldefen.app.ui.me.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ChatListAdapter;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.FriendChatListBean;
import com.caldefen.app.model.object.FriendChatListItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.chat.FriendChatActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的通知 --私信列表
 */

public class FriendChatListActivity extends BaseAppNavbarActivity
{
	public Context context;
	public ListView contentListView;
	public PullToRefreshListView refreshListView;
	public ChatListAdapter adapter;
	public ArrayList<FriendChatListBean> chatList;
	/**
	 * Full-screen placeholder shown when the server returns no conversations.
	 */
	public ImageView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		context = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		//用户获取到好友私信更新列表
		loadChatList();
	}

	public void loadChatList()
	{
		// No query parameters are sent; the full conversation list comes back in one response.
		HashMap<String, Object> map = new HashMap<>();
		RequestHelper.sendGet(ApiUrls.friendPrivateLettersUrl, map, new JsonResultHandler<FriendChatListItem>()
		{
			@Override
			public void onHttpSuccess(FriendChatListItem data)
			{
				if (data.code == 200 && data.getData() != null)
				{
					if (data.getData().size() == 0)
					{
						emptyView.setImageResource(R.drawable.friend_messages_default_map);
						emptyView.setVisibility(View.VISIBLE);
					}
					else
					{
						// The response list replaces chatList outright rather than being appended,
						// so each resume shows just the server's current set.
						chatList = data.getData();
						adapter.setChats(chatList);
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
				return new TypeToken<FriendChatListItem>()
				{
				}.getType();
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		navbar.setTitle("好友私信");
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Pull gestures are off, so the list is refreshed only through onResume.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
		refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
		emptyView = (ImageView) findViewById(R.id.empty_view_full);
		contentListView = refreshListView.getRefreshableView();
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Bundle b = new Bundle();
				// Positions are taken as one ahead of chatList indices, so position 1 reads
				// chatList.get(0); that entry's user id and name are passed to FriendChatActivity.
				b.putString("friend_id", chatList.get(position - 1).getUser_id());
				b.putString("user_name", chatList.get(position - 1).getUser_name());
				ActivityNavigator.startActivity(context, FriendChatActivity.class, b);
			}
		});
		// Starts with no data; loadChatList supplies the list later.
		adapter = new ChatListAdapter(context, null);
		contentListView.setAdapter(adapter);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_friend_messages;
	}
}
