/*
 * Shows a pull-to-refresh list of articles, with a banner carousel above it as a header row that
 * taps don't open, and opens a detail screen for a tapped article or banner. onCreate sends both
 * requests before any view exists, and their success callbacks write into banner, listView,
 * refreshList and adapter, which initViews sets up. pageNum is shared paging state: pull-down sets
 * it to 1 and reloads banners and articles, pull-up raises it, and a failed later page lowers it
 * again. articleList holds every loaded page in order, and both the adapter and the row-tap
 * handler index into it.
 */
package com.caldefen.app.ui.study;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ArticleAdapter2;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.object.BannerItem;
import com.caldefen.app.navbar.BaseAppFragment;
import com.stx.xhb.xbanner.XBanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学习情况
 */
public class StudyFragment extends BaseAppFragment {

    /**
     * Taken from getActivity() in onCreate and used as the context for the header, the adapter and
     * starting detail screens.
     */
    public Context activity;

    public View headerView;
    public PullToRefreshListView refreshList;
    public ListView listView;
    public XBanner banner;
    public ArticleAdapter2 adapter;
    /**
     * Pages are appended in load order, so article k sits at list row k+1 because the header takes
     * row 0.
     */
    public ArrayList<ArticleBean> articleList;
    /**
     * Replaced whole by each successful banner response; banner tap positions index into this
     * list.
     */
    public ArrayList<ArticleBean> bannerArticles;
    /**
     * 1-based page sent as page_num; after two pull-ups from a fresh load it is 3.
     */
    public int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this.getActivity();
        super.onCreate(savedInstanceState);
        articleList = new ArrayList<ArticleBean>();
        bannerArticles = new ArrayList<ArticleBean>();
        // Sent here, before onCreateView, so the responses fill views that initViews creates
        // later.
        loadBanners();
        loadArticles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(this.getActivity());
        View rootView = mInflater.inflate(R.layout.activity_fragment_study, null);
        initViews(rootView);
        return rootView;
    }

    /**
     * 获取轮播图
     */
    public void loadBanners() {
        Map<String, Object> params = new HashMap<String, Object>();
        // A failed banner request does nothing, so banners already shown stay as they are.
        RequestHelper.sendGet(ApiUrls.studyNewsBannersUrl, params, new JsonResultHandler<BannerItem>() {
            @Override
            public void onHttpSuccess(BannerItem bean) {
                if (bean.code==200 && bean.getData()!=null){
                    bannerArticles = bean.getData();
                    if (bannerArticles!=null && bannerArticles.size()>0){
                        banner.setVisibility(View.VISIBLE);
                        // A single banner does not autoplay; two or more rotate.
                        banner.setAutoPlayAble(bannerArticles.size() > 1);
                        banner.setBannerData(R.layout.banner_view_layout, bannerArticles);
                    }else {
                        banner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onHttpFailure(int code, String errorInfo) {
            }

            @Override
            public Type getDataType() {
                return new TypeToken<BannerItem>() {}.getType();
            }
        });
    }

    /**
     * 获取文章列表
     */
    public void loadArticles() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_num", pageNum);
        params.put("page_size", 10);

        // The article page is parsed into the same BannerItem wrapper as the banners, and its data
        // list is taken as ArticleBean rows.
        RequestHelper.sendGet(ApiUrls.studyNewsUrl, params, new JsonResultHandler<BannerItem>() {
            @Override
            public void onHttpSuccess(BannerItem bean) {
                if (refreshList != null) {
                    // The refresh indicator stops on every success, before the code check, so it
                    // also ends when the server code is not 200.
                    refreshList.onRefreshComplete();
                }

                if (bean.code==200 && bean.getData()!=null){
                    if (pageNum == 1) {
                        // Page 1 replaces the list rather than appending: with 30 articles shown,
                        // a pull-down leaves only page 1's rows.
                        articleList.clear();
                    }
                    // An empty page ends paging: the footer (not a row a tap opens) is added and
                    // only pull-from-start stays allowed, so pull-up cannot ask for more pages.
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        listView.addFooterView(getContentView(), null, false);
                        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // A page with rows restores pull-up and drops the end footer, for example
                        // after a pull-down that follows an end of paging.
                        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.removeFooterView(getContentView());
                        articleList.addAll(bean.getData());
                        // The adapter is handed the same list object that the tap handler indexes.
                        adapter.setArticles(articleList);
                    }
                }
            }

            @Override
            public void onHttpFailure(int erroCode, String errorInfo) {
                if (refreshList != null) {
                    refreshList.onRefreshComplete();
                }
                // A failed next page is asked for again on the next pull-up.
                if (pageNum > 1) {
                    // If page 1 fails, pageNum stays at 1.
                    pageNum--;
                }
            }

            @Override
            public Type getDataType() {
                return new TypeToken<BannerItem>() {}.getType();
            }
        });
    }

    /**
     * Must run before addHeaderView in initViews and before any banner response arrives, since
     * both use headerView and banner.
     */
    public void initBannerView() {
        headerView = View.inflate(activity, R.layout.fragment_home2_header, null);
        banner = headerView.findViewById(R.id.xbanner);
        initBannerListeners();
    }

    public final void initBannerListeners() {
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                Bundle rbundle = new Bundle();
                // position indexes bannerArticles, the same list given to setBannerData.
                rbundle.putString("id", bannerArticles.get(position).getNews_id());
                rbundle.putString("title", bannerArticles.get(position).getTitle());
                ActivityNavigator.startActivity(activity, StudyDeatilActivity.class, rbundle);
            }
        });

        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // model is one element of the list passed to setBannerData.
                ArticleBean dataBean = (ArticleBean) model;
                String img_url = dataBean.getImg();
                TextView title = ((TextView) view.findViewById(R.id.top3_title));
                ImageView image_view = ((ImageView) view.findViewById(R.id.imageview));
                title.setText(dataBean.getTitle());
                RequestOptions op = new RequestOptions();
                // The default image is shown when the banner image fails to load.
                op.error(R.drawable.default_image);
                // 圆角15
                op.transform(new RoundedCorners(15));
                Glide.with(getContext()).load(img_url).apply(op).into(image_view);
            }
        });
    }

    public void initViews(View parentView) {
        refreshList = parentView.findViewById(R.id.study_list);
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        refreshList.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number rises before the request, so a pull-up after page 2 asks for
                // page 3.
                pageNum++;
                loadArticles();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the success callback clear the list before adding the fresh
                // page.
                pageNum = 1;
                loadBanners();
                loadArticles();
            }
        });

        listView = refreshList.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 位置减去头部所占的一项
                Bundle mbundle = new Bundle();
                // Tapping list row 1 opens articleList.get(0).
                mbundle.putString("id", articleList.get(i-1).getId());
                mbundle.putString("title", articleList.get(i-1).getTitle());
                ActivityNavigator.startActivity(activity, StudyDeatilActivity.class, mbundle);
            }
        });
        // Sets headerView and banner, which are needed by addHeaderView below and by the banner
        // callback.
        initBannerView();
        adapter = new ArticleAdapter2(activity, articleList);
        listView.setAdapter(adapter);
        // The header is added after setAdapter, so the banner is row 0 (not one a tap opens) and
        // every article is shifted by one position.
        listView.addHeaderView(headerView, null, false);
    }
}
