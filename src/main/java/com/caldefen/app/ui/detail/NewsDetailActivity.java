/*
 * Shows one deep-news article whose id and title arrive in the launching intent's extras. onCreate
 * sends the detail request, and initData binds the views, the WebView settings, the list adapters
 * and the click handlers. When the response has code 200, the article, experts, related news,
 * labels and comments are stored in fields, and showDetail fills the screen. The article body is
 * rendered as HTML in a WebView. Its image URLs are collected, and after the page finishes a
 * script is injected so that tapping an image calls back into Java with that image's source and
 * position.
 */
package com.caldefen.app.ui.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.CommentBean;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.model.bean.NewsDetailBean;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.NewsDetailItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.comment.CommentListActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;
import com.caldefen.app.ui.view.BottomCommentView;
import com.caldefen.app.ui.view.CommentDialogFragment;
import com.caldefen.app.ui.view.NonScrollListView;
import com.caldefen.app.ui.workstation.data.ExpertDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.prefs.UserPrefs;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.api.TopicFollower;
import app.ui.adapter.ArticleListAdapter2;
import app.ui.adapter.CommentListAdapter;
import app.ui.adapter.ExpertRemarkAdapter;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.JsImageBridge;
import com.caldefen.app.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sharing from the icons, the navbar and the bottom bar all use the web URL deepNewsWebUrl plus
 * newsId and pass content type 2, the same type used for comments.
 */
public class NewsDetailActivity extends BaseAppNavbarActivity implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_news_detail;
    }
    /**
     * This id is read from the "id" extra and is sent to the detail request, to sharing, to the
     * comment list and to the comment dialog.
     */
    public String newsId;
    public String newsTitle;
    public TextView titleText;
    public TextView reporterText;
    public TextView timeText;
    public TextView relatedRemarkText;
    public RelativeLayout topicLayout;
    public CircleImageView topicIcon;
    public TextView topicName;
    public TextView topicRemark;
    public TextView followButton;
    public WebView webView;
    /**
     * Stays null until a successful response arrives, so every share handler checks it and does
     * nothing before the article has loaded.
     */
    public NewsDetailBean detail;
    public WebSettings webSettings;
    public NonScrollListView relatedListView;
    public NonScrollListView commentListView;
    public NonScrollListView expertListView;
    public ArrayList<ArticleBean> newsList;
    public ArrayList<LabelsBean> labels;
    public ArrayList<UserInfoBean> expertList;
    public ExpertRemarkAdapter expertAdapter;
    public ArticleListAdapter2 articleAdapter;
    public CommentListAdapter commentAdapter;
    public ArrayList<CommentBean> commentList;
    public ImageView noCommentImage;
    public BottomCommentView bottomCommentView;
    public ImageLoader imageLoader;
    public LinearLayout expertLayout;
    public BaseApplication application;
    public Context context;
    public CommentDialogFragment commentDialog;
    /**
     * Starts as an empty string and takes the tid of the first label in showDetail, so a follow
     * tap before loading passes "" to TopicFollower.
     */
    public String labelId="";
    public LinearLayout relatedLayout;
    /**
     * Replaced by a new list in extractImageUrls, and that list is the one handed to the
     * JavaScript bridge.
     */
    public List<String> imageUrls=new ArrayList<>();
    public String htmlHead="";
    /**
     * getExtras() is not null-checked, so the launcher must always supply a bundle with "id" and
     * "title". The request is sent here even before super.onCreate. Its callback reaches
     * showDetail, which dereferences the view fields assigned in initData, so those must be set
     * before the response is handled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context=this;
        newsId=getIntent().getExtras().getString("id");
        newsTitle=getIntent().getExtras().getString("title");
        application=(BaseApplication) getApplication();
        loadNewsDetail();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each share icon uses the same arguments and differs only in the SHARE_MEDIA target. A
        // tap made before detail is loaded is ignored.
        switch (v.getId()) {
            case R.id.btn_focus_and_cancel:
                // TopicFollower receives the button itself, so it can change the button's state.
                // Only success shows a toast, and a failure is silently ignored.
                TopicFollower.followTopic(context, labelId, followButton, new TopicFollower.FollowCallback() {
                    @Override
                    public void onFollowSuccess() {
                        ToastUtil.show(context, "关注成功");
                    }

                    @Override
                    public void onFollowFailure() {

                    }
                });
                break;
            case R.id.iv_wx:
                if(detail!=null){
                    shareTo(ApiUrls.deepNewsWebUrl + newsId, detail.getCover_img(), detail.getTitle(), detail.getAbstract_info(), SHARE_MEDIA.WEIXIN, newsId,  2);
                }
                break;
            case R.id.iv_wb:
                if(detail!=null){
                    shareTo(ApiUrls.deepNewsWebUrl + newsId, detail.getCover_img(), detail.getTitle(), detail.getAbstract_info(), SHARE_MEDIA.SINA, newsId,  2);
                }
                break;
            case R.id.iv_qq:
                if(detail!=null){
                    shareTo(ApiUrls.deepNewsWebUrl + newsId, detail.getCover_img(), detail.getTitle(), detail.getAbstract_info(), SHARE_MEDIA.QQ, newsId, 2);
                }
                break;
            case R.id.iv_wxquan:
                if(detail!=null){
                    shareTo(ApiUrls.deepNewsWebUrl + newsId, detail.getCover_img(), detail.getTitle(), detail.getAbstract_info(), SHARE_MEDIA.WEIXIN_CIRCLE, newsId, 2);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitleImage(R.drawable.reporter_back_bg);
        navbar.setRightDrawable(R.drawable.collection1);
        // The right navbar item opens the share chooser rather than sharing straight to one
        // platform.
        navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View v) {
                if(detail!=null){
                    showShareDialog(ApiUrls.deepNewsWebUrl + newsId, detail.getCover_img(), detail.getTitle(), detail.getAbstract_info(), newsId,  2);
                }


            }
        });
        titleText= (TextView) findViewById(R.id.tv_new_detail_title);
        reporterText= (TextView) findViewById(R.id.tv_new_detail_reporter);
        timeText= (TextView) findViewById(R.id.tv_new_detail_time);
        titleText.setText(newsTitle);
        followButton= (TextView) findViewById(R.id.btn_focus_and_cancel);
        followButton.setOnClickListener(this);
        topicLayout=findViewById(R.id.rl_news_detail_topic);
        topicIcon= (CircleImageView) findViewById(R.id.iv_icon);
        topicName= (TextView) findViewById(R.id.tv_topic_name);
        topicRemark= (TextView) findViewById(R.id.tv_topic_remark);
        //热点分享
        findViewById(R.id.iv_wx).setOnClickListener(this);
        findViewById(R.id.iv_wxquan).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_wb).setOnClickListener(this);
        webView= (WebView) findViewById(R.id.webview_news_detail);
        // The field is reassigned from contentContainer, so the WebView found inside the content
        // container is the one configured and loaded.
        webView= (WebView) contentContainer.findViewById(R.id.webview_news_detail);
        webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // The zoom density is chosen from the screen density: low gives CLOSE, medium gives
        // MEDIUM, and high, xhigh and any other value give FAR. For example, a 320 dpi (xhigh)
        // device uses FAR.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            default:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);
        // Zoom is turned off after the default zoom is set. SINGLE_COLUMN then replaces the
        // NARROW_COLUMNS layout chosen above.
        webView.getSettings().setSupportZoom(false);//不支持缩放
        //禁止webview中的缩放按钮
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        expertLayout=findViewById(R.id.rl_news_detail_professor);
        expertListView=findViewById(R.id.lv_news_detail_professors_list);
        // expertList is still null here unless the response has already arrived. The list is
        // supplied later through setUsers in showDetail.
        expertAdapter=new ExpertRemarkAdapter(context,expertList);
        expertListView.setAdapter(expertAdapter);
        expertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty session token sends the user to login. Otherwise only users with role 2
                // may open the expert's detail page, and every other role gets a toast.
                if(TextUtils.isEmpty(application.getSession().getToken())){
                    ActivityNavigator.startActivity(context, ReporterLoginActivity.class);
                }else{
                    if(application.getSession().getUserRole()==2){
                        Intent intent=new Intent(context, ExpertDetailActivity.class);
                        intent.putExtra("expertinfo",expertList.get(position));
                        startActivity(intent);
                    }else{
                        ToastUtil.show(context,"该功能只针对记者用户开放");
                    }
                }

            }
        });
        relatedLayout=findViewById(R.id.rl_news_detail_related);
        relatedRemarkText=findViewById(R.id.tv_related_remark);
        relatedListView=findViewById(R.id.lv_news_detail_related);
        articleAdapter=new ArticleListAdapter2(context,newsList);
        relatedListView.setAdapter(articleAdapter);
        relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The screen opened depends on the item's belong value. Value 2 reopens this
                // activity with the item's tid and title as the id and title extras. Value 3 opens
                // the drafts detail with the whole bean. Any other value opens the telegraph
                // detail.
                if(newsList.get(position).getBelong()==2){
                    Bundle bundle=new Bundle();
                    bundle.putString("id",newsList.get(position).getTid());
                    bundle.putString("title",newsList.get(position).getTitle());
                    ActivityNavigator.startActivity(context,NewsDetailActivity.class , bundle);
                }else if(newsList.get(position).getBelong()==3){
                    Intent intent=new Intent(context, NewsdraftsDetailActivity.class);
                    intent.putExtra("detailinfo",newsList.get(position));
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(context, TelegraphDetailActivity.class);
                    intent.putExtra("detailinfo",newsList.get(position));
                    startActivity(intent);
                }

            }
        });
        noCommentImage=findViewById(R.id.no_cooment);
        commentListView=findViewById(R.id.lv_news_detail_comment);
        commentAdapter=new CommentListAdapter(context,commentList);
        commentListView.setAdapter(commentAdapter);
        bottomCommentView= (BottomCommentView) findViewById(R.id.visit_user_comment_view);
        // The comment icon opens the full comment list for this article, identified by id and type
        // 2.
        bottomCommentView.setCommentListListerner(new BottomCommentView.CommentClickListener() {
            @Override
            public void onClick(View v, ImageView imageView) {
                Bundle bundle=new Bundle();
                bundle.putString("id",newsId);
                bundle.putInt("type",2);
                ActivityNavigator.startActivity(context, CommentListActivity.class, bundle);
            }
        });
        bottomCommentView.setShareClickListerner(new BottomCommentView.CommentClickListener() {
            @Override
            public void onClick(View v, ImageView imageView) {
                if(detail!=null){
                    showShareDialog(ApiUrls.deepNewsWebUrl + newsId, detail.getCover_img(), detail.getTitle(), detail.getAbstract_info(), newsId, 2);
                }



            }
        });
        bottomCommentView.setCommentTextClickListerner(new BottomCommentView.CommentClickListener() {
            @Override
            public void onClick(View v, ImageView imageView) {
                // On a successful add, the count is raised locally rather than reloaded: for
                // example, 5 becomes 6 and the bottom bar is updated. Both callbacks then call
                // onBackPressed, which pops the dialog fragment that showCommentDialog added to
                // the back stack.
                showCommentDialog(newsId, new CommentDialogFragment.CommentActionListener() {
                    @Override
                    public void onCommentAdded(CommentBean comment) {
                        //刷新评论数量
                        if(detail!=null){
                            detail.setComment_num(detail.getComment_num()+1);
                            bottomCommentView.setCommentCount(detail.getComment_num());
                        }
                        onBackPressed();
                    }

                    @Override
                    public void onCommentSubmitted(String string) {
                        onBackPressed();
                    }


                });

            }
        });
    }
    /**
     * The request is skipped with a toast when the id is missing. Responses with any code other
     * than 200, and HTTP failures, leave the screen without content, and detail stays null.
     */
    public void loadNewsDetail(){
        if(TextUtils.isEmpty(newsId)){
            ToastUtil.show(context,"新闻出错");
            return ;
        }
        Map<String,Object> map=new HashMap<String, Object>();
        map.put("id",newsId);
        // The request sends the id as its only query parameter. getDataType tells the result
        // handler to parse the whole response as a NewsDetailItem.
        RequestHelper.sendGet(ApiUrls.deepNewsDetailUrl, map, new JsonResultHandler<NewsDetailItem>() {
            @Override
            public void onHttpSuccess(NewsDetailItem result) {
                if(result.code==200){
                    detail=result.getData();
                    expertList=result.getData().getExpert_list();
                    newsList=result.getData().getNews_list();
                    labels=result.getData().getLabels();
                    commentList=result.getData().getComment_list();
                    showDetail();
                }
            }
            @Override
            public void onHttpFailure(int statusCode, String responseMsg) {


            }
            @Override
            public Type getDataType() {
                return new TypeToken<NewsDetailItem>(){}.getType();
            }
        });
    }
    @SuppressLint("JavascriptInterface")
    public void showDetail(){
        // Only the first label is shown. Its tid becomes labelId for the follow button, and
        // checkFollowState uses it to mark the button if the topic is already followed.
        if(labels!=null&&labels.size()>0){
            topicLayout.setVisibility(View.VISIBLE);
            imageLoader= ImageLoader.getInstance();
            labelId=labels.get(0).getTid();
            imageLoader.displayImage(labels.get(0).getHead_img(), topicIcon);
            topicName.setText(labels.get(0).getName());
            topicRemark.setText(labels.get(0).getRemark());
            checkFollowState(labelId);
        }
        // The author line is the creator, followed by " | " and the source when a source is given.
        // For example, creator A and source B give "A | B".
        String author=detail.getCreator();
        if(!TextUtils.isEmpty(detail.getFrom_source())){
            author+=" | "+detail.getFrom_source();
        }
        reporterText.setText(author);
        timeText.setText(detail.getCtime()+"");
        //新闻详情使用webview展示
        htmlHead = "<html><style>@font-face{font-family: 'SourceHanSerifCN-Regular';src: url('" + detail.getFont_url() + "');}" +
                "@font-face{font-family: 'SourceHanSerifCN-Medium';src: url('" + detail.getFont_url() + "') format('truetype');}" +
                "@font-face{font-family: 'SourceHanSerifCN-Bold';src: url('" + detail.getFont_url() + "') format('truetype');}</style>" +
                "<body style=\"line-height: 1.75em;\">";

        String html=htmlHead+detail.getContent()+"</body></html>";
        // Every "<img" is rewritten to carry width="100%", so images fit the WebView width.
        html=html.replaceAll("<","<").replaceAll(">",">").replaceAll("<img","<img width=\"100%\"");
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // URLs must be extracted before the bridge is created, because the bridge receives the
        // list object that imageUrls refers to at this moment. A later call to extractImageUrls
        // would swap in a new list that the bridge never sees.
        extractImageUrls(html);
        // The name "jsCallJavaObj" must match the name passed to injectImageClickJs. Otherwise the
        // injected onclick handlers call an object that does not exist on window.
        webView.addJavascriptInterface(new JsImageBridge(context,imageUrls,getSupportFragmentManager().beginTransaction()), "jsCallJavaObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //注入JS
                injectImageClickJs(view,"jsCallJavaObj");
            }
        });
        // An empty or missing section is hidden, except comments. When there are no related
        // articles, the remark text is shown instead. When there are no comments, the no-comment
        // image is shown.
        if(expertList!=null&&expertList.size()>0){
            expertAdapter.setUsers(expertList);
        }else{
            expertLayout.setVisibility(View.GONE);
        }
        if(newsList!=null&&newsList.size()>0){
            articleAdapter.setArticles(newsList);
        }else{
            relatedLayout.setVisibility(View.GONE);
            relatedListView.setVisibility(View.GONE);
            relatedRemarkText.setVisibility(View.VISIBLE);
        }
        if(commentList!=null&&commentList.size()>0){
            commentListView.setVisibility(View.VISIBLE);
            commentAdapter.setComments(commentList);
        }else{
            noCommentImage.setVisibility(View.VISIBLE);
        }
        bottomCommentView.setCommentCount(detail.getComment_num());
    }
    /**
     * Each img in the document gets a pos equal to its index in document order. Clicking it calls
     * openImage on the named window object with the image's src and that index, which the bridge
     * can match against the extracted URL list.
     */
    public static void injectImageClickJs(final WebView webView, final String jsName){
        webView.loadUrl("javascript:(function(){"+
                "var imgs=document.getElementsByTagName(\"img\");"+
                "for(var i=0;i<imgs.length;i++){imgs[i].pos = i;"+
                "imgs[i].onclick=function(){"+
                "window."+jsName+".openImage(this.src,this.pos);"+
                "}}})()");
    }
    /**
     * The follow state is read from local preferences, not from the server. A label already stored
     * there disables the button and shows it as followed. Otherwise the button is left as the
     * layout defines it.
     */
    public void checkFollowState(String id){
        UserPrefs userPrefs = new UserPrefs(context);
        if(userPrefs.hasLabel(id)){
            followButton.setEnabled(false);
            followButton.setText("已关注");
            followButton.setTextColor(context.getResources().getColor(R.color.black33));
            followButton.setBackgroundResource(R.drawable.attention_bg1);
        }

    }
    /**
     * A null or empty session key leads to login instead of opening the dialog. Otherwise a new
     * CommentDialogFragment, set up for type 2 and this id with empty starting text, is added over
     * android.R.id.content. It goes on the back stack so that a back press removes it.
     */
    public void showCommentDialog(String id, final CommentDialogFragment.CommentActionListener commentActionListener) {
        if (BaseApplication.getSessionKey() == null || "".equals(BaseApplication.getSessionKey())) {
            ActivityNavigator.startActivity(context, ReporterLoginActivity.class);
        } else {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            commentDialog = new CommentDialogFragment();
            commentDialog.setListener(commentActionListener);
            commentDialog.setInitialText("");
            commentDialog.setType(2);
            commentDialog.setNewsId(id);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(android.R.id.content, commentDialog).addToBackStack(null)
                    .commit();
        }

    }
    /**
     * The outer pattern matches each img tag in either case. Group 2 holds the text between the
     * tag name and the first closing "/>" or ">". The inner pattern takes the first src value
     * quoted with either quote mark. For example, <img width="100%" src="a.jpg"> gives "a.jpg".
     * Tags without a src add nothing, so the list keeps document order for tags that have one.
     */
    public void extractImageUrls(String htmlStr) {
        imageUrls=new ArrayList<String>();
        String img = "";
        Pattern p_image;
        Matcher m_image;
        String regEx_img = "<(img|IMG)(.*?)(/>|></img>|>)";
        p_image = Pattern.compile(regEx_img);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            // 得到<img>标签中的属性
            img = m_image.group(2);
            // 匹配<img>中的src数据
            Matcher m = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')").matcher(
                    img);
            if (m.find()) {
                imageUrls.add(m.group(3));
            }
        }
    }

}
