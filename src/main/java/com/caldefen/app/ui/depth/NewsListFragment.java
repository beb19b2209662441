/*
 * Shows a paged, pull-to-refresh list of articles of one type under a header holding an image
 * banner and a short top list, and opens the article detail screen with an id and title when a
 * banner, top item or row is tapped. onCreate reads the type and sends the banner and first-page
 * requests, while onCreateView builds the views once through initView, which wires the header via
 * initHeader and initBanner. Pull-down or refresh() resets pageNum to 1 and reloads both, and
 * pull-up advances pageNum and fetches the next page. The response handlers fill bannerList,
 * topList and deepNewsList, which the adapters and click handlers read.
 */
package com.caldefen.app.ui.depth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.ArticleDataBean;
import com.caldefen.app.model.object.ArticleItem;
import com.caldefen.app.model.object.BannerItem;
import com.caldefen.app.navbar.BaseAppFragment;
import app.ui.adapter.ArticleListAdapter2;
import app.ui.adapter.NewsGroupAdapter;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.view.NonScrollListView;
import com.caldefen.app.ui.view.RoundRectImageView;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;
import com.stx.xhb.xbanner.XBanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsListFragment extends BaseAppFragment{

    public Context  context;
    public View rootView;

    public PullToRefreshListView pullToRefreshListView;
    public ListView listView;
    public View headerView;
    public XBanner banner;
    public RelativeLayout bannerContainer;
    public NonScrollListView topNewsListView;
    public View topDivider;
    public NewsGroupAdapter topNewsAdapter;
    /**
     * Set only by a successful banner response; banner taps index into it by the position the
     * banner shows.
     */
    public ArrayList<ArticleBean> bannerList;
    /**
     * Replaced, not refilled, when a first page brings a non-empty top list; the adapter is handed
     * the new list so the rows and the taps read the same data.
     */
    public ArrayList<ArticleDataBean> topList;
    /**
     * One list object shared with deepNewsAdapter for the fragment's life; page 1 clears it and
     * each later page appends to it.
     */
    public ArrayList<ArticleBean> deepNewsList;
    public ArticleListAdapter2 deepNewsAdapter;


    /**
     * Page the next loadDeepNews request asks for; 1 means a fresh load that replaces the list.
     */
    public int pageNum = 1;
    /**
     * Sent as the type parameter by both requests; stays 1 when there is no arguments bundle.
     */
    public int newsType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        try {
            Bundle extras = getArguments();
            // A null getArguments() makes this throw, which the empty catch swallows, leaving
            // newsType at 1; a bundle without the key yields 0 from getInt.
            newsType = extras.getInt("type");
        } catch (Exception e) {
        }
        topList = new ArrayList<>();
        deepNewsList = new ArrayList<>();
        // Both requests are sent before onCreateView creates the views that their success handlers
        // update.
        loadBanners();
        loadDeepNews();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //防止如果rootView重复查找viewById 产生错误
        if (rootView != null) {
            // A retained rootView may still be attached to the container of an earlier view
            // creation; detaching it lets it be returned again, since a View can have only one
            // parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated with attachToRoot false because the fragment framework adds the returned
            // view itself; initView therefore runs once per fragment instance.
            rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //刷新
    public void refresh() {
        // Page 1 is reloaded, so the success handler in loadDeepNews clears deepNewsList before
        // adding the new rows.
        pageNum = 1;
        loadBanners();
        loadDeepNews();
    }

    //初始化Header
    public void initHeader() {
        // Inflated without a parent; it becomes the ListView's header in initView, which is why
        // list rows start at position 1.
        headerView = View.inflate(context, R.layout.list_header_deepnews, null);
        bannerContainer = (RelativeLayout) headerView.findViewById(R.id.bannerContainer);
        banner = (XBanner) headerView.findViewById(R.id.banner);
        topNewsListView = (NonScrollListView) headerView.findViewById(R.id.topNewsList);
        topDivider = headerView.findViewById(R.id.topDivider);
        topNewsAdapter = new NewsGroupAdapter(context, topList);
        topNewsListView.setAdapter(topNewsAdapter);
        topNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position counts rows of the header's own list, so it indexes topList directly
                // with no header offset.
                bundle.putString("id", topList.get(position).getTid());
                bundle.putString("title", topList.get(position).getTitle());
                ActivityNavigator.startActivity(context, NewsDetailActivity.class, bundle);
            }
        });
        initBanner();
    }


    public final void initBanner() {
        //设置XBanner的点击和图片加载
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                Bundle bundle = new Bundle();
                // The banner was given bannerList by setBannerData, so its position indexes the
                // same list.
                bundle.putString("id", bannerList.get(position).getNews_id());
                bundle.putString("title", bannerList.get(position).getTitle());
                ActivityNavigator.startActivity(context, NewsDetailActivity.class, bundle);
            }
        });

        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // model is the bannerList element at this position, hence the ArticleBean cast.
                ArticleBean bean = (ArticleBean) model;
                String imgUrl = bean.getImg();
                TextView bannerTitle = (TextView) view.findViewById(R.id.bannerTitle);
                RoundRectImageView imageView = (RoundRectImageView) view.findViewById(R.id.iv_topnews);
                bannerTitle.setText(bean.getTitle());
                Glide.with(context).load(imgUrl).into(imageView);
            }
        });
    }

    public void loadBanners() {

        Map<String, Object> params = new HashMap<>();
        params.put("type", newsType);
        RequestHelper.sendGet(ApiUrls.deepNewsBannersUrl, params,
                new JsonResultHandler<BannerItem>() {
                    @Override
                    public void onHttpSuccess(BannerItem result) {
                        // A non-200 code or null data leaves the banner as it was; a failed
                        // request is ignored as well.
                        if (result.code == 200 && result.getData() != null) {
                            bannerList = result.getData();
                            if (bannerList != null && bannerList.size() > 0) {
                                banner.setVisibility(View.VISIBLE);
                                bannerContainer.setVisibility(View.VISIBLE);
                                // Auto-play only when there is something to cycle: one banner
                                // stays still, two or more rotate.
                                banner.setAutoPlayAble(bannerList.size() > 1);
                                banner.setBannerData(R.layout.banner_item, bannerList);
                            } else {
                                bannerContainer.setVisibility(View.GONE);
                                banner.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onHttpFailure(int code, String msg) {

                    }

                    @Override
                    public Type getDataType() {
                        return new TypeToken<BannerItem>() {
                        }.getType();
                    }
                });
    }

    public void loadDeepNews() {
        Map<String, Object> params = new HashMap<>();
        // page_num carries pageNum as already advanced by onPullUpToRefresh or reset to 1 by a
        // reload.
        params.put("page_num", pageNum);
        params.put("page_size", 10);
        params.put("type", newsType);
        RequestHelper.sendGet(ApiUrls.deepNewsUrl, params, new JsonResultHandler<ArticleItem>() {
            @Override
            public Type getDataType() {
                return new TypeToken<ArticleItem>() {
                }.getType();
            }

            @Override
            public void onHttpSuccess(ArticleItem result) {
                if (result.code == 200 && result.getData() != null) {
                    if (pageNum == 1) {
                        // Clearing only on page 1 makes later pages append; the cleared list is
                        // the same object the adapter holds.
                        deepNewsList.clear();
                        // An empty or null top list leaves the previous adapter contents, the
                        // list its taps read and the divider visibility unchanged.
                        if (result.getData().getTop_list() != null && result.getData().getTop_list().size() > 0) {
                            topList = result.getData().getTop_list();
                            topNewsAdapter.setArticles(topList);
                            topDivider.setVisibility(View.VISIBLE);
                        }
                    }
                    // Removing first keeps the footer from being added twice when several empty
                    // pages arrive in a row, and drops it once a page brings articles again.
                    listView.removeFooterView(getContentView());
                    // A non-empty page re-enables loading more from the end. An empty page shows
                    // the footer (not a row a tap opens) and limits the list to pull-from-start,
                    // which stops further paging.
                    if (result.getData().getDeepnews_list() != null && result.getData().getDeepnews_list().size() != 0) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        deepNewsList.addAll(result.getData().getDeepnews_list());
                        deepNewsAdapter.setArticles(deepNewsList);
                        deepNewsAdapter.notifyDataSetChanged();
                    } else {
                        listView.addFooterView(getContentView(), null, false);
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                // Runs for every success callback, including rejected codes, so the pull indicator
                // stops even when no rows change.
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onHttpFailure(int statusCode, String message) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                }
                // A failed next page is asked for again on the next pull.
                if (pageNum > 1) {
                    // For example, a pull-up moves pageNum from 2 to 3; if page 3 fails it drops
                    // back to 2, while a failed page 1 stays at 1.
                    pageNum--;
                }
            }
        });
    }


    public void initView(View rootView) {

        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // BOTH allows pull-down reload and pull-up paging; loadDeepNews switches to
        // PULL_FROM_START when a page comes back empty and back to BOTH when one has rows.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 加载下一页
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum is incremented before the request and rolled back if the request fails.
                pageNum++;
                loadDeepNews();
            }

            // 从第一页重新加载
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadBanners();
                loadDeepNews();
            }
        });

        // The inner ListView takes the adapter, header and footer, so row clicks are handled on it
        // rather than on the wrapper.
        listView = pullToRefreshListView.getRefreshableView();


        // 点击Item监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // position 代表第几个Item
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowid) {
                // Position 0 is the header added in initView, so taps on it are ignored and row
                // positions are shifted by one: position 3 opens deepNewsList index 2.
                if (position == 0) {
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", deepNewsList.get(position - 1).getTid());
                    bundle.putString("title", deepNewsList.get(position - 1).getTitle());
                    ActivityNavigator.startActivity(context, NewsDetailActivity.class, bundle);
                }
            }
        });


        // The adapter wraps deepNewsList itself, so clearing and appending in loadDeepNews show up
        // once it is notified.
        deepNewsAdapter = new ArticleListAdapter2(context, deepNewsList);
        listView.setAdapter(deepNewsAdapter);

        initHeader();
        // Being the only header, it alone occupies position 0, which the row click handler relies
        // on.
        listView.addHeaderView(headerView);

    }

}
