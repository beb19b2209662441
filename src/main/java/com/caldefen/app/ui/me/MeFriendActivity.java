/*
 * Shows the user's friends in a pull-to-refresh list, ten per request. pageNum is the shared
 * paging state: pulling down resets it to 1, pulling up raises it, and loadFriends sends it with
 * each request. A reply while pageNum is 1 replaces the list and later pages append. An empty page
 * switches off load-more until a non-empty page comes back. Tapping a friend opens
 * ReporterDetailsActivity with that friend's record, and the static accessors read or write the
 * same fields of a given instance.
 */
package com.caldefen.app.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.workstation.reporter.ReporterDetailsActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MeFriendActivity extends BaseAppNavbarActivity {

    /**
     * Page to request next, starting at 1. It is public and can also be changed through setPageNum
     * and getAndIncrementPageNum.
     */
    public int pageNum = 1;
    private Context context;


    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * The same list object is handed to UserAdapter in initData and again through setUsers after
     * each append.
     */
    private ArrayList<UserInfoBean> userList = new ArrayList<>();

    private UserAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        // The first request goes out with pageNum at its starting value of 1.
        loadFriends();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_friend_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("我的好友");
        refreshListView = (PullToRefreshListView) findViewById(R.id.my_friend_list);

        // BOTH allows pull-down refresh and pull-up load-more; an empty page later narrows this to
        // PULL_FROM_START.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load more: the page number is raised before the request. A failed request rolls
                // it back.
                pageNum++;
                loadFriends();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the reply clear the list before adding, so a refresh
                // replaces the friends instead of duplicating them.
                pageNum = 1;
                loadFriends();
            }
        });

        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header rows come first and its footers follow the friends; neither
                // opens a friend.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= userList.size()) return;
                Intent intent = new Intent(getContext(MeFriendActivity.this), ReporterDetailsActivity.class);
                intent.putExtra("reporterinfo", userList.get(index));
                startActivity(intent);
            }
        });

        // The adapter shares userList, so clear and addAll on it change what the adapter holds.
        adapter = new UserAdapter(context, userList);
        listView.setAdapter(adapter);
    }

    public void loadFriends() {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_num", pageNum);
        // The page size is fixed at 10; e.g. two pull-ups from the start send page_num 3.
        params.put("page_size", 10);
        RequestHelper.sendGet(ApiUrls.friendListUrl, params, new JsonResultHandler<UserInfoItem>() {
            @Override
            public void onHttpSuccess(UserInfoItem userInfoItem) {
                if (userInfoItem.code == 200 && userInfoItem.getData() != null){
                    // Checked against the current pageNum, so a page-1 reply drops the old entries
                    // first while later pages append to them.
                    if (getPageNum(MeFriendActivity.this) == 1){
                        userList.clear();
                    }

                    if (userInfoItem.getData() ==null || userInfoItem.getData().size() ==0){
                        // The footer is added on every empty reply. It is removed only when the
                        // view from getContentView matches the one that was added.
                        listView.addFooterView(getContentView());
                        // PULL_FROM_START stops further pull-up loads but keeps pull-down refresh;
                        // a later non-empty page switches back to BOTH.
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.removeFooterView(getContentView());
                        userList.addAll(userInfoItem.getData());
                        adapter.setUsers(userList);
                    }


                }
                if (refreshListView != null){
                    // onRefreshComplete runs for every successful HTTP reply, whatever its code,
                    // so the refresh indicator stops.
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onHttpFailure(int errorCode, String message) {
                // Undoes the raise made in onPullUpToRefresh, e.g. a failed load of page 3 leaves
                // pageNum at 2; page 1 is never lowered.
                if (pageNum > 1) pageNum--;
                if (refreshListView != null){
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public Type getDataType() {
                return new TypeToken<UserInfoItem>() {
                }.getType();
            }

        });
    }

    /**
     * Each static accessor reads or writes the named field of the activity passed in.
     */
    protected static int getPageNum(MeFriendActivity meFriendActivity) {
        return meFriendActivity.pageNum;
    }

    protected static Context getContext(MeFriendActivity meFriendActivity) {
        return meFriendActivity.context;
    }

    protected static ArrayList getUserList(MeFriendActivity meFriendActivity) {
        return meFriendActivity.userList;
    }

    protected static ListView getListView(MeFriendActivity meFriendActivity) {
        return meFriendActivity.listView;
    }

    protected static PullToRefreshListView getRefreshListView(MeFriendActivity meFriendActivity) {
        return meFriendActivity.refreshListView;
    }

    protected static UserAdapter getAdapter(MeFriendActivity meFriendActivity) {
        return meFriendActivity.adapter;
    }

    /**
     * Returns the value just stored.
     */
    protected static int setPageNum(MeFriendActivity meFriendActivity, int pageNum) {
        meFriendActivity.pageNum = pageNum;
        return meFriendActivity.pageNum;
    }

    protected static int getAndIncrementPageNum(MeFriendActivity meFriendActivity) {
        // Post-increment: with pageNum 2 this returns 2 and leaves pageNum at 3.
        return meFriendActivity.pageNum++;
    }
}
