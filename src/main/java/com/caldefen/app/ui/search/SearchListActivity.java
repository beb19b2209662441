/*
 * Shows paged search results for a keyword and content type read from the launching intent's
 * extras, and opens a detail screen for the tapped row. loadSearchResults sends a GET request with
 * the key, page number, type and a page size of 10. Its success callback appends one list from the
 * response to either the topic labels (type 4) or the articles (every other type), then toggles a
 * footer view and the pull direction. pageNum is shared by the pull listeners and the request
 * callbacks, which move it up, reset it or step it back.
 */
package com.caldefen.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.model.object.SearchDataItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import app.ui.adapter.ArticleSearchAdapter;
import app.ui.adapter.FollowAdapter;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.label.LabelDeatilActivity;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.study.StudyDeatilActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchListActivity extends BaseAppNavbarActivity implements View.OnClickListener {

    private Context context;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ArrayList<ArticleBean> articles;
    /**
     * Holds the page just received for article types; it is not reassigned when searchType is 4 or
     * matches no case, so it keeps its earlier value.
     */
    private ArrayList<ArticleBean> fetchedArticles;
    private ArticleSearchAdapter articleAdapter;

    private ArrayList<LabelsBean> labels;
    private FollowAdapter labelAdapter;

    /**
     * One-based page counter: raised before a pull-up request, reset to 1 on pull-down, and
     * lowered again when a request for a later page fails.
     */
    private int pageNum = 1;
    private String searchKey = "";
    private int searchType = 1; //1.快讯  2.深度 3.学习 4.话题 5.稿件

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        articles = new ArrayList<>();
        labels = new ArrayList<>();

        // Bundle.getInt returns 0 when "type" is absent, and 0 matches none of the item-click
        // cases.
        Bundle bundle = getIntent().getExtras();
        searchKey = bundle.getString("search_key");
        searchType = bundle.getInt("type");

        // The first request is sent before super.onCreate; the success callback checks the refresh
        // view for null before completing the refresh.
        loadSearchResults();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only topic results are redrawn on resume; the check skips the call when no labels have
        // loaded yet or the adapter has not been built.
        if (searchType == 4) {
            if (labels != null && labels.size() > 0 && labelAdapter != null) {
                labelAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        navbar.setTitle(searchKey);

        pullToRefreshListView = findViewById(R.id.ptrlv_search);
        // Starts with only pull-up enabled, which loads the next page; the request callback
        // switches to pull-down only once a page comes back empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, on page 2 a pull-up requests page 3; if that request fails,
                // onHttpFailure steps the counter back to 2.
                pageNum++;
                loadSearchResults();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;//刷新的时候就重置为 1
                loadSearchResults();
            }
        });

        listView = pullToRefreshListView.getRefreshableView();

        // The adapter is chosen once, by searchType, and the success callback feeds only the list
        // matching that choice.
        if (searchType == 4) {
            labelAdapter = new FollowAdapter(context,labels);
            listView.setAdapter(labelAdapter);
        } else {
            articleAdapter = new ArticleSearchAdapter(context, articles);
            listView.setAdapter(articleAdapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the list that backs the current adapter, so topic rows read
                // from labels and all other types read from articles.
                switch (searchType) {
                    case 1:
                        Intent intent1 = new Intent(context, TelegraphDetailActivity.class);
                        intent1.putExtra("detailinfo",articles.get(i));
                        startActivity(intent1);
                        break;
                    case 2:
                        Bundle bundle = new Bundle();
                        // Deep news is opened by its tid, while study items in case 3 are opened
                        // by their id.
                        bundle.putString("id",articles.get(i).getTid());
                        bundle.putString("title",articles.get(i).getTitle());
                        ActivityNavigator.startActivity(context, NewsDetailActivity.class, bundle);
                        break;
                    case 3:
                        Bundle bundle_1 = new Bundle();
                        bundle_1.putString("id",articles.get(i).getId());
                        bundle_1.putString("title",articles.get(i).getTitle());
                        ActivityNavigator.startActivity(context, StudyDeatilActivity.class, bundle_1);
                        break;
                    case 5:
                        Intent intent5 = new Intent(context, NewsdraftsDetailActivity.class);
                        intent5.putExtra("detailinfo",articles.get(i));
                        startActivity(intent5);
                        break;

                    case 4:
                        Intent intent4 = new Intent(context, LabelDeatilActivity.class);
                        intent4.putExtra("labelinfo",labels.get(i));
                        startActivity(intent4);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    public void loadSearchResults() {
        Map<String, Object> params = new HashMap<>();
        params.put("search",searchKey);
        params.put("page_num",pageNum);
        params.put("type",searchType);
        // The page size is fixed at 10 on every request.
        params.put("page_size",10);
        RequestHelper.sendGet(ApiUrls.searchAllUrl, params, new JsonResultHandler<SearchDataItem>() {
            @Override
            public void onHttpSuccess(SearchDataItem response) {

                if (pullToRefreshListView != null) {
                    // The refresh spinner is stopped whatever the response code is.
                    pullToRefreshListView.onRefreshComplete();
                }

                // A non-200 code or missing data leaves both lists untouched, and pageNum keeps
                // the value it was advanced to.
                if (response.code == 200 && response.getData() != null) {
                    // Page 1 clears both lists, so a pull-down replaces the results instead of
                    // appending to them.
                    if (pageNum == 1) {
                        articles.clear();
                        labels.clear();
                    }

                    // Each article type reads its own list from the response; type 4 is read from
                    // the topic list below.
                    switch (searchType) {
                        case 1:
                            fetchedArticles = response.getData().getNews_flash_list();
                            break;
                        case 2:
                            fetchedArticles = response.getData().getDeep_news_list();
                            break;
                        case 3:
                            fetchedArticles = response.getData().getStudy_news_list();
                            break;
                        case 5:
                            fetchedArticles = response.getData().getNews_draft_list();
                            break;
                    }

                    if (searchType == 4) {
                        // A non-empty topic page removes the footer, restores pull-up and appends
                        // the labels; an empty or missing page adds the content view as a
                        // non-selectable footer and allows only pull-down.
                        if (response.getData().getNews_topic_list() != null && response.getData().getNews_topic_list().size() != 0) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            listView.removeFooterView(getContentView());
                            labels.addAll(response.getData().getNews_topic_list());
                            labelAdapter.setSearchResults(labels,searchKey);
                        } else {
                            listView.addFooterView(getContentView(), null, false);
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        // For example, if page 3 comes back empty, the footer is shown and only
                        // pull-down is allowed; pulling down resets to page 1, and a non-empty
                        // result removes the footer again.
                        if (fetchedArticles == null || fetchedArticles.size() == 0) {
                            listView.addFooterView(getContentView(), null, false);
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            listView.removeFooterView(getContentView());
                            articles.addAll(fetchedArticles);
                            // The adapter is given the whole accumulated list together with the
                            // search key.
                            articleAdapter.setArticles(articles,searchKey);
                        }
                    }
                }
            }

            @Override
            public void onHttpFailure(int code, String errorMessage) {
                // On failure the lists stay as they are, and a failed next page is asked for
                // again on the next pull.
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                }
                // Page 1 is never stepped down, so pageNum stays at 1 or above.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public Type getDataType() {
                // The anonymous TypeToken subclass captures SearchDataItem as the type the JSON
                // response is parsed into.
                return new TypeToken<SearchDataItem>() {
                }.getType();
            }
        });
    }
}
