/*
 * Shows a pull-to-refresh list of monitor alerts fetched with RequestHelper.sendGet from
 * ApiUrls.queryMonitorInfoUrl, filtered by trading block, alarm type, uid and the isOptional flag.
 * onCreate reads the arguments and uid. onCreateView inflates the layout once, wires the list in
 * initViews and sends the first request. requestNews runs again on pull-up for the next page, and
 * on pull-down or resetAndReload for the first page. The cursor fields lastId and lastTime are
 * shared by all of these: clearing lastId asks for the first page, and each non-empty reply moves
 * both cursors to its last item. setTradingBlock only marks needReload, and onResume then performs
 * the reload.
 */
package com.caldefen.app.ui.hongan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.prefs.UserPrefs;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter2.AlarmAdapter;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppFragment;
import com.caldefen.app.ui.hongan.model.HonganMainNewsBean;
import com.caldefen.app.ui.hongan.model.HonganMainNewsItem;
import com.caldefen.app.ui.workstation.WebViewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One page of monitor alerts for a single AlarmType, paged by the last item's id and time; a
 * request sent with an empty lastId replaces the list instead of appending to it.
 */
public class OptionalNewsFragment extends BaseAppFragment implements View.OnClickListener {

    /**
     * Backing list handed to newsAdapter; first-page replies clear it, later pages append to it,
     * and item clicks index straight into it.
     */
    public ArrayList<HonganMainNewsBean> newsList;

    public PullToRefreshListView refreshListView;
    public ListView listView;
    public AlarmAdapter newsAdapter;
    public Context activity;

    /**
     * Request filters and paging cursor: lastId and lastTime are rewritten by each non-empty
     * reply, and an empty lastId means the first page.
     */
    public String tradingBlock = "XSHGEA";
    public String lastId = "";
    public String lastTime = "";
    public String alarmType = "ALL";
    public String uid = "";

    public LinearLayout errorLayout;
    public ImageView emptyImage;
    public TextView errorText;

    /**
     * Set by setTradingBlock and consumed by onResume, which reloads once and clears it.
     */
    public boolean needReload = false;
    /**
     * isOptional is only recomputed when the arguments give type 2; with the default type 1 it
     * stays true.
     */
    public int type = 1;
    public boolean isOptional = true;

    public UserPrefs userManager;
    public View rootView;

    public OptionalNewsFragment() {
        super();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.holding_main_header_search:
                ActivityNavigator.startActivity(activity, HonganSearchMainActivity.class);

                break;
            case R.id.holding_main_header_add:
                ActivityNavigator.startActivity(activity, HonganTabHostFragmentActivity.class);

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate and later used as the Context for starting activities and
        // building the adapter.
        activity = this.getActivity();
        super.onCreate(savedInstanceState);
        newsList = new ArrayList<HonganMainNewsBean>();
        userManager = new UserPrefs(getContext());

        // Missing arguments throw here and the exception is swallowed, leaving alarmType "ALL" and
        // type 1; a bundle without "type" also yields 1.
        try {
            Bundle args = getArguments();
            alarmType = args.getString("AlarmType");
            type = args.getInt("type", 1);
        } catch (Exception e) {
        }
        // For type 2, isOptional is true only for the "ALL" alarm type, so for example "NEWS"
        // sends IsOptional=false.
        if (type == 2) {
            if (alarmType.equals("ALL"))
                isOptional = true;
            else
                isOptional = false;
        }
        // uid is read once here and then sent with every request this fragment makes.
        this.uid = userManager.getUid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the inflated view, detaching it from its previous parent
        if (rootView != null) {

            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_optional_news,
                    container, false);
            initViews(rootView);
            // The first page is requested once the views exist, so the callback finds them.
            requestNews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a trading block change made while this page was not resumed, by reloading from
        // the first page.
        if (needReload) {
            resetAndReload();
            needReload = false;
        }
    }


    /**
     * Only lastId is cleared, which is enough for the reply to this request to replace newsList
     * instead of appending to it.
     */
    public void resetAndReload(){
        lastId = "";
        requestNews();
    }

    public void setTradingBlock(String tradingBlock) {
        // Null or an unchanged block does nothing; for example, passing "XSHGEA" while "XSHGEA" is
        // set keeps the loaded list and cursors. A new block clears both cursors but sends no
        // request; the reload comes from onResume or a later resetAndReload.
        if (tradingBlock != null && !tradingBlock.equals(this.tradingBlock)) {
            this.tradingBlock = tradingBlock;
            needReload = true;
            lastId = "";
            lastTime="";
        }
    }

    public void requestNews() {

        Map<String, Object> params = new HashMap<>();
        // Two first-page requests can be out at once (onCreateView and a tab tap), so each reply
        // is judged by the cursor it was sent with.
        final String sentLastId = lastId;
        // LastId and LastTime carry the cursor taken from the previous reply, and Rn is sent as 10
        // on every call.
        params.put("Trading_Block", tradingBlock);
        params.put("LastId", lastId);
        params.put("LastTime", lastTime);
        params.put("Rn", 10);
        params.put("Uid", uid);
        params.put("IsOptional", isOptional);
        params.put("AlarmType", alarmType);
        RequestHelper.sendGet(ApiUrls.queryMonitorInfoUrl, params,
                new JsonResultHandler<HonganMainNewsItem>() {

                    @Override
                    public Type getDataType() {
                        return new TypeToken<HonganMainNewsItem>() {
                        }.getType();
                    }

                    @Override
                    public void onHttpSuccess(HonganMainNewsItem datas) {
                        // The pull spinner is stopped first, so every reply ends the gesture
                        // whatever its content.
                        if (refreshListView != null)
                            refreshListView.onRefreshComplete();
                        // A first-page reply drops the old items before anything is shown, so the
                        // list is replaced rather than extended.
                        if (TextUtils.isEmpty(sentLastId)) {
                            newsList.clear();
                        }
                        // A non-null errno shows the server message; the code check below still
                        // runs and hides this layout again if code is "00000" with data.
                        if (datas.getErrno() != null) {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText.setText(datas.getMsg());
                            newsAdapter.setItems(newsList);
                        }
                        // Only code "00000" with a data list counts as a result; any other reply
                        // shows the empty image and keeps the current items.
                        if (datas.getCode().equals("00000") && datas.getData() != null) {
                            emptyImage.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            // An empty page means nothing to show on the first page, or the end of
                            // the list on a later page, where the footer is added. Either way,
                            // pull-up is turned off by switching to PULL_FROM_START.
                            if (datas.getData().size() == 0) {
                                if (TextUtils.isEmpty(sentLastId)) {
                                    emptyImage.setVisibility(ImageView.VISIBLE);
                                } else {
                                    listView.addFooterView(getContentView());
                                }

                                newsAdapter.setItems(newsList);
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                // A non-empty first page turns pull-up back on and removes the end
                                // footer that an earlier end-of-list left behind.
                                if (TextUtils.isEmpty(sentLastId)) {
                                    newsList.clear();
                                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    listView.removeFooterView(getContentView());
                                }
                                // The cursor moves to the last item of this page. For example, a
                                // first reply of 10 items takes lastId and lastTime from item 10,
                                // and the next pull-up sends those so the server continues after
                                // it.
                                lastId = datas.getData().get(datas.getData().size() - 1).getLast_id();
                                lastTime = datas.getData().get(datas.getData().size() - 1)
                                        .getAlarm_date();
                                newsList.addAll(datas.getData());
                                newsAdapter.setItems(newsList);
                            }
                        } else {
                            newsAdapter.setItems(newsList);
                            emptyImage.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onHttpFailure(int code, String message) {
                        // On failure the list and cursors stay as they were, so the same page can
                        // be requested again.
                        if (refreshListView != null) {
                            refreshListView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Must run before any reply arrives, since onHttpSuccess uses errorLayout, emptyImage,
     * listView and newsAdapter without null checks.
     */
    public void initViews(View rootView) {
        emptyImage = (ImageView) rootView.findViewById(R.id.holding_main_error_img);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.holding_main_error_layout);
        errorText = (TextView) rootView.findViewById(R.id.holdinsg_main_error_dsc);
        rootView.findViewById(R.id.holding_main_header_search).setOnClickListener(this);
        rootView.findViewById(R.id.holding_main_header_add).setOnClickListener(this);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.holding_main_list);
        // BOTH allows pull-down for the first page and pull-up for the next one; replies switch to
        // PULL_FROM_START at the end of the list.
        refreshListView.setMode(Mode.BOTH);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Loads the next page after the last item
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestNews();
            }

            // Reloads from the first page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing lastId makes requestNews ask for the first page, and makes its reply
                // replace the list.
                lastId = "";
                requestNews();
            }
        });
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into newsList, so it assumes no header
                // views sit before the items; the "no more" footer after them opens nothing.
                if (position >= newsList.size()) {
                    return;
                }
                // Only alerts with a non-empty alarm URL open anything; WebViewActivity gets that
                // URL and the fixed "cname" label in a Bundle.
                if (!TextUtils.isEmpty(newsList.get(position).getAlarm_url())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cname", "详情");
                    bundle.putString("url", newsList.get(position).getAlarm_url());
                    ActivityNavigator.startActivity(activity, WebViewActivity.class, bundle);
                }
            }
        });
        // The adapter is given the same newsList object that replies later pass back through
        // setItems.
        newsAdapter = new AlarmAdapter(this.activity, newsList);
        listView.setAdapter(newsAdapter);
    }

}
