/*
 * Shows a paged list of users from reporterListUrl, ten per request, in a pull-to-refresh list
 * backed by UserAdapter. Pulling down resets pageNum to 1, and pulling up moves it to the next
 * page. loadReporters always asks for the current pageNum. A page-1 result replaces the shared
 * reporters list, a later page is appended, and a failed later page moves pageNum back one.
 */
package com.caldefen.app.ui.reporterdata;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.UserAdapter;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.UserInfoItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReporterListActivity1 extends AppCompatActivity {

    /**
     * The same list instance is given to the adapter and later filled in place.
     */
    public ArrayList<UserInfoBean> reporters = new ArrayList<UserInfoBean>();
    public PullToRefreshListView refreshListView;
    public ListView listView;
    public UserAdapter adapter;
    /**
     * The 1-based page number last requested; never lowered below 1 by the rollback code.
     */
    public int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_list);

        initListView();
        loadReporters();
    }

    public void initListView() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_news);
        // 加载更多的文字设置
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                LabelUtil.getLastUpdatedLabel());
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The page is incremented before the request and taken back if it
                        // fails, so a failed load is asked for again next time.
                        pageNum++;
                        loadReporters();
                    }

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        pageNum = 1;
                        loadReporters();
                    }
                });
        // The inner ListView wrapped by the pull-to-refresh view; the adapter is set on it.
        listView = refreshListView.getRefreshableView();
        adapter = new UserAdapter(this, reporters);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    public void loadReporters() {
        Map<String, Object> requestParam = new HashMap<String, Object>();
        // Example: one pull-up from the first page sends page_num 2 with page_size 10; if it
        // fails, pageNum returns to 1.
        requestParam.put("page_num", pageNum);
        requestParam.put("page_size", 10);

        RequestHelper.sendGet(ApiUrls.reporterListUrl, requestParam,
                new JsonResultHandler<UserInfoItem>() {

                    @Override
                    public Type getDataType() {
                        return new TypeToken<UserInfoItem>() {
                        }.getType();
                    }

                    @Override
                    public void onHttpFailure(int errorNo, String strMsg) {
                        // Ends the loading indicator so the view accepts the next pull.
                        if (refreshListView != null) {
                            refreshListView.onRefreshComplete();
                        }
                        // The pageNum > 1 check means a failed first page keeps pageNum at 1
                        // instead of 0.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void onHttpSuccess(UserInfoItem result) {
                        if (result.code == 200 && result.getData() != null) {
                            // Page 1 replaces the list; a later page is added to it.
                            if (pageNum == 1) {
                                reporters.clear();
                            }
                            reporters.addAll(result.getData());
                            // Passes the same list back and then redraws the rows.
                            adapter.setUsers(reporters);
                            adapter.notifyDataSetChanged();
                        } else if (pageNum > 1) {
                            pageNum--;
                        }

                        // Runs on every success path, so the indicator ends whether or not data
                        // was added.
                        if (refreshListView != null) {
                            refreshListView.onRefreshComplete();
                        }
                    }
                });
    }
}
