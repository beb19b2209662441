/*
 * Shows the signed-in user's followed companies as a paged pull-to-refresh list and lets the user
 * open, pin or remove each one. onCreate reads the uid, builds the views and asks for page 1. Pull
 * gestures change pageNo and call loadOptionalList again. Its response handler appends to or
 * replaces dataList and switches the end footer, the refresh mode and the failure panel. Row
 * actions from StockListAdapter reach topOptional and removeOptional through onPrimaryClick and
 * onSecondaryClick. Those methods edit dataList only after the server answers with the success
 * code, and all handlers share dataList, pageNo and uid.
 */
package com.caldefen.app.ui.hongan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.prefs.UserPrefs;
import app.ui.adapter2.StockListAdapter;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;
import com.caldefen.app.util.StatusBarUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.OptionalItem;
import com.caldefen.app.utils.DialogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptionalListActivity extends AppCompatActivity implements StockListAdapter.ItemActionListener, View.OnClickListener {

    public PullToRefreshListView refreshListView;
    public ListView listView;
    public StockListAdapter adapter;
    /**
     * A 1-based page number sent as PageNo. The pull listener raises or resets it before each
     * request, and the response handlers lower it again after a failed later page.
     */
    public int pageNo = 1;
    /**
     * The one list the adapter is built on. Every response handler changes it in place and then
     * hands it back through setItems.
     */
    public ArrayList<OptionalItem.Data> dataList = new ArrayList<>();
    public Context context;
    public LinearLayout emptyLayout;
    public View footerView;
    /**
     * Read only in onCreate and sent as Uid with the list, delete and pin requests.
     */
    public String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // status bar resource id
        StatusBarUtils.setStatusBar(OptionalListActivity.this, true, R.color.navbar_bg);

        context = this;
        // context and uid are set before initViews and loadOptionalList run, since the adapter
        // uses context and the first request uses uid.
        uid = new UserPrefs(context).getUid();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optional_list_activity);
        initViews();
        loadOptionalList();
    }

    public void initViews() {

        emptyLayout = (LinearLayout) findViewById(R.id.loading_panel_failure);

        findViewById(R.id.head_search_img).setOnClickListener(this);
        findViewById(R.id.head_back_img).setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        // BOTH allows pull-down to reload and pull-up to fetch more. loadOptionalList narrows this
        // to PULL_FROM_START once a page comes back empty.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // loads the next page
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo moves forward before the request goes out. A failed request moves it
                // back, so the next pull asks for the same page again.
                pageNo++;
                loadOptionalList();
            }

            // reloads from the first page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                loadOptionalList();
            }
        });
        // getRefreshableView gives the inner ListView, which holds the adapter, the row click
        // listener and the end footer.
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes dataList directly. This holds only while no header sits above
                // the rows, since a header would shift every index by one; the "no more" footer
                // after them opens nothing.
                if (position >= dataList.size()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // party_id is passed as a String by joining the id to an empty string, while
                // Search_Flag is passed as an int.
                bundle.putString("party_id", "" + dataList.get(position).getParty_id());
                bundle.putString("Sec_Short_Name", dataList.get(position).getParty_full_name());
                bundle.putString("code", dataList.get(position).getTicker_symbol());
                bundle.putInt("Search_Flag", 1);
                ActivityNavigator.startActivity(context, HonganDetailActivity.class, bundle);
            }
        });


        adapter = new StockListAdapter(context, dataList);
        adapter.setListener(this);
        listView.setAdapter(adapter);

    }

    /**
     * Inflates the footer once and then returns that same view, so removeFooterView is given the
     * very instance that addFooterView put in.
     */
    public View getFooterView() {
        if (footerView == null) {
            footerView = View.inflate(context, R.layout.list_footview, null);
        }
        return footerView;
    }

    /**
     * Fetches one page of 10 for the current pageNo. Only a success code of "00000" with non-null
     * data changes the list; a failure stops the spinner and moves a later pageNo back.
     */
    public void loadOptionalList() {
        // Each call sends Uid, the current pageNo and a fixed PageSize of 10. The handler below
        // reads the pageNo field when the answer arrives, not the value that was sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Uid", uid);
        params.put("PageNo", pageNo);
        params.put("PageSize", 10);
        RequestHelper.sendGet(ApiUrls.queryCompListUserConcernUrl, params, new JsonResultHandler<OptionalItem>() {

            @Override
            public void onHttpSuccess(OptionalItem result) {
                if (result.getCode().equals("00000") && (result.getData() != null)) {
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }

                    // An empty page ends paging. On page 1 it empties the list and shows the empty
                    // panel; on a later page it shows the footer and allows only pull-from-start,
                    // so the user cannot keep asking past the end.
                    if (result.getData().size() == 0) {

                        if (pageNo == 1) {
                            dataList.clear();
                            adapter.setItems(dataList);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            listView.addFooterView(getFooterView());
                        }
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    } else {
                        // Only a page-1 answer clears the list, hides the failure panel, restores
                        // both pull directions and drops the footer. Example: pages 1 to 3 are
                        // loaded and page 4 comes back empty, so the footer shows and pull-up
                        // stops. A pull-down sets pageNo to 1, and a non-empty answer here brings
                        // pull-up back.
                        if (pageNo == 1) {
                            dataList.clear();
                            emptyLayout.setVisibility(View.GONE);
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            listView.removeFooterView(getFooterView());

                        }

                        // Rows of a later page are appended after those already shown.
                        dataList.addAll(result.getData());
                        adapter.setItems(dataList);

                    }
                } else {
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    // A non-success code or null data shows the failure panel and leaves dataList
                    // as it was; a failed later page is asked for again by the next pull.
                    if (pageNo > 1) {
                        // Example: pageNo is 2, a pull-up makes it 3, this branch sets it back to
                        // 2, and the next pull-up sends 3 again.
                        pageNo--;
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public Type getDataType() {
                return new TypeToken<OptionalItem>() {
                }.getType();
            }

            @Override
            public void onHttpFailure(int statusCode, String content) {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
                // A failed later page is asked for again by the next pull.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

        });
    }

    /**
     * Sends a delete for partyId. On the success code it removes the row at position, the index
     * captured when the row action fired. A failed request leaves the list as it is.
     */
    public void removeOptional(int partyId, final int position) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Uid", uid);
        params.put("Party_Id", partyId);
        RequestHelper.sendDelete(ApiUrls.deleteCompUserConcernUrl, params, new JsonResultHandler<OptionalItem>() {

            @Override
            public void onHttpSuccess(OptionalItem result) {
                if (result.getCode().equals("00000")) {
                    dataList.remove(position);
                    adapter.setItems(dataList);
                }

            }

            @Override
            public Type getDataType() {
                return new TypeToken<OptionalItem>() {
                }.getType();
            }

            @Override
            public void onHttpFailure(int statusCode, String content) {

            }

        });
    }

    /**
     * Asks the server to pin the item. On the success code it takes the row out at position and
     * inserts the same data object at index 0, so the other rows keep their relative order.
     */
    public void topOptional(OptionalItem.Data data, final int position) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Uid", uid);
        params.put("Party_Id", data.getParty_id());
        RequestHelper.sendGet(ApiUrls.topCompUserConcernUrl, params, new JsonResultHandler<OptionalItem>() {

            @Override
            public void onHttpSuccess(OptionalItem result) {
                if (result.getCode().equals("00000")) {
                    dataList.remove(position);
                    dataList.add(0, data);
                    adapter.setItems(dataList);
                }
            }

            @Override
            public Type getDataType() {
                return new TypeToken<OptionalItem>() {
                }.getType();
            }

            @Override
            public void onHttpFailure(int statusCode, String content) {

            }

        });
    }


    // asks for confirmation, then removes the item
    @Override
    public void onSecondaryClick(final OptionalItem.Data data, final int position) {

        // The prompt names the row by getComp_name, and removeOptional runs only from the dialog's
        // click listener.
        DialogUtils.showConfirmDialog(OptionalListActivity.this.context, "确定删除" + data.getComp_name() + "!", new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                removeOptional(data.getParty_id(), position);

            }
        });
    }

    // moves the item to the top of the list
    @Override
    public void onPrimaryClick(OptionalItem.Data data, int position) {
        topOptional(data, position);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two header images fall through and do nothing.
        switch (v.getId()) {
            case R.id.head_search_img:
                ActivityNavigator.startActivity(OptionalListActivity.this, HonganSearchMainActivity.class);
                break;
            case R.id.head_back_img:
                finish();
                break;
        }

    }

}
