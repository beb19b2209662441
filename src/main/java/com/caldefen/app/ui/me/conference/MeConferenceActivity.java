/*
 * Shows a paged, pull-to-refresh list of the user's news conference uploads, fetched 10 at a time.
 * Pull-down resets to page 1, and pull-up asks for the next page. Each response either replaces
 * the list (page 1) or appends to it. An empty page turns off pull-up and, past page 1, adds an
 * end-of-list footer. Failures step pageNum back so the same page is requested on the next pull.
 */
package com.caldefen.app.ui.me.conference;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ConferenceAdapter;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.MeConferenceBean;
import com.caldefen.app.model.object.MeConferenceItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的会议
 */
public class MeConferenceActivity extends BaseAppNavbarActivity {

    public Context context;

    public PullToRefreshListView pullToRefreshList;
    public ListView listView;
    public ArrayList<MeConferenceBean> conferenceList;
    public ConferenceAdapter adapter;
    public ImageView emptyImage;
    public int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        // The list exists before the first load, because loadConferences clears and appends to it.
        conferenceList = new ArrayList<>();

        loadConferences();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_conference;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("新闻发布会上传列表");

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Both directions are allowed at first; loadConferences switches between BOTH and
        // PULL_FROM_START depending on whether the last page was empty.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.getLoadingLayoutProxy()
                .setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        pullToRefreshList.getLoadingLayoutProxy()
                .setRefreshingLabel(LabelUtil.getRefreshingLabel());
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum is incremented before the request completes. It is rolled back on
                // failure, not on an empty page.
                ++pageNum;
                loadConferences();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the next success clear the list before adding, so a
                // pull-down replaces the contents.
                pageNum = 1;
                loadConferences();
            }
        });

        listView = pullToRefreshList.getRefreshableView();
        adapter = new ConferenceAdapter(context, conferenceList);
        listView.setAdapter(adapter);

        emptyImage = (ImageView) this.findViewById(R.id.emptyImage);
    }

    public void loadConferences() {

        Map<String, Object> params = new HashMap<>();
        // page_num is 1-based; page_size is fixed at 10 and matches nothing else in this class.
        params.put("page_num", pageNum);
        params.put("page_size", 10);

        RequestHelper.sendGet(ApiUrls.reportNewsConferencesUrl, params, new JsonResultHandler<MeConferenceItem>() {

            @Override
            public void onHttpSuccess(MeConferenceItem result) {

                // A non-200 code or null data changes neither the list nor the mode; only the
                // refresh indicator is stopped below.
                if(result.code == 200 && result.getData() != null) {

                    if(pageNum == 1) {
                        conferenceList.clear();

                        // The placeholder image is shown only when the first page is empty, and
                        // not for an empty later page.
                        if(result.getData().size() == 0) {
                            emptyImage.setImageResource(R.mipmap.mine_conference);
                            emptyImage.setVisibility(View.VISIBLE);
                        }
                    }

                    // Example with 25 items: pages 1 and 2 return 10 each and page 3 returns 5,
                    // all keeping mode BOTH. A pull-up to page 4 returns nothing, so the footer is
                    // added and pull-up is turned off.
                    if (result.getData() == null || result.getData().size() == 0) {

                        if (pageNum != 1) {
                            listView.addFooterView(getContentView());
                        }
                        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.removeFooterView(getContentView());

                        conferenceList.addAll(result.getData());
                        // Passing the list again points the adapter at the current contents after
                        // every append.
                        adapter.setConferences(conferenceList);
                    }
                }

                // Called on every success, including non-200 codes, so the pull indicator never
                // stays spinning after a response.
                if (pullToRefreshList != null) {
                    pullToRefreshList.onRefreshComplete();
                }
            }

            @Override
            public Type getDataType() {
                return new TypeToken<MeConferenceItem>() {
                }.getType();
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {
                // The guard keeps pageNum at least 1, so a failed pull-down still requests page 1
                // next time.
                if (pageNum > 1) pageNum--;
                if (pullToRefreshList != null) {
                    pullToRefreshList.onRefreshComplete();
                }
            }
        });

    }

}
