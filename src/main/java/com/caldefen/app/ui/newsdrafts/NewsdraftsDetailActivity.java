/*
 * Shows one news draft: it takes a draft id, either directly or from an article passed in the
 * launching intent, fetches the draft detail, and fills a header area and a content area, plus
 * related news, expert remarks and comments. onCreate sends the request before super.onCreate.
 * initData looks up the views, wires navigation, sharing and commenting, and binds whatever
 * article the intent already carried. On a 200 response the article and three lists are replaced,
 * then bindArticle, bindRelatedLists and bindArticleInfo run in that order. Sharing captures
 * contentScroll as an image and is skipped while that view has zero height.
 */
package com.caldefen.app.ui.newsdrafts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.caldefen.app.util.ToastUtil;
import com.caldefen.app.util.ScreenshotUtil;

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
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;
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

public class NewsdraftsDetailActivity extends BaseAppNavbarActivity implements View.OnClickListener {

	public BaseApplication app;
	/**
	 * Draft id, taken from the intent's article or its "tid" extra; used for the detail request,
	 * every share call and the comment screens.
	 */
	public String tid;
	public Context context;
	/**
	 * Set from the intent when type is 0, otherwise null until a 200 response replaces it; most
	 * handlers do nothing while it is null.
	 */
	public ArticleBean article;
	public TextView hourTitleText;
	public TextView dateText;
	public TextView viewCountText;
	public TextView summaryText;
	public NineGridTestLayout imageGrid;
	/**
	 * Starts empty and is refilled by bindArticle; bindArticleInfo turns it into image views and
	 * hides the image areas while it is empty.
	 */
	public ArrayList<String> imageUrls=new ArrayList<String>();
	public LinearLayout labelContainer;
	public NonScrollListView expertListView;
	public ExpertRemarkAdapter expertAdapter;
	public ImageView commentEmptyView;
	public ArrayList<UserInfoBean> expertList;
	/**
	 * Holds the most recently created comment dialog; a new one is built on every
	 * showCommentDialog call.
	 */
	public CommentDialogFragment commentDialog;
	public ArrayList<CommentBean> commentList;

	public LinearLayout newsContainer;
	public BottomCommentView bottomCommentView;
	public ArrayList<ArticleBean> newsList;
	public NonScrollListView commentListView;
	public CommentListAdapter commentAdapter;
	public LinearLayout expertContainer;
	public ScrollView contentScroll;
	public TextView weekText;
	public TextView titleText;
	public NineGridTestLayout headerImageGrid;
	public ImageView headerImage;
	public TextView contentText;
	public LinearLayout imageContainer;

	@Override
	public int getLayoutId() {
		return R.layout.news_drafts_detail_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		// "type" defaults to 0, so a launch with no type, like the related-news click for belong
		// 3, takes the serialized-article path; any other value must carry a "tid" string instead.
		int intent_type = getIntent().getIntExtra("type",0);
		if (intent_type == 0) {
			article = (ArticleBean) getIntent().getSerializableExtra("detailinfo");
			tid = article.getTid();
		}else{
			tid = getIntent().getStringExtra("tid");
		}
		app = (BaseApplication) getApplication();
		// The request goes out before super.onCreate; its success handler writes into view fields
		// assigned in initData, so binding relies on those fields being set when the response is
		// delivered.
		loadDetail();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void loadDetail() {
		// A null or empty tid, e.g. a non-zero type launch without "tid", shows an error toast and
		// sends nothing.
		if(TextUtils.isEmpty(tid)) {
			ToastUtil.show(context, "新闻出错");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", tid);
		RequestHelper.sendGet(ApiUrls.newsDraftDetailUrl,
				params, new JsonResultHandler<ArticleDetailItem>() {
			@Override
			public Type getDataType() {
				return new TypeToken<ArticleDetailItem>() {
				}.getType();
			}

			// HTTP failures change nothing, so the page keeps whatever was bound from the intent.
			@Override
			public void onHttpFailure(int httpStauts, String msg) {
			}

			@Override
			public void onHttpSuccess(ArticleDetailItem resultObject) {
				// Only code 200 rebinds; any other code leaves the current article and lists as
				// they were.
				if (resultObject.code == 200) {
					article = resultObject.getData();
					// bindArticle must run before bindArticleInfo, because it rebuilds imageUrls
					// from the new article's img_list, which bindArticleInfo then turns into image
					// views.
					bindArticle();
					newsList = resultObject.getData().getNews_list();
					expertList = resultObject.getData().getExpert_list();
					commentList = resultObject.getData().getComment_list();
					bindRelatedLists();
					bindArticleInfo();
				}
			}
		});

	}

	/**
	 * Fills the content area inside contentScroll and makes it visible; the share handlers need
	 * this view to have a non-zero height before they capture it.
	 */
	public void bindArticleInfo() {
		if (article == null) {
			return;
		}
		contentScroll.setVisibility(View.VISIBLE);
		titleText.setText(article.getTitle());
		contentText.setText(article.getContent());
		// Any non-zero is_red paints title and content in the num_bg colour; zero keeps the layout
		// colour, and nothing here resets it.
		if(article.getIs_red() != 0){
			titleText.setTextColor(getResources().getColor(R.color.num_bg));
			contentText.setTextColor(getResources().getColor(R.color.num_bg));
		}
		if(imageUrls != null && imageUrls.size() > 0){
			imageContainer.setVisibility(View.VISIBLE);
			// Clearing first stops the two calls, from initData and again after the response, from
			// stacking duplicate images.
			imageContainer.removeAllViews();
			for(String url:imageUrls){
				ImageView img = new ImageView(NewsdraftsDetailActivity.this);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margin is in pixels; adjustViewBounds with a WRAP_CONTENT height lets each
				// image keep its aspect ratio at full width.
				lp.bottomMargin = 10;
				img.setLayoutParams(lp);
				img.setAdjustViewBounds(true);
				ImageLoader.getInstance().displayImage(url,img);
				imageContainer.addView(img);
			}
		} else {
			// With no image URLs both image areas are hidden; the other branch does not make
			// headerImageGrid visible again.
			headerImageGrid.setVisibility(View.GONE);
			imageContainer.setVisibility(View.GONE);
		}
		weekText.setText(article.getweek());
	}

	/**
	 * Related news rows are appended to newsContainer, one hour_news_item per entry, without
	 * clearing it first. Expert and comment data go to the adapters created in initData.
	 */
	public void bindRelatedLists() {
		if (newsList != null && newsList.size() > 0) {
			for (final ArticleBean news : newsList) {
				newsContainer.setVisibility(View.VISIBLE);
				View articleView = View.inflate(context,
						R.layout.hour_news_item, null);
				((TextView) articleView.findViewById(R.id.news_title)).setText(news
						.getTitle());
				newsContainer.addView(articleView);
				articleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Routing by belong: 3 reopens this activity with the article serialized
						// and type left at 0, 1 opens the telegraph screen with the same extra,
						// and any other value opens NewsDetailActivity with only id and title.
						if (news.getBelong() == 3) {
							Intent intent = new Intent(context,
									NewsdraftsDetailActivity.class);
							intent.putExtra("detailinfo", news);
							startActivity(intent);
						}else if (news.getBelong() == 1) {
							Intent intent = new Intent(context,
									TelegraphDetailActivity.class);
							intent.putExtra("detailinfo", news);
							startActivity(intent);
						}else{
							Bundle args = new Bundle();
							args.putString("id", news.getTid());
							args.putString("title", news.getTitle());
							ActivityNavigator.startActivity(context, NewsDetailActivity.class, args);
						}
					}
				});
			}
		} else {
			newsContainer.setVisibility(View.GONE);
		}
		if (expertList != null && expertList.size() > 0) {
			expertAdapter.setUsers(expertList);
		} else {
			// Each section is switched in one direction only; e.g. an empty comment list shows
			// commentEmptyView but does not hide commentListView.
			expertContainer.setVisibility(View.GONE);
		}
		if (commentList != null && commentList.size() > 0) {
			commentListView.setVisibility(View.VISIBLE);
			commentAdapter.setComments(commentList);
		} else {
			commentEmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the header area: hour title, summary, counts, date, image grid and labels. A null
	 * article or empty content returns before anything is touched, so imageUrls also keeps its
	 * previous value.
	 */
	public void bindArticle() {

		if (article == null || TextUtils.isEmpty(article.getContent())) {
			return;
		}
		// title
		if(article.getIs_red() != 0){
			hourTitleText.setTextColor(getResources().getColor(R.color.num_bg));
			summaryText.setTextColor(getResources().getColor(R.color.num_bg));
		}
		// This local string shadows the titleText TextView field, which bindArticleInfo sets.
		// Example: hour "09:15" and title "Rates" give "09:15【Rates】"; an empty title gives "09:15
		// ".
		String titleText = "";
		if (TextUtils.isEmpty(article.getTitle())) {

			titleText = article.getHour() + " ";
		} else {
			titleText = article.getHour() + "【"
					+ article.getTitle() + "】";
		}
		viewCountText.setText(article.getView_num() + "阅读");
		hourTitleText.setText(titleText);
		summaryText.setText(article.getContent());
		bottomCommentView.setCommentCount(article.getComment_num());
		dateText.setText(article.getdate());

		// image
		if (article.getImg_list() != null
				&& article.getImg_list().length > 0) {
			// A fresh list replaces imageUrls only when img_list has entries; otherwise the
			// earlier list stays.
			imageUrls = new ArrayList<String>();
			for (int i = 0; i < article.getImg_list().length; i++) {
				imageUrls.add(article.getImg_list()[i]);
			}
			imageGrid.setIsShowAll(true);
			imageGrid.setUrlList(imageUrls);
			imageGrid.setClickImage(new NineGridTestLayout.ImageClickListener() {

				@Override
				public void onImageClick(int index, String url,
							  List<String> list) {
					// Passes the tapped index, its URL and the whole list, so the viewer can open
					// at the tapped image.
					showImageDialog(index, url, list);
				}
			});
		}
		// label
		if (article.getLabels() != null && article.getLabels().size() > 0) {
			labelContainer.setVisibility(View.VISIBLE);
			// Labels are cleared and rebuilt on each call; each label click opens the label detail
			// screen with that LabelsBean.
			labelContainer.removeAllViews();
			for (final LabelsBean labelBean : article.getLabels()) {
				View labelView = View
						.inflate(context, R.layout.label_item, null);
				TextView label = (TextView) labelView
						.findViewById(R.id.label_text);
				labelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								LabelDeatilActivity.class);
						intent.putExtra("labelinfo", labelBean);
						startActivity(intent);
					}
				});
				label.setText(labelBean.getName());
				labelContainer.addView(labelView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A zero height means contentScroll is not laid out or is hidden, so there is nothing to
		// capture and all four buttons return early.
		if(contentScroll.getHeight() == 0){
			return;
		}
		switch (v.getId()) {
		case R.id.share_weixin:
			// The view is forced visible for the capture and set GONE right after; each button
			// passes its own SHARE_MEDIA target with the same tid and 3.
			contentScroll.setVisibility(View.VISIBLE);
			shareImageToMedia(ScreenshotUtil.captureView(contentScroll), SHARE_MEDIA.WEIXIN, tid, 3);
			contentScroll.setVisibility(View.GONE);
			break;
		case R.id.share_wechat:
			contentScroll.setVisibility(View.VISIBLE);
			shareImageToMedia(ScreenshotUtil.captureView(contentScroll), SHARE_MEDIA.WEIXIN_CIRCLE, tid, 3);
			contentScroll.setVisibility(View.GONE);
			break;
		case R.id.share_weibo:
			contentScroll.setVisibility(View.VISIBLE);
			shareImageToMedia(ScreenshotUtil.captureView(contentScroll), SHARE_MEDIA.SINA, tid, 3);
			contentScroll.setVisibility(View.GONE);
			break;
		case R.id.share_qq:
			contentScroll.setVisibility(View.VISIBLE);
			shareImageToMedia(ScreenshotUtil.captureView(contentScroll), SHARE_MEDIA.QQ, tid, 3);
			contentScroll.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Looks up the content-area views that bindArticleInfo uses and starts loading the image at
	 * ApiUrls.qrCodeUrl into headerImage.
	 */
	public void findViews() {
		contentScroll = (ScrollView)findViewById(R.id.content_scroll);
		imageContainer = (LinearLayout)findViewById(R.id.image_container);
		weekText = (TextView)findViewById(R.id.week_text);
		titleText = (TextView)findViewById(R.id.title_text);
		contentText = (TextView)findViewById(R.id.content_text);
		headerImage = (ImageView)findViewById(R.id.header_image);
		headerImageGrid = (NineGridTestLayout)findViewById(R.id.header_image_grid);
		ImageLoader.getInstance().displayImage(ApiUrls.qrCodeUrl,headerImage);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// findViews must run before the bindArticleInfo call at the end of this method, since that
		// call reads contentScroll and the other content views.
		navbar.setTitleImage(R.drawable.ic_nav);
		navbar.setRightDrawable(R.drawable.drafts_share);
		findViews();
		navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
			@Override
			public void onClick2(View v) {
				// Same behaviour as the bottom-bar share: nothing until an article exists and
				// contentScroll has height, then a screenshot share of it.
				if(article != null){
					if(contentScroll.getHeight() == 0){
						return;
					}
					shareImage(ScreenshotUtil.captureView(contentScroll), tid,
							3);
				}
			}
		});
		hourTitleText = (TextView) findViewById(R.id.hour_title);
		summaryText = (TextView) findViewById(R.id.hour_summary);
		imageGrid = (NineGridTestLayout) findViewById(R.id.image_grid);
		dateText = (TextView) findViewById(R.id.date);
		viewCountText = (TextView) findViewById(R.id.view_count);
		labelContainer = (LinearLayout) findViewById(R.id.label_container);
		newsContainer = (LinearLayout) findViewById(R.id.news_container);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_weibo).setOnClickListener(this);

		expertContainer = (LinearLayout) findViewById(R.id.expert_container);
		expertListView = (NonScrollListView) findViewById(R.id.expert_list);
		TextView expertMoreText = (TextView) findViewById(R.id.expert_more);
		// expertList and commentList are usually still null here; bindRelatedLists later hands the
		// loaded lists to these adapters.
		expertAdapter = new ExpertRemarkAdapter(context, expertList);
		expertListView.setAdapter(expertAdapter);
		expertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Login is judged by the session token here, while showCommentDialog checks
				// BaseApplication.getSessionKey(). Only user role 2 may open expert detail; other
				// logged-in users get a toast.
				if (TextUtils.isEmpty(app.getSession().getToken())) {
					// 去登陆
					ActivityNavigator.startActivity(context,
							ReporterLoginActivity.class);
				}else {
					// 专家跳转页面
					if (app.getSession().getUserRole() == 2) {
						Intent intent = new Intent(context, ExpertDetailActivity.class);
						// position indexes expertList, the list that bindRelatedLists last gave to
						// the adapter.
						intent.putExtra("expertinfo", expertList.get(position));
						startActivity(intent);
					}else{
						ToastUtil.show(context, "该功能只针对记者用户开放");
					}
				}
			}
		});

		commentEmptyView = (ImageView) findViewById(R.id.emtpy_comment_text);

		commentListView = (NonScrollListView) findViewById(R.id.comment_list);
		commentAdapter = new CommentListAdapter(context, commentList);
		commentListView.setAdapter(commentAdapter);

		bottomCommentView = (BottomCommentView)findViewById(R.id.bottom_comment);
		bottomCommentView.setShareClickListerner(new BottomCommentView.CommentClickListener() {
			@Override
			public void onClick(View v, ImageView commentImage) {
				if(article != null){
					if(contentScroll.getHeight() == 0){
						return;
					}
					shareImage(ScreenshotUtil.captureView(contentScroll), tid,
							3);
				}
			}
		});
		bottomCommentView.setCommentListListerner(new BottomCommentView.CommentClickListener() {
			@Override
			public void onClick(View v, ImageView commentImage) {
				// The comment list screen gets the draft id and type 4, the same type the comment
				// dialog receives.
				Bundle args = new Bundle();
				args.putString("id", tid);
				args.putInt("type", 4);
				ActivityNavigator.startActivity(context, CommentListActivity.class, args);
			}
		});
		bottomCommentView.setCommentTextClickListerner(new BottomCommentView.CommentClickListener() {
			@Override
			public void onClick(View v, ImageView commentImage) {
				showCommentDialog(tid, new CommentDialogFragment.CommentActionListener() {
					@Override
					public void onCommentSubmitted(String text) {
						// Either callback pops the dialog off the back stack. Only an added
						// comment raises the local count (once the draft has loaded), and the
						// comment list on this page is not refreshed.
						NewsdraftsDetailActivity.this.onBackPressed();
					}
					@Override
					public void onCommentAdded(CommentBean comment) {
						if (article != null) {
							article.setComment_num(article.getComment_num()+1);
							bottomCommentView.setCommentCount(article.getComment_num());
						}
						NewsdraftsDetailActivity.this.onBackPressed();
					}
				});
			}
		});

		// Binds the article that came with the intent (type 0) so the page shows content before
		// the request returns; with only a tid, article is usually still null and both calls
		// return at once.
		bindArticle();
		bindArticleInfo();
	}

	public void showCommentDialog(String newsId, CommentDialogFragment.CommentActionListener listener) {
		// With a null or empty session key the login screen opens instead and no dialog is
		// created.
		if (BaseApplication.getSessionKey()==null||"".equals(BaseApplication.getSessionKey())) {
			ActivityNavigator.startActivity(context,
					ReporterLoginActivity.class);
			return;
		}
		// Create the comment fragment and show it.
		commentDialog = new CommentDialogFragment();
		// The listener's callbacks call onBackPressed, which pops this fragment because the
		// transaction below is added to the back stack.
		commentDialog.setListener(listener);
		commentDialog.setInitialText("");
		// Type 4 matches the type passed to CommentListActivity for this draft.
		commentDialog.setType(4);
		commentDialog.setNewsId(newsId);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// For a little polish, specify a transition animation
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// To make it fullscreen, use the 'content' root view as the container
		// for the fragment, which is always the root view for the activity
		ft.add(android.R.id.content, commentDialog).addToBackStack(null)
				.commit();
	}
}
