/*
 * Lists labels fetched page by page from the news topics endpoint in a pull-to-refresh list with
 * keyword search. onCreate builds the views and loads page 1. Pulling down reloads page 1, pulling
 * up asks for pageNum + 1, and pressing Enter in the search box stores the keyword and restarts at
 * page 1. Each successful response goes into the shared labels list that FollowAdapter displays,
 * and tapping a row opens LabelDeatilActivity with that label.
 */
package com.caldefen.app.ui.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.model.object.LabelItem;
import app.ui.adapter.FollowAdapter;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.LabelUtil;
import com.caldefen.app.util.StatusBarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LabelAllActivity extends AppCompatActivity implements View.OnClickListener {

	public Context context;
	public PullToRefreshListView refreshListView;
	public ListView listView;
	public View footerView;
	public EditText searchInput;
	/**
	 * One-based index of the last page requested; each request asks for 10 items.
	 */
	public int pageNum = 1;
	public FollowAdapter adapter;
	public ArrayList<LabelsBean> labels = new ArrayList<LabelsBean>();
	/**
	 * Empty means no search parameter is sent, so the unfiltered list is requested.
	 */
	public String keyword = "";

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_left_iv) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_more);
		context = this;
		StatusBarUtils.setStatusBar(this, true, R.color.color_ffffff);

		initViews();
		requestLabels();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the current labels list whenever the screen comes back to the
		// front.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public View getFooterView() {
		// Inflated once and reused, because removeFooterView in requestLabels has to be given the
		// same instance that was added.
		if (footerView == null) {
			footerView = View.inflate(context, R.layout.listview_footer, null);
		}
		return footerView;
	}

	public void initViews() {
		findViewById(R.id.title_left_iv).setOnClickListener(this);

		searchInput = (EditText) findViewById(R.id.search_input);
		// The cursor stays hidden until the field is tapped.
		searchInput.setCursorVisible(false);
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchInput.setCursorVisible(true);
			}
		});
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key-down, so one Enter press starts one search rather than two;
				// returning false still lets the field handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					keyword = searchInput.getText().toString();
					pageNum = 1;

					KeyboardUtils.hideKeyboard(LabelAllActivity.this);
					requestLabels();
				}
				return false;
			}
		});

		refreshListView = (PullToRefreshListView) findViewById(R.id.label_more_content);
		// BOTH allows both pull-down reload and pull-up loading; requestLabels narrows this to
		// PULL_FROM_START once a page comes back empty.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
		refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum ++;
				requestLabels();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				requestLabels();
			}
		});

		listView = refreshListView.getRefreshableView();
		// The adapter is given the same list object that requestLabels clears and fills.
		adapter = new FollowAdapter(this, labels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detailIntent = new Intent(context, LabelDeatilActivity.class);
				// Passes the tapped LabelsBean under the "labelinfo" extra.
				detailIntent.putExtra("labelinfo", labels.get(position));
				startActivity(detailIntent);
			}
		});
	}

	public void requestLabels() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page_num", pageNum);
		params.put("page_size", 10);
		// Only a non-empty keyword adds the search parameter.
		if (!TextUtils.isEmpty(keyword)) {
			params.put("search", keyword);
		}
		RequestHelper.sendGet(ApiUrls.newsTopicsUrl, params, new JsonResultHandler<LabelItem>() {
			@Override
			public void onHttpSuccess(LabelItem data) {
				// A reply counts only with code 200 and a non-null list; otherwise the list is
				// left as it is, but the pull indicator is still stopped below.
				if (data.code == 200 && data.getData() != null) {
					// Page 1 replaces the whole list and clears the end-of-list state left by an
					// earlier search or load.
					if (pageNum == 1) {
						labels.clear();
						refreshListView.setMode(Mode.BOTH);
						listView.removeFooterView(getFooterView());
					}
					// Only an empty page marks the end: pull-up is turned off and the footer
					// shown. With 23 labels, pages 1 to 3 return 10, 10 and 3, and the end is
					// reached only when page 4 comes back empty.
					if (data.getData().size() == 0) {
						refreshListView.setMode(Mode.PULL_FROM_START);
						// The footer is added as not selectable, so tapping it starts no item
						// click.
						listView.addFooterView(getFooterView(), null, false);
					}
					labels.addAll(data.getData());
					adapter.setLabels(labels);
				}
				// Runs for every successful reply, including an error code, so the pull indicator
				// always stops.
				if (refreshListView != null) {
					refreshListView.onRefreshComplete();
				}
			}

			@Override
			public Type getDataType() {
				return new TypeToken<LabelItem>(){}.getType();
			}

			@Override
			public void onHttpFailure(int errorNo, String strMsg) {
				// Stops the pull indicator on a network or parse failure as well.
				if (refreshListView != null) {
					refreshListView.onRefreshComplete();
				}
				// A failed next page is asked for again on the next pull.
				if (pageNum > 1) {
					pageNum--;
				}
			}
		});
	}

}
