/*
 * Shows a paged feed of risk news under a header that holds a category ranking list, a banner
 * popup and a block filter. onCreate starts both network requests, and onCreateView builds the
 * pull-to-refresh list, the header and the adapters. The success callbacks write into topAdapter
 * and newsAdapter, which initViews creates. News paging is a cursor (lastId, lastTime) taken from
 * the last item returned. An empty lastId makes the next reply replace the list rather than extend
 * it.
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
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.prefs.UserPrefs;
import app.ui.adapter2.AlarmAdapter;
import app.ui.adapter2.RankingAdapter;
import app.ui.adapter2.TradingBlockAdapter;
import app.ui.dialog.BlockPickerDialog;
import com.core.app.ui.popup.FilterPopup;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppFragment;
import com.caldefen.app.ui.hongan.model.HonganMainNewsBean;
import com.caldefen.app.ui.hongan.model.HonganMainNewsItem;
import com.caldefen.app.ui.hongan.model.HonganMainTopBean;
import com.caldefen.app.ui.hongan.model.HonganMainTopItem;
import com.caldefen.app.ui.hongan.model.TradingBlockBean;
import com.caldefen.app.ui.view.NonScrollListView;
import com.caldefen.app.ui.workstation.WebViewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HonganMainFragment extends BaseAppFragment{

    public Context context;
    /**
     * Block code sent with each news request; the filter dialog replaces it.
     */
    public String tradingBlock = "XSHGEA";
    /**
     * Paging cursor: both empty asks for the first page, otherwise the values of the last loaded
     * item.
     */
    public String lastId = "", lastTime = "";
    /**
     * The same list instance is handed to newsAdapter and then changed in place, so clearing or
     * adding here changes what the adapter holds.
     */
    public ArrayList<HonganMainNewsBean> newsList;
    public ArrayList<TradingBlockBean> tradingBlocks;
    public UserPrefs blockManager;

    public ListView listView;
    /**
     * Assigned only when a ranking reply succeeds, so it may still be null when the header adapter
     * is built from it.
     */
    public ArrayList<HonganMainTopBean> topList;
    public PullToRefreshListView pullRefreshList;
    public AlarmAdapter newsAdapter;
    public RankingAdapter topAdapter;
    public TextView filterButton;
    public View headerView;
    public NonScrollListView topListView;
    public ImageView bannerImage;
    public BlockPickerDialog filterDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate and used as the context for the adapters, dialogs and
        // navigation below.
        context = getActivity();
        super.onCreate(savedInstanceState);

        newsList = new ArrayList<HonganMainNewsBean>();
        blockManager = new UserPrefs(getContext());
        tradingBlocks = blockManager.getTradingBlocks();
        new TradingBlockAdapter(context, tradingBlocks);

        loadNews();
        loadTopBlocks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached to the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hongan_main, null);
        initViews(view);
        return view;
    }

    /*******************************
     * 加载板块风险排行
     ********************************/
    public void loadTopBlocks(){
        Map<String, Object> params = new HashMap<String, Object>();
        RequestHelper.sendGet(ApiUrls.queryRankingCategoryUrl, params, new JsonResultHandler<HonganMainTopItem>() {
            @Override
            public Type getDataType() {
                return new TypeToken<HonganMainTopItem>() { }.getType();
            }

            @Override
            public void onHttpFailure(int httpCode, String errorMsg) {

            }

            @Override
            public void onHttpSuccess(HonganMainTopItem response) {
                // Only code "00000" with non-null data counts as success; any other reply, like a
                // failure, leaves the ranking unchanged.
                if (response.getCode().equals("00000") && response.getData() != null) {
                    topList = response.getData();
                    topAdapter.setItems(topList);
                }
            }
        });
    }

    /*******************************
     * 加载风险资讯
     ********************************/
    public void loadNews() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Trading_Block", tradingBlock); //板块
        params.put("LastId", lastId); //最后记录的id
        params.put("LastTime", lastTime); //最后记录的时间
        // Asks for at most 10 items per request; the position comes from the cursor, not a page
        // number.
        params.put("Rn", 10); //分页数量

        RequestHelper.sendGet(ApiUrls.queryAlarmNewsUrl, params, new JsonResultHandler<HonganMainNewsItem>() {
            @Override
            public Type getDataType() {
                return new TypeToken<HonganMainNewsItem>() { }.getType();
            }

            @Override
            public void onHttpFailure(int httpCode, String errorMsg) {
                if (pullRefreshList != null) {
                    pullRefreshList.onRefreshComplete();
                }
            }

            @Override
            public void onHttpSuccess(HonganMainNewsItem response) {

                // 下拉刷新
                if (pullRefreshList != null) {
                    pullRefreshList.onRefreshComplete();
                }

                // 下拉刷新清空数据
                if(TextUtils.isEmpty(lastId)){
                    newsList.clear();
                }

                if (response.getCode().equals("00000") && response.getData() != null) {

                    // An empty page leaves the cursor as it was, so the next pull-up sends the
                    // same request again.
                    if (!response.getData().isEmpty()) {
                        // Example: a reply of 10 items sets lastId and lastTime from the 10th
                        // item, and the next pull-up asks for what follows it.
                        lastId = response.getData().get(response.getData().size() - 1).getParty_id();
                        lastTime = response.getData().get(response.getData().size() - 1).getAlarm_date();
                    }
                    newsList.addAll(response.getData());
                    // Passes the list instance that already backs the adapter, after it has been
                    // changed.
                    newsAdapter.setItems(newsList);
                }
            }
        });
    }

    public void initHeader() {
        headerView = View.inflate(context, R.layout.fragment_hongan_header, null);
        bannerImage = (ImageView) headerView.findViewById(R.id.image_guide);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the banner and shifted 6 up, with its side chosen
                // automatically around the banner.
                com.xujiaji.happybubble.BubbleDialog filterPopup = new FilterPopup(context, 3);
                filterPopup.setClickedView(bannerImage);
                filterPopup.setOffsetY(-6);
                filterPopup.autoPosition(com.xujiaji.happybubble.Auto.AROUND);
                filterPopup.show();
            }
        });

        topListView = (NonScrollListView) headerView.findViewById(R.id.blockList);
        topAdapter = new RankingAdapter(context, topList);
        topListView.setAdapter(topAdapter);
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                // The ranking list has no header rows, so position indexes topList directly; its
                // code and name go to RiskListActivity as extras.
                extras.putString("Fina_Risk_Type", topList.get(position).getRanking_category_code());
                extras.putString("title", topList.get(position).getRanking_category_name());
                ActivityNavigator.startActivity(context, RiskListActivity.class, extras);
            }
        });

        filterButton = (TextView) headerView.findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog = new BlockPickerDialog(context);
                filterDialog.setListener(new BlockPickerDialog.OnBlockSelectedListener() {
                    @Override
                    public void onConfirm(String blockCode) {
                        // Both cursor fields are reset so the reply for the new block replaces the
                        // feed instead of appending to the old block's items.
                        lastId = ""; //最后记录的id
                        lastTime = ""; //最后记录的时间
                        tradingBlock = blockCode;
                        loadNews();
                        // The dialog is dismissed right after the request is sent; the reply
                        // arrives later through the callback.
                        filterDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        filterDialog.dismiss();
                    }
                });
                filterDialog.show();
            }
        });
    }

    public void initViews(View view) {
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pullList);
        // Both pull directions are enabled: pulling down reloads from the start, and pulling up
        // loads the next page.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        pullRefreshList.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The cursor is kept, so the reply is appended after the items already shown.
                loadNews(); //下拉上拉都刷新
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only lastId is cleared; that alone makes the reply replace the list, while the
                // old lastTime is still sent with the request.
                lastId = ""; //最后记录的id
                loadNews(); //下拉上拉都刷新
            }
        });

        listView = pullRefreshList.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header rows added to the list, so news item n sits at
                // position n plus their count; a tap on the header itself opens nothing.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= newsList.size()) {
                    return;
                }
                if (!TextUtils.isEmpty(newsList.get(index).getAlarm_url())) {
                    Bundle extras = new Bundle();
                    // The detail page gets a fixed title and the item's URL; items without a URL
                    // open nothing.
                    extras.putString("cname", "详情");
                    extras.putString("url", newsList.get(index).getAlarm_url());
                    ActivityNavigator.startActivity(context, WebViewActivity.class, extras);
                }
            }
        });

        // Must run before the adapter and header lines below, because it creates headerView and
        // topAdapter.
        initHeader();
        newsAdapter = new AlarmAdapter(context, newsList);
        listView.setAdapter(newsAdapter);
        // The header becomes the first row of the list, which is why the click handler above
        // subtracts the header count.
        listView.addHeaderView(headerView);
    }

}
