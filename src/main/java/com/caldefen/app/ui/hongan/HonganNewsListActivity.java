package com.caldefen.app.ui.hongan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter2.AlarmAdapter;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.hongan.model.HonganMainNewsBean;
import com.caldefen.app.ui.hongan.model.HonganMainNewsItem;
import com.caldefen.app.ui.workstation.WebViewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Risk-news list for one party, paged by page number rather than by cursor, and titled with the
 * security short name.
 */
public class HonganNewsListActivity extends BaseAppNavbarActivity {

    public Context context;

    public ArrayList<HonganMainNewsBean> newsList;
    public String partyId, secShortName;

    public ListView listView;
    public PullToRefreshListView pullRefreshList;
    public AlarmAdapter newsAdapter;

    /**
     * The page counter is 1-based. Page 1 means a fresh load that replaces the list.
     */
    public int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        newsList = new ArrayList<HonganMainNewsBean>();
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras() is dereferenced directly
        // here. They are read before super.onCreate, which runs initData (title and adapter).
        partyId = extras.getString("party_id");
        secShortName = extras.getString("Sec_Short_Name");
        super.onCreate(savedInstanceState);

        loadNews();
    }

    /*******************************
     * 加载风险资讯
     ********************************/
    public void loadNews() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Party_Id", partyId);
        params.put("PageNo", pageNo); //页码
        // Each page holds up to 10 items.
        params.put("PageSize", 10); //分页数量

        RequestHelper.sendGet(ApiUrls.queryPubSentimentRiskUrl, params, new JsonResultHandler<HonganMainNewsItem>() {
            @Override
            public Type getDataType() {
                return new TypeToken<HonganMainNewsItem>() { }.getType();
            }

            @Override
            public void onHttpFailure(int httpCode, String errorMsg) {
                if (pullRefreshList != null) {
                    pullRefreshList.onRefreshComplete();
                }
                // A failed later page is asked for again by the next pull.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            public void onHttpSuccess(HonganMainNewsItem response) {
                // 下拉刷新
                // The refresh indicator is stopped before the response code is checked, so it
                // also stops on a non-"00000" reply.
                if (pullRefreshList != null) {
                    pullRefreshList.onRefreshComplete();
                }
                if (response.getCode().equals("00000") && response.getData() != null) {

                    // 下拉刷新清空数据
                    if (pageNo == 1) {
                        newsList.clear();
                    }

                    // 是否是最后一页
                    if (response.getData().size() == 0) {
                        listView.addFooterView(getContentView());
                        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.removeFooterView(getContentView());
                        newsList.addAll(response.getData());
                        newsAdapter.setItems(newsList);
                    }
                } else if (pageNo > 1) {
                    // A failed later page is asked for again by the next pull.
                    pageNo--;
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hongan_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle(secShortName);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pullList);
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        pullRefreshList.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is advanced before the request, so it already names the page being
                // fetched; a failed request moves it back.
                pageNo++;
                loadNews();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the success handler clear the list before adding the first
                // page.
                pageNo = 1;
                loadNews();
            }
        });
        listView = pullRefreshList.getRefreshableView();

        newsAdapter = new AlarmAdapter(context, newsList, -1);
        listView.setAdapter(newsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list, so the position maps straight to newsList;
                // the "no more" footer after the rows opens nothing.
                if (position >= newsList.size()) {
                    return;
                }
                if (!TextUtils.isEmpty(newsList.get(position).getAlarm_url())) {
                    Bundle extras = new Bundle();
                    extras.putString("cname", "详情");
                    extras.putString("url", newsList.get(position).getAlarm_url());
                    ActivityNavigator.startActivity(context, WebViewActivity.class, extras);
                }
            }
        });
    }

}
