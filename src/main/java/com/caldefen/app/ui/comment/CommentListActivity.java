/*
 * Shows one item's comments in pages of 10, from one of four endpoints chosen by the "type" extra.
 * Pulling down resets to page 1 and replaces the list. Pulling up asks for the next page and
 * appends it. An empty page shows a footer and disables pulling up. A failed next page steps the
 * page number back, so the same page is asked for again on the next pull up.
 */
package com.caldefen.app.ui.comment;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.CommentListAdapter;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.CommentBean;
import com.caldefen.app.model.object.CommentItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentListActivity extends BaseAppNavbarActivity{
	public Context context;
	public PullToRefreshListView refreshListView;
	public ListView listView;
	public CommentListAdapter adapter;
	public ArrayList<CommentBean> commentList = new ArrayList<>();
	/**
	 * 1-based page number sent as page_num. The pull handlers move it forward or reset it, and
	 * failures step it back.
	 */
	public int page = 1;
	public String itemId = "";
	/**
	 * Picks the endpoint in loadComments: 1 flash news, 2 deep news, 3 study news, 4 drafts.
	 */
	public int listType = 1;
	
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_comment_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		Bundle extras = this.getIntent().getExtras();
		itemId = extras.getString("id");
		// A missing "type" reads as 0, which falls to the default branch and keeps the flash-news
		// URL.
		listType = extras.getInt("type");
		
		// The first page is requested before super.onCreate runs, so the response may arrive after
		// initData has built the list.
		loadComments();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		navbar.setTitle("评论");
		refreshListView = (PullToRefreshListView) findViewById(R.id.news_flash_LV);
		// BOTH allows both pull directions. The success callback narrows this to PULL_FROM_START
		// after an empty page and widens it back after a page with rows.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());     //设置更新时间标签
		refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());    //设置上下拉标签
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			//上拉
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				loadComments();
			}

			//下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadComments();				
			}
		});
		listView = refreshListView.getRefreshableView();
		adapter = new CommentListAdapter(context, commentList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 加载评论
	 */
	public void loadComments(){
		String url = ApiUrls.newsFlashCommentsUrl;
		switch (listType) {
		case 1:
			url = ApiUrls.newsFlashCommentsUrl;
			break;
		case 2:
			url = ApiUrls.deepNewsCommentsUrl;
			break;
		case 3:
			url = ApiUrls.studyNewsCommentsUrl;
			break;
		case 4:
			url = ApiUrls.newsDraftCommentsUrl;
			break;

		default:
			break;
		}
		
		Map<String, Object> params = new HashMap<>();
		params.put("id", itemId);
		params.put("page_num", page);
		params.put("page_size", 10);
		
		RequestHelper.sendGet(url, params, new JsonResultHandler<CommentItem>() {

			@Override
			public void onHttpSuccess(CommentItem result) {
				if(refreshListView != null){
					refreshListView.onRefreshComplete();
				}
				if(result.code == 200 && result.getData() != null){
					if(page == 1){
						// Clearing on page 1 makes a pull-down replace the list rather than append
						// to it.
						commentList.clear();
					}
					if(result.getData().size() == 0){
						// The footer is removed before it is added, so repeated empty pages show
						// it only once. page keeps its value here, and pull-up is disabled, so the
						// next request comes from a pull-down.
						listView.removeFooterView(getContentView());
						listView.addFooterView(getContentView());
						refreshListView.setMode(Mode.PULL_FROM_START);
					}else{
						// A non-empty page re-enables pulling up and drops any "no more" footer
						// before appending.
						refreshListView.setMode(Mode.BOTH);
						listView.removeFooterView(getContentView());
						commentList.addAll(result.getData());
						adapter.setComments(commentList);
					}
				}else if(page > 1){
					// A refused next page is asked for again on the next pull up.
					page--;
				}
			}

			@Override
			public void onHttpFailure(int statusCode, String errorMsg) {
				if(refreshListView != null){
					refreshListView.onRefreshComplete();
				}
				// For example, if page 3 fails, page goes back to 2, and the next pull-up requests
				// page 3 again. Page 1 is never stepped below 1.
				if(page > 1){
					page--;
				}
			}

			@Override
			public Type getDataType() {
				return new TypeToken<CommentItem>() {}.getType();
			}
		});
	}
}
