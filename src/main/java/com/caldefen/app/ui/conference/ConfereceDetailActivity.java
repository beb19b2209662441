/*
 * Shows one news conference. The article from the intent supplies the id, and a GET request to the
 * conference detail URL fetches the full record. The reply fills a header row (title, remark, and
 * either a live block or a start time, by type) and, unless the type is 2, the news list below it.
 * The type field that updateHeader writes is read later by the load callback and by the scroll
 * listener. That listener swaps the navbar title and, for type 1, the bottom bar as the header row
 * leaves or enters view.
 */
package com.caldefen.app.ui.conference;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.object.ArticleDetailItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import app.ui.adapter.ArticleContentAdapter;
import com.caldefen.app.ui.chat.FriendChatActivity;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.DateUtil;
import com.caldefen.app.util.LabelUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * News conference detail: a header with title, remark and start time, followed by the conference news list.
 */
public class ConfereceDetailActivity extends BaseAppNavbarActivity{

	/**
	 * Wraps listView; onRefreshComplete is called after every reply, success or failure, to stop
	 * any refresh indicator.
	 */
	public PullToRefreshListView refreshListView;
	public ListView           listView;
	
	public View               headerView;
	
	public TextView           titleView;
	public TextView           startTimeView;
	public TextView           remarkView;
	     
	/**
	 * Starts as the intent's bean and is replaced by the server's data after a successful load;
	 * updateHeader and the scroll listener read whichever is current.
	 */
	public ArticleBean        article;
	
	/**
	 * Conference id sent as the id request parameter; stays null if the intent carried no
	 * detailinfo extra.
	 */
	public String             tid;
	
    public LinearLayout        startTimeLayout;
	     
	public LinearLayout        liveLayout;
	
	/**
	 * Changed only by the refresh handlers: incremented on pull-down and reset to 1 on pull-up.
	 */
	public int                page=1;
	
	/**
	 * Copy of the article's type, set by updateHeader and 0 until then. Type 1 shows the live
	 * block and lets the scroll listener toggle the bottom bar. Type 2 shows the start time and
	 * keeps the loaded news list from replacing the adapter's data.
	 */
	public int                type=0;
	
	public RelativeLayout      bottomLayout;
	
	public ArticleContentAdapter   adapter;
	
	public ArrayList<ArticleBean>  newsList;
	
	public Context                  context;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_conference;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		context = this;
		
		// Reads the serialized bean under the detailinfo key; without it tid stays null and goes
		// into the request map as null.
		this.article = (ArticleBean)this.getIntent().getSerializableExtra("detailinfo");
		
		if(article!=null)
		{
			tid = article.getTid();
		}
		
		super.onCreate(savedInstanceState);
		
		// A fresh empty list replaces whatever newsList held, and then the detail is requested.
		newsList = new ArrayList<ArticleBean>();
		
		loadData();
	}

	public void loadData() {
		
		Map<String, Object> backParams = new HashMap<String, Object>();
		
		backParams.put("id", tid);
		
		RequestHelper.sendGet(ApiUrls.newsConferenceDetailUrl, backParams,
				new JsonResultHandler<ArticleDetailItem>() {

					@Override
					public void onHttpSuccess(ArticleDetailItem result) {
						
						// Only a code of 200 with data updates the screen; any other reply still
						// ends the refresh below.
						if (result.code == 200 && result.getData() != null){

							article = result.getData();
							
							// updateHeader must run first because it sets type from the new
							// article, and the branch just below reads it. Example: a reply with
							// type 2 sets type to 2, so the adapter keeps its current list and is
							// only asked to redraw.
							updateHeader();
							
							if(type !=2)
							{
								newsList = result.getData().getNews_list();
								adapter.setArticles(newsList);
							}
							
							else
							{
								adapter.notifyDataSetChanged();
							}
						}

						// Runs for every successful HTTP reply, including non-200 codes, so the
						// indicator is stopped whatever the code.
						if (refreshListView != null) {
							refreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onHttpFailure(int errorNo, String strMsg) {
						
						if (refreshListView != null) {
							refreshListView.onRefreshComplete();
						}
					}

					@Override
					public Type getDataType() {
						return new TypeToken<ArticleDetailItem>() {
						}.getType();
					}
				});
	}
	
	/**
	 * Inflates the header row without a parent and caches its views; the updateHeader call at the
	 * end needs article to be set.
	 */
	public  void initHeaderView()
	{
		headerView   = View.inflate(context, R.layout.head_conference, null);
		
		titleView    = (TextView)headerView.findViewById(R.id.tv_head_title);
		remarkView   = (TextView)headerView.findViewById(R.id.tv_head_remark);
		startTimeView = (TextView)headerView.findViewById(R.id.tv_head_startTime);
		startTimeLayout = (LinearLayout)headerView.findViewById(R.id.ll_head_start);
		
		
		liveLayout   = (LinearLayout)headerView.findViewById(R.id.ll_head_live); 
		
		updateHeader();
	}
	
	/**
	 * Only ever makes the live or start-time block visible and never hides either one. A later
	 * type change therefore leaves an earlier block showing, and types other than 1 or 2 show
	 * neither.
	 */
	public void updateHeader()
	{
		titleView.setText(article.getTitle());
		remarkView.setText(article.getRemark());
		type  = article.getType();
		if(article.getType() == 1)
		{
			liveLayout.setVisibility(View.VISIBLE);
		}
		
		else if(article.getType() == 2)
		{
		   startTimeView.setText("开始时间："+DateUtil.formatTime(article.getR_time()));
		   startTimeLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		navbar.setTitle("新闻发布会");
        navbar.setRightDrawable(R.drawable.nav_find_friend);
		
		navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
			
			@Override
			public void onClick2(View view) {
				
				Bundle bundle = new Bundle();
				bundle.putString("friend_id", "1");
				bundle.putString("user_name", "小秘书");
				ActivityNavigator.startActivity(context, FriendChatActivity.class, bundle);
			}
		});
		
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullrefreshview_network);
		bottomLayout  = (RelativeLayout)findViewById(R.id.rl_bottom_container);

		// DISABLED turns off pulling, so neither refresh callback below fires from a gesture.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
		refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

						page++;

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

						// Resets paging and reloads the whole detail, header included.
						page = 1;
						loadData();
					}
				});

		listView = refreshListView.getRefreshableView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		// The header views are inflated here, before the adapter is built, so they exist when a
		// reply calls updateHeader.
		initHeaderView();
		
		adapter = new ArticleContentAdapter(context, newsList);
		
		adapter.setListener(new ArticleContentAdapter.OnImageClickListener() {
			@Override
			public void onImageClick(int position, String[] images) {
				
				List<String> imgList = new ArrayList<String>();
				
				if (images != null && images.length > 0) {

					for (String image : images) {
						imgList.add(image);
					}

					showImageDialog(position, imgList);
				}
			}
		});

		listView.setAdapter(adapter);

		
		// Adds the header to the list's positions, which the scroll listener counts through
		// getHeaderViewsCount.
		listView.addHeaderView(headerView);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// The list's own pull-to-refresh header and the header row come first, so the title
			// switches to the article title once the header row scrolls out of view.
			if(firstVisibleItem < listView.getHeaderViewsCount())
			{
				// Example: with two header rows, firstVisibleItem 0 or 1 keeps this title, and at
				// 2 the first news item is on top and the else branch shows the article title.
				navbar.setTitle("新闻发布会直播");
				
			if(type ==1)
				{
					// Only type 1 touches the bottom bar: it is hidden while the header row is
					// visible and shown once the header scrolls away; other types leave it as laid
					// out.
					bottomLayout.setVisibility(View.GONE);
				}
			}
			else
			{
					if(type ==1)
					{
						bottomLayout.setVisibility(View.VISIBLE);
					}
					
					navbar.setTitle(article.getTitle());
					
			}
				
			}
		});
		
	}
}
