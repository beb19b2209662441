/*
 * Builds the news-conference home screen. A list header holds a banner and the online and upcoming
 * sections, above a paged list of past conferences with pull-to-refresh. loadConference fills the
 * three header lists and calls updateHeader, while loadArticles fetches one page using the shared
 * pageNum and appends it to articleList. Pulling down resets pageNum to 1 and reloads both;
 * pulling up advances pageNum, and a failed page moves it back. Each item tap, in the header
 * sections, the banner or the list, starts ConfereceDetailActivity with the tapped ArticleBean
 * under "detailinfo".
 */
package com.caldefen.app.ui.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ArticleCoverAdapter;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.object.ConfereceItem;
import com.caldefen.app.model.object.TelegraphItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.chat.FriendChatActivity;
import com.caldefen.app.ui.view.NonScrollListView;
import com.stx.xhb.xbanner.XBanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfereceActivity extends BaseAppNavbarActivity implements View.OnClickListener {
    private Context context;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private ArticleCoverAdapter articleAdapter;
    /**
     * Page numbers are 1-based. The load-more handler increments this, a failed load takes it back,
     * and the refresh handler resets it to 1.
     */
    private int pageNum = 1;
    private View headerView;

    private XBanner banner;

    private LinearLayout onlineLayout;
    private NonScrollListView onlineListView;
    private ArticleCoverAdapter onlineAdapter;

    private LinearLayout soonLayout;
    private NonScrollListView soonListView;
    private ArticleCoverAdapter soonAdapter;

    /**
     * Header data, replaced as a whole by each successful loadConference; updateHeader pushes the
     * new lists to the banner and adapters.
     */
    private ArrayList<ArticleBean> bannerList;
    private ArrayList<ArticleBean> onlineList;
    private ArrayList<ArticleBean> soonList;

    /**
     * All pages loaded so far, in order; a page-1 response clears it before appending.
     */
    private ArrayList<ArticleBean> articleList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conference_home;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down: {
                finish();
                break;
            }
            case R.id.calendar_button: {
                //跳转日历
                ActivityNavigator.startActivity(context, CalendarActivity.class);
                break;
            }
            case R.id.secretary: {
                Bundle bundle = new Bundle();
                // The chat partner is passed in the Bundle as a fixed friend id and display name.
                bundle.putString("friend_id", "1");
                bundle.putString("user_name", "小秘书");
                ActivityNavigator.startActivity(context, FriendChatActivity.class, bundle);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        articleList= new ArrayList<>();

        // The header data and the first page are requested separately, and their callbacks do not
        // depend on each other, so either may finish first.
        loadConference();
        loadArticles();
    }

    public void initHeaderView() {
        // Inflated with no parent because it is later added to the list with addHeaderView.
        headerView = View.inflate(context, R.layout.head_conference_home, null);
        banner = (XBanner) headerView.findViewById(R.id.xBanner);
        initBanner();

        onlineLayout = (LinearLayout) headerView.findViewById(R.id.online_layout);
        onlineListView = (NonScrollListView) headerView.findViewById(R.id.listview_online);
        onlineAdapter = new ArticleCoverAdapter(context, onlineList);
        onlineListView.setAdapter(onlineAdapter);
        onlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转详情
                Intent intent = new Intent(context, ConfereceDetailActivity.class);
                // The listener reads the onlineList field at tap time, so a tap resolves against
                // the list that updateHeader last passed to the adapter.
                intent.putExtra("detailinfo", onlineList.get(position));
                startActivity(intent);
            }
        });

        soonLayout = (LinearLayout) headerView.findViewById(R.id.soon_layout);
        soonListView = (NonScrollListView) headerView.findViewById(R.id.listview_soon);
        soonAdapter = new ArticleCoverAdapter(context, soonList);
        soonListView.setAdapter(soonAdapter);
        soonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转详情
                Intent intent = new Intent(context, ConfereceDetailActivity.class);
                intent.putExtra("detailinfo", soonList.get(position));
                startActivity(intent);
            }
        });
    }

    public void loadArticles() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", pageNum);
        params.put("page_size", 10);

        // page_num and page_size are written into the URL's query string and are also passed in
        // params.
        RequestHelper.sendGet(ApiUrls.historyNewsConferencesUrl + "/"
                        + "?"
                        + "page_num=" + pageNum
                        + "&" + "page_size=10"
                , params
                , new JsonResultHandler<TelegraphItem>() {
                    @Override
                    public void onHttpSuccess(TelegraphItem responseObj) {
                        // The refresh indicator is stopped on every success response, whatever its
                        // code.
                        if (pullToRefreshList != null) {
                            pullToRefreshList.onRefreshComplete();
                        }
                        if (responseObj.code == 200 && responseObj.getData() != null) {
                            // A first page, from startup or a pull-down, clears the old items,
                            // re-enables pull-up and removes the end-of-list footer added after an
                            // earlier empty page.
                            if (pageNum == 1) {
                                articleList.clear();
                                pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                                listView.removeFooterView(getContentView());
                            }
                            // An empty page marks the end, so pull-up is turned off by allowing
                            // only pull-from-start, and the view from getContentView() is added as
                            // a footer that cannot be selected.
                            if (responseObj.getData().size() == 0) {
                                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                listView.addFooterView(getContentView(), null, false);
                            }

                            // Each page is appended and the adapter then gets the whole list, e.g.
                            // two full pages give 20 items.
                            articleList.addAll(responseObj.getData());
                            articleAdapter.setArticles(articleList);
                        } else if (pageNum > 1) {
                            // The page was not loaded, so the next pull-up asks for it again.
                            pageNum--;
                        }
                    }

                    @Override
                    public Type getDataType() {
                        return new TypeToken<TelegraphItem>() {
                        }.getType();
                    }

                    @Override
                    public void onHttpFailure(int statusCode, String errorMsg) {
                        if (pullToRefreshList != null) {
                            pullToRefreshList.onRefreshComplete();
                        }
                        // This is the same rollback as above: with pageNum at 3 after a pull-up, a
                        // failure returns it to 2, so the next pull-up asks for page 3 again. Page
                        // 1 is never decremented.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }
                });
    }


    public void loadConference() {
        HashMap<String, Object> params = new HashMap<>();

        RequestHelper.sendGet(ApiUrls.newsConferencesUrl + "/"
                , params
                , new JsonResultHandler<ConfereceItem>() {
                    @Override
                    public void onHttpSuccess(ConfereceItem responseObj) {
                        // Only the data is checked, not the response code; all three lists are
                        // replaced, even with null values, which updateHeader handles.
                        if (responseObj.getData() != null) {
                            bannerList=responseObj.getData().getBanner_list();
                            onlineList=responseObj.getData().getOnline_newsconference();
                            soonList=responseObj.getData().getSoon_newsconference();
                            updateHeader();
                        }

                    }

                    @Override
                    public Type getDataType() {
                        return new TypeToken<ConfereceItem>() {
                        }.getType();
                    }

                    // A failure leaves the header showing whatever it showed before.
                    @Override
                    public void onHttpFailure(int statusCode, String errorMsg) {

                    }
                });
    }

    private void initBanner() {
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                try {
                    // Before the bean is passed on, news_id is copied into tid and img into
                    // cover_img. Any exception, such as a model of another type, is caught, and
                    // the tap then opens nothing.
                    ArticleBean detailinfo = (ArticleBean) model;
                    detailinfo.setTid(detailinfo.getNews_id());
                    detailinfo.setCover_img(detailinfo.getImg());
                    Intent intent = new Intent(context, ConfereceDetailActivity.class);
                    intent.putExtra("detailinfo", detailinfo);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ArticleBean item = (ArticleBean) model;
                String url=item.getImg();
                TextView title = view.findViewById(R.id.banner_title);
                ImageView image = view.findViewById(R.id.banner_image);
                title.setText(item.getTitle());

                // Images load through Glide with corners rounded by a radius of 15 pixels, and a
                // failed load shows conf_banner_error.
                RequestOptions options = new RequestOptions();
                options.error(R.drawable.conf_banner_error);
                options.transform(new RoundedCorners(15));
                Glide.with(context).load(url).apply(options).into(image);
            }
        });
    }

    public void updateHeader(){
        if(bannerList!=null) {
            // Autoplay is on only when there is more than one banner: a list of 1 gives false and
            // 3 gives true. A null list leaves the banner unchanged.
            banner.setAutoPlayAble(bannerList.size() > 1);
            banner.setBannerData(R.layout.item_conference_banner, bannerList);
        }

        // Each section is shown only when its list is non-null and non-empty; otherwise the whole
        // section layout is hidden, so a null list never reaches the adapter.
        if(onlineList!=null && onlineList.size()>0){
            onlineLayout.setVisibility(View.VISIBLE);
            onlineAdapter.setArticles(onlineList);
        }else{
            onlineLayout.setVisibility(View.GONE);
        }

        if(soonList!=null && soonList.size()>0){
            soonLayout.setVisibility(View.VISIBLE);
            soonAdapter.setArticles(soonList);
        }else{
            soonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The navbar is hidden, and the screen's own down, secretary and calendar buttons are
        // wired to onClick instead.
        navbar.setVisibility(View.GONE);
        findViewById(R.id.down).setOnClickListener(this);
        findViewById(R.id.secretary).setOnClickListener(this);
        findViewById(R.id.calendar_button).setOnClickListener(this);

        pullToRefreshList = findViewById(R.id.pulllistview);
        // BOTH enables pull-down refresh and pull-up paging; loadArticles narrows it to
        // pull-from-start after an empty page and restores it on page 1.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        pullToRefreshList.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum is advanced before the request so that loadArticles asks for the new
                // page; the callbacks move it back on failure.
                pageNum++;
                loadArticles();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging and reloads the header data too, so a pull-down refreshes the
                // whole screen.
                pageNum = 1;
                loadConference();
                loadArticles();
            }
        });

        // 列表代码

        listView = pullToRefreshList.getRefreshableView();

        initHeaderView();
        // addHeaderView is called before setAdapter, which ListView required before API level 19.
        listView.addHeaderView(headerView);
        // 消息适配器
        articleAdapter = new ArticleCoverAdapter(context, articleList);
        // 装载数据
        listView.setAdapter(articleAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own pull-to-refresh header and the header view come first, so
                // articleList index 0 is at position getHeaderViewsCount(); taps on the header
                // view or the footer open nothing.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= articleList.size()) {
                    return;
                }
                //跳转详情
                Intent intent = new Intent(context, ConfereceDetailActivity.class);
                intent.putExtra("detailinfo", articleList.get(index));
                startActivity(intent);
            }
        });
    }
}
