/*
 * Lists the same coin account log as the detail screen, using a different adapter and no totals,
 * inside the app's navbar base activity. initData finds the list and wires a pull-down to reset
 * pageNum to 1 and a pull-up to advance it. Both call loadNotices, whose handler clears noticeList
 * on page 1 and appends each non-empty page returned with code 200. An empty page adds a footer
 * and limits the list to pull-down until rows come back.
 */
package com.caldefen.app.ui.me.message;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.CoinDetailAdapter;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.CurrencyDetailedBean;
import com.caldefen.app.model.object.CurrencyDetailedItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 货币账单（通知）
 */

public class CurrencyNoticeActivity extends BaseAppNavbarActivity
{

	public Context context;
	public PullToRefreshListView refreshListView;
	public ListView contentListView;
	public CoinDetailAdapter adapter;
	public ArrayList<CurrencyDetailedBean> noticeList;
	public int pageNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// context is set before super.onCreate, so it is already non-null for anything the base
		// onCreate runs; initData passes it to the adapter.
		context = this;
		super.onCreate(savedInstanceState);
		noticeList = new ArrayList<>();
		// The response handler uses refreshListView, contentListView and adapter, which initData
		// assigns, so they must exist when a response arrives.
		loadNotices();
	}

	public void loadNotices()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("page_num", pageNum);
		map.put("page_size", 10);
		RequestHelper.sendGet(ApiUrls.accountLogsUrl, map, new JsonResultHandler<CurrencyDetailedItem>()
		{
			@Override
			public void onHttpSuccess(CurrencyDetailedItem data)
			{
				if (data.code == 200 && data.getData() != null)
				{
					// Page 1 replaces the list and later pages append to it; for example, pages 1
					// and 2 of ten rows each leave twenty rows in noticeList.
					if (pageNum == 1)
					{
						noticeList.clear();
					}
					if (data.getData().getLog_list() != null && data.getData().getLog_list().size() != 0)
					{
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						// The view returned by getContentView acts as the end-of-list footer: it
						// is removed when a page has rows and added when a page comes back empty.
						contentListView.removeFooterView(getContentView());
						noticeList.addAll(data.getData().getLog_list());
						adapter.setRecords(noticeList);
					}
					else
					{
						contentListView.addFooterView(getContentView());
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				if (refreshListView != null)
				{
					refreshListView.onRefreshComplete();
				}
			}

			@Override
			public void onHttpFailure(int errorNo, String strMsg)
			{
				// A failed next page is asked for again by the next pull-up.
				if (pageNum > 1) pageNum--;
				if (refreshListView != null)
				{
					refreshListView.onRefreshComplete();
				}
			}

			@Override
			public Type getDataType()
			{
				return new TypeToken<CurrencyDetailedItem>()
				{
				}.getType();
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		navbar.setTitle("获取示例币通知");
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Both pull directions start enabled; an empty page later narrows this to PULL_FROM_START.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
		refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				pageNum++;
				loadNotices();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				pageNum = 1;
				loadNotices();
			}
		});
		contentListView = refreshListView.getRefreshableView();
		adapter = new CoinDetailAdapter(context, noticeList);
		contentListView.setAdapter(adapter);
	}

	@Override
	public int getLayoutId()
	{
		// This layout supplies the refresh_listview that initData looks up.
		return R.layout.activity_currency_notice;
	}
}
