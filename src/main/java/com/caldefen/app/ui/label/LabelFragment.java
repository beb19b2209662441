/*
 * Shows the user's followed labels in a pull-to-refresh list whose header holds a
 * sideways-scrolling grid of recommended labels and a button to the full label screen. onCreate
 * fetches the followed labels when a session key exists, onCreateView builds the list and header,
 * and pulling down or resuming reloads the data. loadLabels replaces labelList and passes it to
 * the list adapter and the session, while loadRecommendLabels replaces topLabels and calls
 * refreshGrid to size the grid into one row. Tapping a label in either view opens the detail
 * screen with that label under the "labelinfo" extra.
 */
package com.caldefen.app.ui.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.api.ApiUrls;
import app.api.RequestHelper;
import app.api.JsonResultHandler;
import app.ui.adapter.LabelsAdapter;
import app.ui.adapter.FollowListAdapter;
import com.caldefen.app.util.LabelUtil;
import com.caldefen.app.util.ActivityNavigator;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.model.object.LabelItem;
import com.caldefen.app.navbar.BaseAppFragment;
import com.caldefen.app.ui.view.CustomGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LabelFragment extends BaseAppFragment {

	public CustomGridView gridView;
	public PullToRefreshListView pullRefreshList;
	public ListView listView;
	public LabelsAdapter adapter;
	public FollowListAdapter gridAdapter;
	public RelativeLayout allLabelsButton;
	public View headerView;

	/**
	 * Followed labels for the list; each successful loadLabels points this at the response list
	 * and hands it to the adapter through setLabels.
	 */
	public ArrayList<LabelsBean> labelList;
	/**
	 * Recommended labels for the header grid; grid clicks index it directly, with no header
	 * offset.
	 */
	public ArrayList<LabelsBean> topLabels;

	public Context context;
	public BaseApplication app;

	public ImageView emptyView;

	/**
	 * Page number sent by both requests; nothing in this class moves it off 1.
	 */
	public int pageNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getActivity().getApplication();
		context = getActivity();
		labelList = new ArrayList<LabelsBean>();
		topLabels = new ArrayList<LabelsBean>();
		// Without a session key there is nothing followed to fetch, so the request is skipped and
		// initHeader shows the empty image instead.
		if (!TextUtils.isEmpty(BaseApplication.getSessionKey()))
			loadLabels();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_label, null);
		pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list_common);
		// Only pull-down is enabled, and the pull-up callback below does nothing.
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
		pullRefreshList.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				// Both lists reload on pull-down; only loadLabels' handlers end the refresh
				// animation, on success and on failure alike.
				loadRecommendLabels();
				loadLabels();
			}
		});
		listView = pullRefreshList.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, LabelDeatilActivity.class);
				// 列表头部占用第一个位置
				LabelsBean labelsBean = labelList.get(position - 1);
				intent.putExtra("labelinfo", labelsBean);
				startActivity(intent);
			}
		});
		// The adapter starts with the list instance present now; later responses reach it through
		// setLabels.
		adapter = new LabelsAdapter(context, labelList);
		listView.setAdapter(adapter);

		initHeader();

		// The header is added after setAdapter. Item clicks still count the header as position 0,
		// which is why the click handler subtracts one; the header itself is not a clickable row.
		listView.addHeaderView(headerView, null, false);

		return rootView;
	}


	public void initHeader() {
		headerView = View.inflate(context, R.layout.layout_label_header, null);
		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) headerView
				.findViewById(R.id.horizontalscroollview);
		gridView = (CustomGridView) headerView.findViewById(R.id.gl_followhot);
		allLabelsButton = (RelativeLayout) headerView.findViewById(R.id.rl_follow_look);
		allLabelsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(context, LabelAllActivity.class);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, LabelDeatilActivity.class);
				LabelsBean labelsBean = topLabels.get(position);
				intent.putExtra("labelinfo", labelsBean);
				startActivity(intent);
			}
		});

		emptyView = (ImageView) headerView.findViewById(R.id.iv_empty_view);
		// Logged-out users see the empty image at once; later, loadLabels shows or hides it by
		// whether the response list is empty.
		if (TextUtils.isEmpty(BaseApplication.getSessionKey()))
			emptyView.setVisibility(View.VISIBLE);
	}


	/**
	 * 获取横向滑动的热门标签数据
	 */
	public void loadRecommendLabels() {
		// Asks for 10 recommended labels on page pageNum.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page_num", pageNum);
		params.put("page_size", 10);
		RequestHelper.sendGet(ApiUrls.hotNewsTopicsUrl, params, new JsonResultHandler<LabelItem>() {
			@Override
			public void onHttpSuccess(LabelItem result) {
				// Only a 200 code with data replaces topLabels and rebuilds the grid; any other
				// response or a failure leaves the grid as it was.
				if (result.code == 200 && result.getData() != null) {
					topLabels = result.getData();
					refreshGrid();
				}
			}

			@Override
			public void onHttpFailure(int errCode, String errMsg) {

			}

			@Override
			public Type getDataType() {
				return new TypeToken<LabelItem>() {
				}.getType();
			}
		});
	}

	public final void refreshGrid() {
		// 获取字段总数量
		int size = topLabels.size();
		DisplayMetrics dm = new DisplayMetrics();
		// The activity kept at onCreate: getActivity() is null once the screen has been left.
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// One 120 dp column per label plus 20 dp of slack, in pixels: with 5 labels at density
		// 2.0, allWidth = 5*120*2 + 20*2 = 1240 and itemWidth = 240.
		int allWidth = (int) (size * 120 * density) + (int) (20 * density);
		int itemWidth = (int) (120 * density);

		// Making the grid as wide as all its columns inside the HorizontalScrollView, with one
		// column per label, puts every label in a single sideways-scrolling row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gridView.setColumnWidth(itemWidth); // 设置列表项宽
		gridView.setHorizontalSpacing(0); // 设置列表项横向间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 设置列数量=列表集合数
		gridAdapter = new FollowListAdapter(context, topLabels);
		// After a follow in the grid, the followed list reloads so the new label shows below.
		gridAdapter.setFollowListener(new FollowListAdapter.FollowListener() {
			@Override
			public void onFollowed() {
				loadLabels();
			}
		});
		gridView.setAdapter(gridAdapter);
		// A negative scroll of 10 dp shifts the row's content right by half of the 20 dp slack.
		gridView.scrollTo((int) -(10 * density), 0);
	}


	public void loadLabels() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page_num", pageNum);
		// "10000" asks for all followed labels in one page; it is sent as a string, while the
		// recommendation request sends an integer.
		params.put("page_size", "10000");
		RequestHelper.sendGet(ApiUrls.myNewsTopicsUrl, params, new JsonResultHandler<LabelItem>() {
			@Override
			public void onHttpSuccess(LabelItem result) {
				// The request may be started from onCreate, before onCreateView has created the
				// refresh view.
				if (pullRefreshList != null)
					pullRefreshList.onRefreshComplete();
				if (result.code == 200 && result.getData() != null) {
					if (result.getData().size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					// Clearing empties the old list object before the reference moves to the
					// response list.
					labelList.clear();
					labelList = result.getData();
					adapter.setLabels(labelList);
					// The same labels are handed to the session store as well.
					app.getSession().addLabels(result.getData());
				} else {
					// A non-200 code or null data empties the list and shows the empty image.
					adapter.setLabels(new ArrayList<>());
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onHttpFailure(int errCode, String errMsg) {
				if (pullRefreshList != null)
					pullRefreshList.onRefreshComplete();
			}

			@Override
			public Type getDataType() {
				return new TypeToken<LabelItem>() {
				}.getType();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter check limits this to after onCreateView; with a session, every resume
		// reloads the followed list so changes made elsewhere appear.
		if (adapter != null && !TextUtils.isEmpty(BaseApplication.getSessionKey()))
			loadLabels();
		// Without a session key the list is emptied in place and redrawn.
		if (TextUtils.isEmpty(BaseApplication.getSessionKey()) && adapter != null) {
			labelList.clear();
			adapter.notifyDataSetChanged();
		}
		// Recommendations reload on every resume, logged in or not.
		loadRecommendLabels();
	}
}
