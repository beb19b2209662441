/*
 * Shows the followed-company list inside a fragment, using the same layout and request flow as the
 * list screen with its title area hidden. onCreate reads context and uid. onCreateView inflates
 * rootView once, keeps it when the view is created again, and starts the first page load only on
 * first inflation. Pulls change pageNo and call loadOptionalList, whose handler fills dataList and
 * switches the footer, the refresh mode and two panels. Row actions pin or remove items after a
 * success code. The header buttons open search or HonganTabHostFragmentActivity.
 */
package com.caldefen.app.ui.hongan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.caldefen.app.navbar.BaseAppFragment;
import com.caldefen.app.ui.hongan.model.OptionalItem;
import com.caldefen.app.utils.DialogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptionalListFragment extends BaseAppFragment implements StockListAdapter.ItemActionListener, View.OnClickListener {
    public PullToRefreshListView refreshListView;
    public ListView listView;
    public StockListAdapter adapter;
    /**
     * A 1-based page number sent as PageNo. The pull listener raises or resets it, and the
     * handlers lower it after a failed later page.
     */
    public int pageNo = 1;
    /**
     * Outlives rebuilt views: each initViews wraps this same list in a new adapter, so rows
     * already loaded show again without a new request.
     */
    public ArrayList<OptionalItem.Data> dataList = new ArrayList<>();
    public Context context;
    public LinearLayout emptyLayout;
    public LinearLayout noDataLayout;
    public String uid;
    /**
     * Kept after the fragment's view is torn down, so onCreateView can return the same tree
     * instead of inflating again.
     */
    public View rootView;
    /**
     * Inflated lazily by getFooterView and reused, so the same instance is both added and removed.
     */
    private View footerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // status bar resource id
        StatusBarUtils.setStatusBar(getActivity(), true, R.color.navbar_bg);

        // The activity serves as the context for the adapter, the dialogs and navigation. uid is
        // read only here.
        context = getActivity();
        uid = new UserPrefs(context).getUid();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != rootView) {
            // A kept rootView may still be attached to its old container. It is detached first
            // because an Android view can have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }

        } else {
            rootView = inflater.inflate(R.layout.optional_list_activity, container, false);
            // With a fresh view, initViews runs here and again just below. Each run builds a new
            // adapter on the same dataList and sets the listeners again. The first load starts
            // once the views exist, so the response finds them.
            initViews(rootView);
            loadOptionalList();
        }
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView) {
        // Hides title_fl. The header controls wired below are optional_search_btn and
        // optional_add_btn.
        rootView.findViewById(R.id.title_fl).setVisibility(View.GONE);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullToRefreshListView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.loading_panel_failure);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_layout);

        // search button and tab host button
        rootView.findViewById(R.id.optional_search_btn).setOnClickListener(this);
        rootView.findViewById(R.id.optional_add_btn).setOnClickListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // loads the next page
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
        listView = refreshListView.getRefreshableView();

        // Each call builds a fresh adapter, so after every initViews the ListView shows the
        // current dataList.
        adapter = new StockListAdapter(context, dataList);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The "no more" footer after the rows opens nothing.
                if (position >= dataList.size()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("party_id", "" + dataList.get(position).getParty_id());
                bundle.putString("Sec_Short_Name", dataList.get(position).getParty_full_name());
                bundle.putString("code", dataList.get(position).getTicker_symbol());
                bundle.putInt("Search_Flag", 1);
                ActivityNavigator.startActivity(context, HonganDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Returns one lazily inflated footer, so removeFooterView finds exactly the view that
     * addFooterView added.
     */
    public View getFooterView() {
        if (footerView == null) {
            footerView = View.inflate(context, R.layout.list_footview, null);
        }
        return footerView;
    }

    public void loadOptionalList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Uid", uid);
        params.put("PageNo", pageNo);
        // PageSize is fixed at 10. The handler reads the pageNo field when the answer arrives, not
        // the value that was sent.
        params.put("PageSize", 10);
        RequestHelper.sendGet(ApiUrls.queryCompListUserConcernUrl, params, new JsonResultHandler<OptionalItem>() {

            @Override
            public void onHttpSuccess(OptionalItem result) {
                if (result.getCode().equals("00000") && (result.getData() != null)) {
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }

                    // An empty page empties the list and shows the no-data panel only on page 1.
                    // On later pages it adds the end footer and stops load-more.
                    if (result.getData().size() == 0) {
                        if (pageNo == 1) {
                            dataList.clear();
                            adapter.setItems(dataList);
                            emptyLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            listView.addFooterView(getFooterView());
                        }
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    } else {
                        // Only a page-1 answer clears the rows and hides both panels. Rows of
                        // later pages are appended.
                        if (pageNo == 1) {
                            dataList.clear();
                            emptyLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);

                        }
                        // Every non-empty page, not only page 1, restores both pull directions and
                        // removes the footer. Example: page 4 comes back empty, which adds the
                        // footer and sets PULL_FROM_START. A pull-down then resets pageNo to 1,
                        // and its rows remove the footer again.
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.removeFooterView(getFooterView());
                        dataList.addAll(result.getData());
                        adapter.setItems(dataList);

                    }
                } else {
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    // A failure code or null data shows both the failure and no-data panels. The
                    // list is left unchanged; a failed later page is asked for again by the next
                    // pull.
                    if (pageNo > 1) {
                        // Example: pageNo is 2, a pull-up makes it 3, this branch sets it back to
                        // 2, and the next pull-up sends 3 again.
                        pageNo--;
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.VISIBLE);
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
     * captured when the row action fired. A failed request leaves the list unchanged.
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
     * Asks the server to pin the item. On the success code it moves the same data object from
     * position to index 0, keeping the other rows in order.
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
        DialogUtils.showConfirmDialog(this.context, "确定删除" + data.getComp_name() + "!", new View.OnClickListener() {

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
        // The two header buttons open the search screen or HonganTabHostFragmentActivity. Any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.optional_search_btn:
                ActivityNavigator.startActivity(context, HonganSearchMainActivity.class);
                break;
            case R.id.optional_add_btn:
                ActivityNavigator.startActivity(context, HonganTabHostFragmentActivity.class);
                break;
        }

    }

}
