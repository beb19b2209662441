/*
 * Shows one label (topic) with a blurred header, a follow toggle and a paged list of its articles,
 * and shares those articles. The label arrives as an intent extra, and loadArticles asks for pages
 * of ten by topicId into the shared articles list, which backs the adapter. The follow button
 * keeps isFollowed, the local session and the shown follower count in step. Sharing goes one of
 * two ways: a web link, or a screenshot of a hidden share layout taken once all of that article's
 * images have loaded. The loadedImageCount and shownArticle counters decide when that happens.
 */
package com.caldefen.app.ui.label;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.api.ShareHelper;
import app.api.TopicFollower;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.model.object.LabelArticleItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import app.ui.adapter.ArticleAdapter;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.LabelUtil;
import com.caldefen.app.util.ScreenshotUtil;
import com.caldefen.app.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LabelDeatilActivity extends BaseAppNavbarActivity implements View.OnClickListener, ArticleAdapter.ShareListener {
    /**
     * Pull-to-refresh wrapper around listView; its mode is switched between both directions and
     * start-only as pages run out.
     */
    public PullToRefreshListView pullListView;
    public ListView listView;
    /**
     * Lazily inflated "load" footer; the same instance is added and removed, so getContentView
     * must keep returning it.
     */
    public View footerView;

    /**
     * One-based page asked for next; reset to 1 on pull-down, raised on pull-up and lowered again
     * when that request fails.
     */
    public int pageNum = 1;

    /**
     * Backing list of the adapter; cleared on a fresh first page and appended to on later pages,
     * so adapter positions index it directly.
     */
    public ArrayList<ArticleBean> articles;
    public ArticleAdapter adapter;
    /**
     * Topic key sent with every request and used in the session's followed-label store; set in
     * onCreate from the label's tid, or its id when tid is empty.
     */
    public String topicId = "";

    //标签headerview相关
    public TextView followButton;
    /**
     * Mirrors the follow button's state and chooses follow or unfollow in onClick; true only after
     * a successful follow, a successful unfollow resets it, or the session already holds topicId.
     */
    public boolean isFollowed = false;
    public View headerView;
    public TextView focusNumView;
    public LabelsBean label;
    public Context context;

    //分享显示文章布局对象
    public ScrollView scrollView;
    public TextView weekView;
    public TextView titleView;
    public TextView contentTextView;
    public LinearLayout imageContainer;

    /**
     * 扫描二维码
     */
    public ImageView coverView;
    /**
     * Number of images of the shown article that have finished loading, failed or been cancelled;
     * compared with the image count to start the screenshot.
     */
    public int loadedImageCount = 0;
    /** Numbers each article shown, so that images of an earlier one don't count for the next. */
    public int shownArticle = 0;
    public RelativeLayout headerContainer;
    public RelativeLayout backgroundView;

    /**
     * Inflates the footer on first use with context, so it needs onCreate to have set context
     * first, and returns that same view after.
     */
    @Override
    public View getContentView() {
        if (footerView == null) {
            footerView = View.inflate(context, R.layout.load_layout, null);
        }
        return footerView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow lives in the header view, which initHeader wires to this listener.
            case R.id.back:
                finish();
                break;
            case R.id.follow:
                //关注标签
                if (!isFollowed) {
                    // Button, flag and follower count change only in the success callback; a
                    // failed follow leaves everything as it was.
                    TopicFollower.followTopic(context, topicId, null, new TopicFollower.FollowCallback() {
                        @Override
                        public void onFollowSuccess() {
                            followButton.setText("已关注");
                            isFollowed = true;
                            followButton.setTextColor(context.getResources().getColor(R.color.rgba_899dab));
                            followButton.setBackgroundResource(R.drawable.shape_btn_follow);
                            // Bumps the local copy of the count so the header updates without
                            // reloading; the next first page overwrites it with the server's
                            // data_ext.
                            label.setFocus_num(label.getFocus_num() + 1);
                            focusNumView.setText(label.getFocus_num() + "人关注");
                            ToastUtil.show(context, "关注成功");
                        }

                        @Override
                        public void onFollowFailure() {
                        }
                    });
                } else {
                    // The unfollow request is asynchronous; the button and session change in its
                    // success handler, while the count below drops at once.
                    unfollowTopic();
                    // The guard keeps the shown count from going below zero, e.g. a count of 0
                    // stays 0.
                    if (label.getFocus_num() > 0) {
                        label.setFocus_num(label.getFocus_num() - 1);
                        focusNumView.setText(label.getFocus_num() + "人关注");
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        articles = new ArrayList<>();
        // The label extra is read without a null check, so the caller must always pass
        // "labelinfo".
        label = (LabelsBean) getIntent().getSerializableExtra("labelinfo");
        topicId = label.getTid();
        if (TextUtils.isEmpty(topicId)) {
            topicId = label.getId();
        }
        // The request starts before super.onCreate; its handler uses pullListView, listView,
        // adapter and focusNumView, so these must be set up by the time the response comes back.
        loadArticles();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.label_detail_activity;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setVisibility(View.GONE);
        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        // 设置刷新模式
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        pullListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
        // 监听刷新
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                // pageNum goes back to 1 before loading, which makes the success handler clear the
                // list instead of appending.
                loadArticles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                loadArticles();
            }
        });
        listView = pullListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header view takes adapter position 0, so article i sits at position i + 1;
                // tapping the first article gives position 1 and reads articles.get(0).
                if (position > 0) {  //过滤掉头部headerview
                    Bundle bundle = new Bundle();
                    // belong picks the screen: 1 opens the telegraph detail with the whole bean, 3
                    // the draft detail with the whole bean, and any other value the news detail
                    // with just tid and title.
                    if (articles.get(position - 1).getBelong() == 1) { //快讯
                        Intent intent = new Intent(context, TelegraphDetailActivity.class);
                        intent.putExtra("detailinfo", articles.get(position - 1));
                        startActivity(intent);
                    } else if (articles.get(position - 1).getBelong() == 3) { //快讯草稿
                        Intent intent = new Intent(context, NewsdraftsDetailActivity.class);
                        intent.putExtra("detailinfo", articles.get(position - 1));
                        startActivity(intent);
                    } else {
                        bundle.putString("id", articles.get(position - 1).getTid());
                        bundle.putString("title", articles.get(position - 1).getTitle());
                        ActivityNavigator.startActivity(context, NewsDetailActivity.class, bundle);
                    }
                }
            }
        });
        // The adapter gets the same list instance that loadArticles fills, and setArticles is
        // called after each change to refresh it.
        adapter = new ArticleAdapter(context, articles);
        //设置监听
        adapter.setListener(this);

        listView.setAdapter(adapter);
        //初始化headerview
        initHeader();
        listView.addHeaderView(headerView);
        //初始化分享显示界面
        initViews();
    }

    /**
     * Binds the off-list share layout: a scroll view holding week, title, content, image slots and
     * a QR code image, filled by showArticle and captured by shareScreenshot.
     */
    public void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        coverView = (ImageView) findViewById(R.id.img_qrcode);
        ImageLoader.getInstance().displayImage(ApiUrls.qrCodeUrl, coverView);

        weekView = (TextView) findViewById(R.id.item_week_text);
        titleView = (TextView) findViewById(R.id.item_title_text);
        contentTextView = (TextView) findViewById(R.id.item_content_text);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);
    }

    public void initHeader() {
        headerView = View.inflate(context, R.layout.label_detail_header, null);
        // backgroundView holds the blurred image behind headerContainer; the two are sized to
        // match below.
        backgroundView = headerView.findViewById(R.id.background_image);
        headerContainer = headerView.findViewById(R.id.lablehead);
        headerView.findViewById(R.id.back).setOnClickListener(this);
        TextView nameView = headerView.findViewById(R.id.topic);
        focusNumView = headerView.findViewById(R.id.attentionnumber);
        TextView remarkView = headerView.findViewById(R.id.topicdes);
        followButton = headerView.findViewById(R.id.follow);
        followButton.setOnClickListener(this);
        if (label != null) {
            nameView.setText(label.getName());
            focusNumView.setText(label.getFocus_num() + "人关注");
            remarkView.setText(label.getRemark());
            if (!TextUtils.isEmpty(label.getHead_img())) {
                // Glide loads the label image centre-cropped and blurred with radius 50, then sets
                // it as the background drawable instead of an ImageView source, so it stretches
                // with the header.
                Glide.with(this)
                        .load(label.getHead_img())
                        .centerCrop()
                        .placeholder(R.drawable.img_default)
                        .error(R.drawable.news_detail_baseline_loss)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(50)))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                backgroundView.setBackground(drawable);
                            }
                        });
            }
            //查询本地已关注的qtopic列表，看是否存在已关注的qtopic数据
            if (BaseApplication.session.hasLabel(topicId)) {
                isFollowed = true;
                followButton.setText("已关注");
                followButton.setTextColor(context.getResources().getColor(R.color.rgba_899dab));
                followButton.setBackgroundResource(R.drawable.shape_btn_follow);
            }
        }
        //头部的高度跟随内容布局改变
        headerContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
                params.height = headerContainer.getHeight();
                backgroundView.setLayoutParams(params);
            }
        });
    }

    /**
     * 获取文章列表
     */
    public void loadArticles() {
        // Page request: page_num from pageNum, a fixed page_size of 10, and the topic.
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", pageNum);
        params.put("page_size", 10);
        params.put("topic_id", topicId);
        RequestHelper.sendGet(ApiUrls.topicNewsListUrl, params, new JsonResultHandler<LabelArticleItem>() {
            @Override
            public Type getDataType() {
                return new TypeToken<LabelArticleItem>() {
                }.getType();
            }

            @Override
            public void onHttpSuccess(LabelArticleItem listBean) {
                // The list changes only when code is 200 and data is present; the refresh spinner
                // is stopped in every case below.
                if (listBean.code == 200) {
                    if (listBean.getData() != null) {
                        // A first page resets state from earlier loads: empty list, both pull
                        // directions, no end footer, and the follower count from data_ext.
                        if (pageNum == 1) {
                            articles.clear();
                            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                            listView.removeFooterView(getContentView());
                            label.setFocus_num(listBean.data_ext);
                            focusNumView.setText(listBean.data_ext + "人关注");
                        }
                        // An empty page means no more articles: pull-up is turned off and the
                        // footer is added as a non-selectable row. Pull-down puts both back.
                        if (listBean.getData().size() == 0) { //全部加载了
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            listView.addFooterView(getContentView(), null, false);
                        }
                        // Appends after the clear above, so a first page replaces the list and a
                        // later page extends it.
                        articles.addAll(listBean.getData());
                        adapter.setArticles(articles);
                    }
                }
                if (pullListView != null) {
                    pullListView.onRefreshComplete();
                }
            }

            @Override
            public void onHttpFailure(int statusCode, String errorMessage) {
                if (pullListView != null) {
                    pullListView.onRefreshComplete();
                }
                // A failed next page is asked for again on the next pull.
                if (pageNum > 1) {
                    pageNum--;
                }
            }
        });
    }

    /**
     * 取消关注topic
     */
    public void unfollowTopic() {
        Map<String, Object> params = new HashMap<>();
        params.put("topic_id", topicId);

        RequestHelper.sendPost(ApiUrls.cancelFocusTopicUrl, params, new JsonResultHandler<BaseObject>() {
            @Override
            public Type getDataType() {
                return new TypeToken<BaseObject>() {
                }.getType();
            }

            @Override
            public void onHttpSuccess(BaseObject response) {
                // Only code 200 clears isFollowed, resets the button to its unfollowed colours and
                // removes topicId from the session.
                if (response.code == 200) {
                    isFollowed = false;
                    followButton.setText("+ 关注");
                    followButton.setTextColor(context.getResources().getColor(R.color.rgba_EA8518));
                    followButton.setBackgroundResource(R.drawable.shape_btn_unfollow);
                    BaseApplication.session.removeLabel(topicId);
                }
            }

            @Override
            public void onHttpFailure(int statusCode, String errorMessage) {
            }
        });
    }

    /**
     * position comes from the adapter and indexes articles directly, with no header offset as in
     * item clicks.
     */
    @Override
    public void onShareClick(final ArticleBean article, final int position) {
        if (article != null) {
            // Telegraph items and their drafts are shared as a screenshot of a rendered layout;
            // other articles are shared as a web link built from the article tid.
            if (article.getBelong() == 1 || article.getBelong() == 3) { //是快讯或快讯草稿
                showArticle(article, position);
            } else {
                String shareUrl = ApiUrls.deepNewsWebUrl + article.getTid();
                shareWebWithListener(shareUrl, article.getCover_img(), article.getTitle(), article.getContent(), new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        //增加分享数
                        articles.get(position).setShare_num(articles.get(position).getShare_num() + 1);
                        adapter.setArticles(articles);
                        // Reports the share to the server by tid and belong, the same as the
                        // screenshot path does.
                        ShareHelper.shareItem(article.getTid(), article.getBelong());
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                });
            }
        }
    }

    /**
     * 显示需要分享的文章对象
     */
    public void showArticle(final ArticleBean article, final int position) {
        // Both counters are set before any image request, so each load callback can check it still
        // belongs to this article.
        loadedImageCount = 0;  //初始化加载的数量
        // Captures this showing's number; any callback whose number no longer matches shownArticle
        // comes from an earlier share and is ignored.
        final int shown = ++shownArticle;
        // The share layout must be visible so it gets laid out and has a size before
        // shareScreenshot captures it.
        scrollView.setVisibility(View.VISIBLE);
        titleView.setText(article.getTitle());
        contentTextView.setText(article.getContent());
        weekView.setText(article.getweek());
        // The layout is reused for every share, so the colour is set for red and plain articles alike.
        int textColor = getResources().getColor(article.getIs_red() != 0 ? R.color.text_title_red : R.color.color_text_black);
        titleView.setTextColor(textColor);
        contentTextView.setTextColor(textColor);

        // Clears the image views of the previous share, because the container is reused.
        imageContainer.removeAllViews();
        imageContainer.setVisibility(View.GONE);
        if (article.getImg_list() != null && article.getImg_list().length > 0) {
            for (String imageurl : article.getImg_list()) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Full-width images with bounds adjusted keep their aspect ratio, stacked with a
                // 10-pixel gap.
                layoutParams.bottomMargin = 10;
                imageView.setLayoutParams(layoutParams);
                imageView.setAdjustViewBounds(true);
                ImageLoader.getInstance().displayImage(imageurl, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed image is routed to onLoadingComplete so it still counts;
                        // otherwise the count could never reach the total and the share would
                        // never start.
                        onLoadingComplete(imageUri, view, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Failed and cancelled images count as done too; images of an article
                        // shown before this one don't count.
                        if (shown != shownArticle) return;
                        loadedImageCount += 1;  //加载完一个数量加1
                        // Sharing starts only when every image is done, e.g. with three URLs on
                        // the third callback, so the screenshot includes all images that loaded.
                        if (loadedImageCount == article.getImg_list().length) {  //全部加载完成以后再分享
                            shareScreenshot(article, position);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        onLoadingComplete(imageUri, view, null);
                    }
                });
                imageContainer.addView(imageView);
            }
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            // With no images there is nothing to wait for, so the screenshot is started at once.
            shareScreenshot(article, position);
        }
    }

    /**
     * 截图分享显示对象
     */
    public void shareScreenshot(final ArticleBean article, final int position) {
        // Posted so the capture runs after the layout pass caused by the visibility and text
        // changes in showArticle.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // A zero height means the layout was not measured; the run stops without capturing
                // or sharing and leaves the scroll view visible.
                if (scrollView.getHeight() == 0) {
                    return;
                }
                Bitmap bitmap = ScreenshotUtil.captureView(scrollView);
                // Hidden right after capture, since the bitmap already holds the rendered article.
                scrollView.setVisibility(View.GONE);
                shareImageWithListener(bitmap, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        //增加分享数
                        articles.get(position).setShare_num(articles.get(position).getShare_num() + 1);
                        adapter.setArticles(articles);
                        ShareHelper.shareItem(article.getTid(), article.getBelong());
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                });
            }
        });
    }
}
