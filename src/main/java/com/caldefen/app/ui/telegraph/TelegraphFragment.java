/*
 * Shows one paged list of articles grouped by day, and shares any article as a screenshot image.
 * Pull gestures call loadArticles, which fetches a page of 10, merges it into articles (cleared on
 * page 1), and updateSections regroups them into sectionItems for the adapter. The adapter calls
 * back through OnArticleActionListener: a share tap goes to showArticle, which fills the off-list
 * share layout bound in bindViews and waits for its images, and then shareArticleScreenshot
 * captures and shares that layout. page, articles, imageLoadCount and shownArticle are state that
 * these asynchronous callbacks share.
 */
package com.caldefen.app.ui.telegraph;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.api.ShareHelper;
import com.caldefen.app.model.SectionItem;
import com.caldefen.app.model.SectionManager;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.object.TelegraphItem;
import com.caldefen.app.navbar.UMengShareFragment;
import app.ui.adapter.SectionArticleAdapter;
import com.caldefen.app.ui.image.ShowImageDialogFragment;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.view.NineGridTestLayout;
import com.caldefen.app.util.DateUtil;
import com.caldefen.app.util.LabelUtil;
import com.caldefen.app.util.ScreenshotUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List page for one feed, picked by the "type" argument: 1 loads ApiUrls.newsFlashsUrl, 2 loads
 * ApiUrls.newsDraftsUrl. Sharing renders the tapped article into a hidden ScrollView, captures it as a
 * bitmap and shares that image.
 */
public class TelegraphFragment extends UMengShareFragment implements SectionArticleAdapter.OnArticleActionListener {

    /**
     * 1-based page sent as page_num; pull-up increments it, pull-down and reloadFirstPage reset it
     * to 1, and onHttpFailure steps a later page back down.
     */
    private int page=1;
    private PullToRefreshPinnedSectionListView refreshLayout;
    private ListView listView;
    /**
     * updateSections replaces this reference and then refills the adapter through clear and
     * addAll.
     */
    private List<SectionItem<ArticleBean>> sectionItems=new ArrayList<SectionItem<ArticleBean>>();
    private SectionArticleAdapter adapter;
    /**
     * Every article loaded so far, in response order across pages; it is the only input to
     * sectionManager.
     */
    private List<ArticleBean> articles = new ArrayList<ArticleBean>();
    private SectionManager<ArticleBean> sectionManager;
    private TextView contentView;
    private TextView titleView;
    private TextView weekView;
    private LinearLayout imageContainer;
    private Context context;
    private View rootView;
    private ImageView coverImage;
    /**
     * Picks the endpoint in loadArticles, the detail activity in onCommentClick and the share code
     * in shareArticleScreenshot; onCreate reads it from the "type" argument.
     */
    private int type=1;//1电报 2草稿
    private View loadingView;
    /**
     * Images of the current share article that have loaded, failed or been cancelled; showArticle
     * resets it to 0.
     */
    private int imageLoadCount=0;
    /** Numbers each article shown, so that images of an earlier one don't count for the next. */
    private int shownArticle=0;
    private ScrollView scrollView;
    private NineGridTestLayout nineGridLayout;
    private ShowImageDialogFragment imageDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        super.onCreate(savedInstanceState);


        try {
            // If getArguments() returns null, the exception is swallowed here and type keeps its
            // default of 1.
            type=getArguments().getInt("type");
        }catch (Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime and reused; it is first detached
        // from its old parent because a View can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView=inflater.inflate(R.layout.fragment_telegraph, container, false);

        initListView(rootView);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is fetched only when nothing has been loaded yet; otherwise the existing rows are
        // just redrawn.
        if (articles==null||articles.size()==0){
            reloadFirstPage();
        }else {
            if (adapter!=null)
            adapter.notifyDataSetChanged();
        }
    }

    public void bindViews(View rootView) {




        // These views form the share layout that showArticle fills and shareArticleScreenshot
        // captures; they are not part of the list.
        scrollView=(ScrollView)rootView.findViewById(R.id.scrollView);
        coverImage =(ImageView) rootView.findViewById(R.id.cover_image);
        // The image at ApiUrls.qrCodeUrl is loaded once here, so it appears in every captured
        // share image.
        ImageLoader.getInstance().displayImage(ApiUrls.qrCodeUrl,coverImage);

        imageContainer=(LinearLayout)rootView.findViewById(R.id.image1_container);
        weekView=(TextView)rootView.findViewById(R.id.week);
        titleView=(TextView)rootView.findViewById(R.id.title);
        contentView=(TextView)rootView.findViewById(R.id.content);

        nineGridLayout = (NineGridTestLayout)rootView.findViewById(R.id.layout_nine_grid);

    }
    public void initListView(View rootView) {
        loadingView=rootView.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);

        refreshLayout = (PullToRefreshPinnedSectionListView)rootView. findViewById(R.id.list_view);
        refreshLayout.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
        refreshLayout.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());

        // Articles are grouped by their "day" value; handleSectionValue runs on each value first.
        sectionManager = new SectionManager<ArticleBean>("day");
        sectionManager.setmSort(-1);
        sectionManager.setPreHandle(new SectionManager.PreHandle() {
            @Override
            public String handleSectionValue(String src) {
                // Keeps the first 10 characters, so a "yyyy-MM-dd HH:mm" value keeps only its
                // "yyyy-MM-dd" part and all articles of one day share a section; a value shorter
                // than 10 characters throws here.
                return src.substring(0, 10);
            }
        });

        // BOTH enables pull-from-start (refresh page 1) and pull-from-end (next page).
        this.refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        this.refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedSectionListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> pullToRefreshBase) {
                // The page number is advanced before the request; onHttpFailure rolls it back if
                // the request fails.
                page++;
                loadArticles();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> pullToRefreshBase) {
                page=1;
                loadArticles();
            }
        });

        // The inner PinnedSectionListView gets the adapter here and, later, the no-more-data
        // footer.
        this.listView = this.refreshLayout.getRefreshableView();
        adapter=new  SectionArticleAdapter(getActivity(),sectionItems);
        adapter.setListener(this);
        this.listView.setAdapter(adapter);
        // Binds the share layout, so showArticle needs initListView to have run first.
        bindViews(rootView);

    }

    public void reloadFirstPage() {
        page=1;
        loadArticles();
    }


    /**
     * Called after every successful response, including an empty one. dateStr is computed but not
     * used.
     */
    private void updateSections() {
        // The whole article list is regrouped on every call, not only the newly loaded page.
        sectionManager.setDataList(articles);
        sectionItems = sectionManager.buildWithoutFirst();
        if (sectionItems.size() > 0) {
            String content=sectionItems.get(0).getData().getdate();
            String oldDate  =content+"";
            String dateStr = DateUtil.format(oldDate, "yyyy-MM-dd HH:mm", "yyyy-MM-dd E");
        }
        if (this.adapter != null) {
            this.adapter.clear();
            this.adapter.addAll(sectionItems);
        }
    }

    /**
     * Fills the hidden share layout with this article, then takes the screenshot once the layout
     * is complete. Red articles (is_red != 0) get red title and content text. With images, the
     * capture waits until every image of this article has loaded, failed or been cancelled.
     */
    public void showArticle(ArticleBean bean,final int position) {

        // The count restarts for this article, and the new value of shownArticle becomes the
        // ticket that this article's image listeners compare against.
        imageLoadCount = 0;
        final int shown = ++shownArticle;
        scrollView.setVisibility(View.VISIBLE);
        titleView.setText(bean.getTitle());
        contentView.setText(bean.getContent());
        weekView.setText(bean.getweek2());
        if (bean.getIs_red()!=0){
            titleView.setTextColor(getResources().getColor(R.color.red));
            contentView.setTextColor(getResources().getColor(R.color.red));
        }else {
            titleView.setTextColor(getResources().getColor(R.color.b1nav));
            contentView.setTextColor(getResources().getColor(R.color.b8));
        }
        // The nine-grid view is hidden in every share image; images go into imageContainer
        // instead.
        nineGridLayout.setVisibility(View.GONE);

        // Removes the previous article's images before adding this article's.
        imageContainer.removeAllViews();
        imageContainer.setVisibility(View.GONE);

        if (bean.getImg_list()!=null&&bean.getImg_list().length>0){
            for (String url:bean.getImg_list()) {

                ImageView imageView=new ImageView(context);
                // Each image fills the width, and adjustViewBounds lets its height follow the
                // bitmap's aspect ratio.
                LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin=10;
                imageView.setLayoutParams(lp);
                imageView.setAdjustViewBounds(true);
                ImageLoader.getInstance().displayImage(url, imageView,new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed image still counts as finished, so the share goes ahead without
                        // it; with 3 images and one failing, the count still reaches 1, 2, 3 and
                        // the capture runs.
                        onLoadingComplete(imageUri, view, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // Late callbacks from an article shown before this one are not counted.
                        if (shown != shownArticle) return;
                        imageLoadCount++;
                        // The capture runs once, when the count first equals the number of images;
                        // with 2 images, the second callback to finish triggers it.
                        if (imageLoadCount==bean.getImg_list().length){
                            shareArticleScreenshot(bean,position);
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

        }else {
            // With no images, nothing needs to wait, so the capture is requested at once (it still
            // runs after layout through post).
            shareArticleScreenshot(bean,position);

        }

    }

    @Override
    public void onShareClick(ArticleBean data,int position) {
        showArticle(data,position);

    }

    @Override
    public void onCommentClick(ArticleBean data) {
        // Type 1 opens TelegraphDetailActivity and any other type opens NewsdraftsDetailActivity;
        // both receive the article in the "detailinfo" extra.
        if(type==1){
            Intent intent =new Intent(context,TelegraphDetailActivity.class);
            intent.putExtra("detailinfo",data);
            startActivity(intent);
        }else {
            Intent intent =new Intent(context,NewsdraftsDetailActivity.class);
            intent.putExtra("detailinfo",data);
            startActivity(intent);
        }
    }

    @Override
    public void onImageClick(int position,String title,List<String> images) {
        // A new viewer is created on every tap; its CancelListener is the one path shown here that
        // closes it.
        imageDialog = new ShowImageDialogFragment();
        imageDialog.initWithContext(context);
        imageDialog.setImages(images);
        imageDialog.setPosition(position);
        imageDialog.setCancelable(false);
        imageDialog.setCancelListener(new ShowImageDialogFragment.CancelListener() {
            @Override
            public void onCancel() {
                imageDialog.dismiss();
            }
        });

        // Added as an ordinary fragment over android.R.id.content and put on the back stack, so
        // Back pops it.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // show the dialog on top of the activity's content view
        ft.add(android.R.id.content,imageDialog).addToBackStack(null).commit();
    }

    public void loadArticles() {
         // Type 2 uses the drafts endpoint; any other type uses the flashes endpoint.
         String url = ApiUrls.newsFlashsUrl;

        if (type==2){
            url=ApiUrls.newsDraftsUrl;
        }
        Map<String,Object> params=new HashMap<>();
        // Pages are 10 articles long and numbered from 1.
        params.put("page_num",page);
        params.put("page_size", 10);
        RequestHelper.sendGet(url, params,new JsonResultHandler<TelegraphItem>(){
            @Override
            public void onHttpSuccess(TelegraphItem  data) {
                // The pull indicator is stopped first, whatever the response holds.
                if (refreshLayout!=null)
                refreshLayout.onRefreshComplete();

                // A response with a code other than 200, or with null data, leaves articles
                // unchanged, but updateSections still runs.
                if (data.code==200&&data.getData()!=null){
                    if (page==1) {
                        // Page 1 replaces the list, so a pull-down refresh doesn't duplicate the
                        // articles already loaded.
                        articles.clear();
                    }
                    if (data.getData().size()==0){

                        // An empty page ends paging: pull-up is turned off and the no-more-data
                        // footer is shown; removing the footer first keeps only one copy when
                        // getNoMoreDataView returns the same view.
                        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        listView.removeFooterView(getNoMoreDataView());
                        listView.addFooterView(getNoMoreDataView());
                    }else{
                        // A non-empty page turns pull-up back on, so paging resumes after an
                        // earlier empty page.
                        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.removeFooterView(getNoMoreDataView());
                        articles.addAll(data.getData());
                    }

                }
                updateSections();

            }
            @Override
            public Type getDataType() {
                // Gives Gson the full TelegraphItem type so the response body is parsed into it.
                return new TypeToken<TelegraphItem>() {
                }.getType();
            }
            @Override
            public void onHttpFailure(int statusCode, String desc) {
                if (refreshLayout!=null)
                refreshLayout.onRefreshComplete();
                // A failed next page is asked for again on the next pull.
                if (page>1) page--;
            }
        });

    }

    public void shareArticleScreenshot(final ArticleBean bean, final int position){
        // Posting defers the capture until after the pending layout pass, so the text and images
        // just set are measured before they are drawn.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // A share layout that has not been laid out (height 0) is not captured or shared,
                // and it stays visible.
                if (scrollView.getHeight()==0)return;
                Bitmap bitmap = ScreenshotUtil.captureView(scrollView);
                // The layout is hidden right after capture, so it is seen only while an article is
                // being prepared.
                scrollView.setVisibility(View.GONE);

                shareBitmap(bitmap, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        // The share is counted when sharing starts, not when it succeeds: the
                        // row's count goes up locally and ShareHelper is told with code 3 for
                        // drafts or 1 otherwise.
                        if (adapter!=null)
                            adapter.incrementShareCount(position);

                        if(type==2){
                            ShareHelper.shareItem(bean.getTid(),3);
                        }else {
                            ShareHelper.shareItem(bean.getTid(),1);
                        }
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
