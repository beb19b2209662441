/*
 * Shows one news-flash article with its headline line, text, images, labels, related items, expert
 * remarks and comments, plus share and comment actions. The article comes either whole in the
 * launching intent or only as an id: onCreate records the id and starts a GET request, and
 * initData binds the views and renders whatever article is already held. When the request returns
 * code 200, the server copy replaces the held article, and fillArticleInfo, updateLists and
 * updateArticleView redraw the screen from it and from the three lists it carries. The article,
 * tid and list fields are the state these steps share. The share buttons capture the scroll
 * content as an image and send it with tid.
 */
package com.caldefen.app.ui.telegraph;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.CommentListAdapter;
import app.ui.adapter.ExpertRemarkAdapter;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.ScreenshotUtil;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.CommentBean;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.ArticleDetailItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.comment.CommentListActivity;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.label.LabelDeatilActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.view.BottomCommentView;
import com.caldefen.app.ui.view.CommentDialogFragment;
import com.caldefen.app.ui.view.NineGridTestLayout;
import com.caldefen.app.ui.view.NonScrollListView;
import com.caldefen.app.ui.workstation.data.ExpertDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelegraphDetailActivity extends BaseAppNavbarActivity implements View.OnClickListener {
    /**
     * The article being shown. onCreate sets it from the intent when type is 0; otherwise it stays
     * null until loadArticle's request succeeds and replaces it with the server copy. Every render
     * and share path checks it for null first.
     */
    public ArticleBean article;
    /**
     * These three lists are filled only from a successful detail response and are read by
     * updateLists; they stay null before that.
     */
    public ArrayList<ArticleBean> newsList;
    public ArrayList<UserInfoBean> expertList;
    public ArrayList<CommentBean> commentList;
    public TextView titleView;
    public TextView contentView3;
    public LinearLayout imageContainer;
    public TextView timeView;
    public TextView viewCountView;
    public TextView dateView;
    public LinearLayout labelContainer;
    public NineGridTestLayout imageGridLayout;
    public TextView summaryView;

    public LinearLayout newsContainer;

    public LinearLayout expertContainer;
    public NonScrollListView expertListView;
    public ExpertRemarkAdapter expertAdapter;

    public ImageView emptyCommentImage;
    public NonScrollListView commentListView;
    public CommentListAdapter commentAdapter;

    public BottomCommentView bottomCommentView;
    public CommentDialogFragment commentDialog;
    public Context context;
    /**
     * The article id, sent as "id" in the detail request and reused for the comment list, the
     * comment dialog and every share call.
     */
    public String tid;
    public TextView weekView;
    public ImageView headerImage;
    public BaseApplication app;
    /**
     * Starts empty. Each time fillArticleInfo finds images, it is replaced by a new list copied
     * element by element from the article's image array.
     */
    public ArrayList<String> imageUrls=new ArrayList<>();
    public ScrollView contentScroll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_telegraph_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitleImage(R.drawable.ic_nav);
        navbar.setRightDrawable(R.drawable.drafts_share);
        bindViews();
        // The navbar's right item and the bottom bar's share button run the same capture-and-share
        // step.
        navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View v) {
                if (article != null) {
                    // The scroll view has no height until it has been laid out with content, so a
                    // tap before then is dropped rather than capturing a zero-height view.
                    if (contentScroll.getHeight() == 0) {
                        return;
                    }
                    // The screenshot of the whole scroll content goes to the inherited shareImage
                    // with the id and the same type 1 that is passed to the comment list and the
                    // comment dialog.
                    shareImage(ScreenshotUtil.captureView(contentScroll), tid, 1);

                }

            }
        });
        timeView = (TextView) findViewById(R.id.timeView);
        summaryView = (TextView) findViewById(R.id.summaryView);
        imageGridLayout = (NineGridTestLayout) findViewById(R.id.imageGrid);
        dateView = (TextView) findViewById(R.id.dateView);
        viewCountView = (TextView) findViewById(R.id.viewCountView);
        labelContainer = (LinearLayout) findViewById(R.id.labelContainer);
        newsContainer = (LinearLayout) findViewById(R.id.newsContainer);
        // All four platform buttons route to onClick below, which picks the share target by view
        // id.
        findViewById(R.id.fenxiang_weixincircle).setOnClickListener(this);
        findViewById(R.id.fenxiang_qq).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        findViewById(R.id.fenxiang_weixin).setOnClickListener(this);

        expertContainer = (LinearLayout) findViewById(R.id.expertContainer);
        expertListView = (NonScrollListView) findViewById(R.id.expertList);
        TextView expertTitle = (TextView) findViewById(R.id.expertTitle);
        // The adapter is built with the list as it stands when views are bound, which is null
        // until loadArticle's callback has run; updateLists later hands it the loaded list through
        // setUsers.
        expertAdapter = new ExpertRemarkAdapter(context, expertList);
        expertListView.setAdapter(expertAdapter);

        // Opening an expert needs a logged-in session, which is checked by a non-empty token. It
        // is then allowed only for user role 2; every other role gets the reporter-only toast.
        expertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(TextUtils.isEmpty(app.getSession().getToken())){
                    ActivityNavigator.startActivity(context, ReporterLoginActivity.class);
                } else {
                    if(app.getSession().getUserRole() == 2){
                        Intent intent = new Intent(context, ExpertDetailActivity.class);
                        // The position indexes expertList directly, the same list the adapter was
                        // given, so the clicked row and the passed user match.
                        intent.putExtra("expertinfo", expertList.get(position));
                        startActivity(intent);
                    }else{
                        ToastUtil.show(context, "该功能只针对记者用户开放");
                    }
                }

            }
        });

        emptyCommentImage = (ImageView) findViewById(R.id.emptyCommentImage);
        commentListView = (NonScrollListView) findViewById(R.id.commentList);
        // As with experts, the comment adapter starts with the current list and gets the loaded
        // one later through setComments.
        commentAdapter = new CommentListAdapter(context, commentList);
        commentListView.setAdapter(commentAdapter);

        bottomCommentView = (BottomCommentView) findViewById(R.id.bottomCommentView);
        // Same height guard and share call as the navbar's right item.
        bottomCommentView.setShareClickListerner(new BottomCommentView.CommentClickListener() {
            @Override
            public void onClick(View v, ImageView view) {
                if (article != null) {
                    if (contentScroll.getHeight() == 0) {
                        return;
                    }
                    shareImage(ScreenshotUtil.captureView(contentScroll), tid, 1);
                }
            }
        });
        // Opens the full comment list for this article, passing the id and type 1 in a Bundle.
        bottomCommentView.setCommentListListerner(new BottomCommentView.CommentClickListener() {
            @Override
            public void onClick(View v, ImageView view) {
                Bundle data = new Bundle();
                data.putString("id", tid);
                data.putInt("type", 1);
                ActivityNavigator.startActivity(context, CommentListActivity.class, data);
            }
        });
        bottomCommentView.setCommentTextClickListerner(new BottomCommentView.CommentClickListener() {
            @Override
            public void onClick(View v, ImageView view) {
                // showCommentDialog may send the user to login instead, in which case this
                // listener is never attached to a dialog and never runs.
                showCommentDialog(tid, new CommentDialogFragment.CommentActionListener() {
                    @Override
                    public void onCommentAdded(CommentBean comment) {
                        // The count is raised locally rather than reloaded (once the article has
                        // loaded), and then the dialog is dismissed through the back stack.
                        if (article != null) {
                            article.setComment_num(article.getComment_num() + 1);
                            bottomCommentView.setCommentCount(article.getComment_num());
                        }
                        onBackPressed();
                    }

                    @Override
                    public void onCommentSubmitted(String commentText) {
                        onBackPressed();
                    }
                });
            }
        });

        // When the article came in the intent, these two calls render it at once. When only the id
        // came, article is still null here unless the response has already been handled, and both
        // calls return early.
        fillArticleInfo();
        updateArticleView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context must be set before loadArticle, which uses it for the error toast.
        context = this;
        // The "type" extra defaults to 0, so a launch that sets no type (as the related-news rows
        // in updateLists do) takes the whole article from "detailinfo". Any other value means only
        // a "tid" string was passed.
        if (getIntent().getIntExtra("type", 0) == 0) {
            article = (ArticleBean) getIntent().getSerializableExtra("detailinfo");
            tid = article.getTid();
        } else {
            tid = getIntent().getStringExtra("tid");
        }
        app = (BaseApplication) getApplication();
        // The request starts before super.onCreate. Its success callback writes to views found in
        // initData, so those views must be bound by the time the response is handled.
        loadArticle();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void showCommentDialog(String aid, CommentDialogFragment.CommentActionListener listener) {
        // Login is judged here by the application's static session key being null or empty, not by
        // the session token checked for the expert list.
        if (BaseApplication.getSessionKey() == null || "".equals(BaseApplication.getSessionKey())) {
            ActivityNavigator.startActivity(context, ReporterLoginActivity.class);
        } else {
            commentDialog = new CommentDialogFragment();
            commentDialog.setListener(listener);
            // Each tap builds a new fragment with empty text, type 1 and this article's id.
            commentDialog.setInitialText("");
            commentDialog.setType(1);
            commentDialog.setNewsId(aid);
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The fragment is added over the whole content area and pushed on the back stack,
            // which is why the listener callbacks close it with onBackPressed.
            tx.add(android.R.id.content, commentDialog)
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void loadArticle() {

        // With no id, no request is sent and the user sees only the toast.
        if (TextUtils.isEmpty(tid)) {
            ToastUtil.show(context, "新闻出错");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", tid);

        // The response is parsed into ArticleDetailItem using the Gson type returned by
        // getDataType.
        RequestHelper.sendGet(ApiUrls.newsFlashDetailUrl, map, new JsonResultHandler<ArticleDetailItem>() {
            @Override
            public void onHttpSuccess(ArticleDetailItem result) {
                // Only code 200 updates the screen. Other codes and HTTP failures leave whatever
                // is already shown unchanged.
                if (result.code == 200) {
                    article = result.getData();
                    // fillArticleInfo runs before the lists are stored; updateLists then runs, and
                    // updateArticleView comes last.
                    fillArticleInfo();

                    newsList = result.getData().getNews_list();
                    expertList = result.getData().getExpert_list();
                    commentList = result.getData().getComment_list();
                    updateLists();
                    updateArticleView();

                }
            }

            @Override
            public void onHttpFailure(int statusCode, String error) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<ArticleDetailItem>() {
                }.getType();
            }
        });
    }

    public void bindViews() {
        contentScroll = (ScrollView) findViewById(R.id.contentScroll);
        weekView = (TextView) findViewById(R.id.weekView);
        titleView = (TextView) findViewById(R.id.titleView);
        contentView3 = (TextView) findViewById(R.id.contentView3);
        imageContainer = (LinearLayout) findViewById(R.id.imageContainer);

        headerImage = (ImageView) findViewById(R.id.headerImage);
        NineGridTestLayout imageLayout = (NineGridTestLayout) findViewById(R.id.imageLayout);
        // The header image always loads the fixed QR code URL, whatever the article.
        ImageLoader.getInstance().displayImage(ApiUrls.qrCodeUrl, headerImage);
        

    }

    public void updateArticleView() {
        // With no article held it returns without change, so the scroll view keeps its layout
        // visibility.
        if (article == null) { return; }

        contentScroll.setVisibility(View.VISIBLE);
        titleView.setText(article.getTitle());
        contentView3.setText(article.getContent());
        // Any nonzero is_red turns the title and body red; a zero value leaves their colors as
        // they are.
        if (article.getIs_red() != 0) {
            titleView.setTextColor(getResources().getColor(R.color.red));
            contentView3.setTextColor(getResources().getColor(R.color.red));
        }



        if (article.getImg_list() != null && article.getImg_list().length > 0) {
            // Old image views are cleared first, so calling this again after the request returns
            // does not stack a second copy.
            imageContainer.removeAllViews();
            for (String imgUrl : article.getImg_list()) {
                ImageView imageView = new ImageView(context);
                // Each image spans the container width with wrap-content height. adjustViewBounds
                // lets the height follow the bitmap's aspect ratio, and images sit 10 pixels
                // apart.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = 10;
                imageView.setLayoutParams(lp);
                imageView.setAdjustViewBounds(true);
                ImageLoader.getInstance().displayImage(imgUrl, imageView);

                imageContainer.addView(imageView);
            }
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.GONE);
        }
        weekView.setText(article.getweek2());

    }

    public void updateLists() {
        if (newsList != null && newsList.size() > 0) {
            // Each related item becomes an inflated row appended to newsContainer. The container
            // is shown once there is at least one row and hidden when the list is null or empty.
            for (final ArticleBean news : newsList) {
                newsContainer.setVisibility(View.VISIBLE);
                View newsView = View.inflate(context, R.layout.item_related_news, null);
                TextView titleView = (TextView) newsView.findViewById(R.id.itemTitle);
                titleView.setText(news.getTitle());
                newsContainer.addView(newsView);
                newsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routing by belong: 1 reopens this screen with the whole bean (no type
                        // extra, so onCreate reads "detailinfo"), 3 opens the drafts detail with
                        // the bean, and any other value opens the general news detail with only
                        // the id and title.
                        if (news.getBelong() == 1) {
                            Intent intent = new Intent(context, TelegraphDetailActivity.class);
                            intent.putExtra("detailinfo", news);
                            startActivity(intent);
                        } else if (news.getBelong() == 3) {
                            Intent intent = new Intent(context, NewsdraftsDetailActivity.class);
                            intent.putExtra("detailinfo", news);
                            startActivity(intent);
                        } else {
                            Bundle data = new Bundle();
                            data.putString("id", news.getTid());
                            data.putString("title", news.getTitle());
                            ActivityNavigator.startActivity(context, NewsDetailActivity.class, data);
                        }
                    }
                });
            }
        } else {
            newsContainer.setVisibility(View.GONE);
        }


        // When there are experts the adapter gets the list; when there are none the whole expert
        // section is hidden.
        if (expertList != null && expertList.size() > 0) {
            expertAdapter.setUsers(expertList);
        } else {
            expertContainer.setVisibility(View.GONE);
        }

        // A non-empty comment list is shown; otherwise only the empty-state image is made visible.
        if (commentList != null && commentList.size() > 0) {
            commentListView.setVisibility(View.VISIBLE);
            commentAdapter.setComments(commentList);
        } else {
            emptyCommentImage.setVisibility(View.VISIBLE);
        }
    }

    public void fillArticleInfo() {
        // Nothing is filled when there is no article or its content is empty, so the time line,
        // images and labels all wait for an article with text.
        if( article == null || TextUtils.isEmpty(article.getContent()) ) return;
        if (article.getIs_red()!= 0) {
            timeView.setTextColor(getResources().getColor(R.color.red));
            summaryView.setTextColor(getResources().getColor(R.color.red));
        }
        String content = "";
        // For example, hour "09:30" and title "Rates" give "09:30【Rates】". With an empty title the
        // line is "09:30 ", and the content follows in summaryView.
        if (!TextUtils.isEmpty(article.getTitle())) {
            content = article.getHour() + "【" + article.getTitle() + "】";
        } else {
            content = article.getHour() + " ";
        }

        // A view count of 25 shows as "25阅读".
        viewCountView.setText(article.getView_num() + "阅读");
        timeView.setText(content);
        summaryView.setText(article.getContent());
        // The bottom bar's count starts from the article; onCommentAdded later raises it by one
        // locally.
        bottomCommentView.setCommentCount(article.getComment_num());
        dateView.setText(article.getdate());
        if(article.getImg_list()!=null && article.getImg_list().length>0){
            imageUrls=new ArrayList<>();
            for (int i=0;i<article.getImg_list().length;i++){
                imageUrls.add(article.getImg_list()[i]);
            }
            imageGridLayout.setIsShowAll(true);
            imageGridLayout.setUrlList(imageUrls);
            // A tapped grid image is passed to the inherited showImageDialog with its index, its
            // URL and the full URL list.
            imageGridLayout.setClickImage(new NineGridTestLayout.ImageClickListener() {
                @Override
                public void onImageClick(int index, String url, List<String> urlList) {
                    showImageDialog(index,url,urlList);
                }
            });
        }
        if (article.getLabels() != null && article.getLabels().size() > 0) {
            labelContainer.setVisibility(View.VISIBLE);
            // Labels are cleared and rebuilt on each call. Each row opens the label detail screen
            // with its LabelsBean under "labelinfo".
            labelContainer.removeAllViews();
            for (final LabelsBean label : article.getLabels()) {
                View labelView = View.inflate(context, R.layout.item_detail_label, null);
                TextView labelTitle = (TextView) labelView.findViewById(R.id.labelTitle);
                labelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LabelDeatilActivity.class);
                        intent.putExtra("labelinfo", label);
                        startActivity(intent);
                    }
                });
                labelTitle.setText(label.getName());
                labelContainer.addView(labelView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Same zero-height guard as the other share buttons, checked before the view id is looked
        // at.
        if (contentScroll.getHeight() == 0) {
            return;
        }
        // the content is made visible only while its screenshot is taken for sharing
        switch (view.getId()) {
            // The cases differ only in the SHARE_MEDIA constant chosen by the button id; each
            // passes the same screenshot, id and type 1.
            case R.id.fenxiang_weixin:
                contentScroll.setVisibility(View.VISIBLE);
                shareImageToMedia(ScreenshotUtil.captureView(contentScroll), SHARE_MEDIA.WEIXIN, tid, 1);
                contentScroll.setVisibility(View.GONE);
                break;
            case R.id.fenxiang_weixincircle:
                contentScroll.setVisibility(View.VISIBLE);
                shareImageToMedia(ScreenshotUtil.captureView(contentScroll), SHARE_MEDIA.WEIXIN_CIRCLE, tid, 1);
                contentScroll.setVisibility(View.GONE);
                break;
            case R.id.fenxiang_qq:
                contentScroll.setVisibility(View.VISIBLE);
                shareImageToMedia(ScreenshotUtil.captureView(contentScroll), SHARE_MEDIA.QQ, tid, 1);
                contentScroll.setVisibility(View.GONE);
                break;
            case R.id.weibo:
                contentScroll.setVisibility(View.VISIBLE);
                shareImageToMedia(ScreenshotUtil.captureView(contentScroll), SHARE_MEDIA.SINA, tid, 1);
                contentScroll.setVisibility(View.GONE);
                break;
        }
    }
}
