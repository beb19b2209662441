/*
 * Shows the user's coin account log as a paged pull-to-refresh list, with a balance and income and
 * expense totals above it. onCreate builds the views and then requests page 1. A pull-down resets
 * pageNum to 1 and a pull-up advances it, and both go through loadDetails. On a successful
 * response with code 200, its handler clears the list and fills the totals for page 1, then
 * appends the page's rows. pageNum is shared state read by the request and the handler, and it is
 * rolled back when a later page fails.
 */
package com.caldefen.app.ui.me.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.CoinRecordAdapter;
import com.caldefen.app.util.LabelUtil;
import com.caldefen.app.util.StatusBarUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.CurrencyDetailedBean;
import com.caldefen.app.model.object.CurrencyDetailedItem;
import com.caldefen.app.ui.view.SearchTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的通知--货币明细
 */

public class CurrencyDetailActivity extends AppCompatActivity implements View.OnClickListener
{
	public Context context;
	public PullToRefreshListView refreshListView;
	public ListView contentListView;
	public CoinRecordAdapter adapter;
	public ArrayList<CurrencyDetailedBean> detailList;
	public View footerView;
	/**
	 * Page counter for the log request; the value 1 means a fresh load that clears detailList and
	 * refreshes the totals.
	 */
	public int pageNum = 1;

	public TextView balanceText;
	public SearchTextView expenseView;
	public SearchTextView incomeView;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_layout:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBar(this, true, R.color.navbar_title_color);
		setContentView(R.layout.activity_currency_detail);
		context = this;
		detailList = new ArrayList<>();
		// initViews must run before loadDetails, because the adapter wraps detailList and the
		// response handler uses refreshListView, contentListView and the adapter.
		initViews();
		loadDetails();
	}

	public View getFooterView()
	{
		// Built once and reused, so the same instance is both added and removed as the end-of-list
		// footer.
		if (footerView == null)
		{
			footerView = View.inflate(this, R.layout.input1_search_cell, null);
		}
		return footerView;
	}

	public void initViews()
	{
		findViewById(R.id.back_layout).setOnClickListener(this);
		balanceText = (TextView) findViewById(R.id.balance_text);
		expenseView = (SearchTextView) findViewById(R.id.expense_view);
		incomeView = (SearchTextView) findViewById(R.id.income_view);

		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		// Both pull directions start enabled; the load handler narrows this to pull-down only once
		// a page comes back empty.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
		refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				pageNum++;
				loadDetails();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				pageNum = 1;
				loadDetails();
			}
		});
		contentListView = refreshListView.getRefreshableView();
		adapter = new CoinRecordAdapter(context, detailList);
		contentListView.setAdapter(adapter);
	}

	public void showTotals(int in, int out)
	{
		// The subtraction runs before the string join, so an income of 50 and an expense of 20
		// show "30"; each label also receives its signed amount, such as "-20", as a separate
		// argument with a colour.
		balanceText.setText(in - out + "");
		expenseView.setHighlightText("总支出：-" + out, "-" + out, context.getResources().getColor(R.color.buriedspot_padd_color));
		incomeView.setHighlightText("总收入：+" + in, "+" + in, context.getResources().getColor(R.color.assets_green_title));
	}

	public void loadDetails()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("page_num", pageNum);
		// Ten rows are asked for per page.
		map.put("page_size", 10);
		RequestHelper.sendGet(ApiUrls.accountLogsUrl, map, new JsonResultHandler<CurrencyDetailedItem>()
		{
			@Override
			public void onHttpSuccess(CurrencyDetailedItem data)
			{
				if (data.code == 200 && data.getData() != null)
				{
					// Rows are cleared only when the page-1 response succeeds, so after a
					// pull-down the old rows stay on screen until the new ones arrive; the totals
					// are taken from that first page only.
					if (pageNum == 1)
					{
						detailList.clear();
						showTotals(data.getData().getIn_coin(), data.getData().getOut_coin());
					}
					if (data.getData().getLog_list() != null && data.getData().getLog_list().size() != 0)
					{
						// A non-empty page turns pull-up back on and drops the footer, undoing
						// what an earlier empty page may have set.
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						contentListView.removeFooterView(getFooterView());
						detailList.addAll(data.getData().getLog_list());
						adapter.setRecords(detailList);
					}
					else
					{
						// An empty page marks the end: the footer is shown and pull-up is switched
						// off, so only a pull-down, which resets pageNum to 1, loads again.
						contentListView.addFooterView(getFooterView());
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				// Ends the refresh animation whatever the response code was.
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
}
