/*
 * Shows one paged list of experts and serves as a tab page of ExpertBaseActivity; its "type"
 * argument picks which endpoint loadUsers calls. The first load starts in onCreate. Pull-down
 * reloads from page 1 and pull-up asks for the next page, and the rows of each page are added to
 * users, the list the adapter was built with. Tapping a row opens ExpertDetailActivity with that
 * UserInfoBean as "expertinfo".
 */
package com.caldefen.app.ui.workstation.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ExpertListAdapter;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.UserInfoItem;
import com.caldefen.app.navbar.BaseAppFragment;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpertListFragment extends BaseAppFragment {

    public Context context;
    public int listType = 1;
    /**
     * A 1-based page number, sent as page_num with a fixed page_size of 10.
     */
    public int page = 1;

    public PullToRefreshListView refreshListView;
    public ListView listView;
    public ArrayList<UserInfoBean> users;
    public ExpertListAdapter adapter;
    public String apiUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        try {
            // With no arguments the exception is swallowed and listType stays 1. A missing key
            // makes getInt return 0, which loadUsers still maps to the hot list through its
            // default URL.
            listType = getArguments().getInt("type");
        } catch (Exception e) {
        }
        users = new ArrayList<>();
        loadUsers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View view = mInflater.inflate(R.layout.fragment_expert_list, null);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_list_view);
        // Starts with pull-down only. Pull-up is turned on once a page comes back with rows.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1, while pull-up moves to the next page.
                ExpertListFragment.this.page = 1;
                loadUsers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ExpertListFragment.this.page += 1;
                loadUsers();
            }
        });

        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The "no more" footer after the last row opens nothing.
                if (position >= users.size()) {
                    return;
                }
                Intent intent = new Intent(context, ExpertDetailActivity.class);
                intent.putExtra("expertinfo", (Serializable) users.get(position));
                startActivity(intent);
            }
        });
        adapter = new ExpertListAdapter(context, users);
        listView.setAdapter(adapter);
    }

    public void loadUsers() {
        // Set before the switch so that any listType other than 2 or 3 falls back to the hot list.
        apiUrl = ApiUrls.hotInterviewUsersUrl;
        switch (listType) {
            case 1:
                apiUrl = ApiUrls.hotInterviewUsersUrl;
                break;
            case 2:
                apiUrl = ApiUrls.allInterviewUsersUrl;
                break;
            case 3:
                apiUrl = ApiUrls.myInterviewUsersUrl;
                break;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_num", page);
        params.put("page_size", 10);
        RequestHelper.sendGet(apiUrl, params, new JsonResultHandler<UserInfoItem>() {
            @Override
            public void onHttpSuccess(UserInfoItem result) {
                refreshListView.onRefreshComplete();
                if (result.code == 200 && result.getData() != null) {
                    // Page 1 replaces the list: after pages 1 and 2 have given 20 rows, a
                    // pull-down clears them and shows the fresh 10.
                    if (page == 1) {
                        users.clear();
                    }
                    // An empty page marks the end of the list: the footer from getContentView is
                    // removed and added back so it appears only once, and pull-up is turned off.
                    if (result.getData() == null || result.getData().size() == 0) {
                        listView.removeFooterView(getContentView());
                        listView.addFooterView(getContentView());
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Rows arrived, so pull-up is allowed again and the end footer is removed
                        // before the rows are appended.
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.removeFooterView(getContentView());
                        users.addAll(result.getData());
                        adapter.setUsers(users);
                    }
                } else if (page > 1) {
                    // The page was not loaded, so the next pull-up asks for it again.
                    page -= 1;
                }
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {
                // Stops the refresh spinner and undoes a pull-up's page increment, as the success
                // path does for a bad response.
                refreshListView.onRefreshComplete();
                if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public Type getDataType() {
                return new TypeToken<UserInfoItem>() {
                }.getType();
            }
        });
    }

}
