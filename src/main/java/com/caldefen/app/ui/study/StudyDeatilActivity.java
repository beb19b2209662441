/*
 * Shows one study item: it reads an id from the launch extras, fetches the item's detail, and then
 * fills a video player, a title block, an HTML body in a WebView and the first page of comments.
 * onCreate calls loadDetail; a successful detail response stores newsDetail, then calls
 * loadComments and bindNewsDetail. bindNewsDetail builds the page HTML, collects its image URLs
 * into imageUrls and passes them to a JavaScript bridge. initData looks up the views and wires the
 * navbar share button, four share tiles and the bottom bar (comment list, share, write comment);
 * the share actions and the comment-count update do nothing until newsDetail is non-null.
 * seekPosition carries the video position across pause, resume and saved state.
 */
package com.caldefen.app.ui.study;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.CommentListAdapter;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.JsImageBridge;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.CommentBean;
import com.caldefen.app.model.bean.NewsDetailBean;
import com.caldefen.app.model.object.CommentItem;
import com.caldefen.app.model.object.StudyDetailItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.comment.CommentListActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.view.BottomCommentView;
import com.caldefen.app.ui.view.CommentDialogFragment;
import com.caldefen.app.ui.view.NonScrollListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 学习资料 详情
 */
public class StudyDeatilActivity extends BaseAppNavbarActivity implements
		View.OnClickListener {

	public Context context;
	/**
	 * Item id taken from the "id" extra; it is sent as the id parameter of both requests, appended
	 * to the share URL, and passed to the comment list screen and the comment dialog.
	 */
	public String newsId;

	// 视频
	public FrameLayout video_container;
	public TextView video_title;
	public UniversalVideoView videoView;
	public UniversalMediaController mediaController;

	// 详情

	public TextView titleTextView;
	public TextView sourceTextView;
	public TextView timeTextView;
	public WebView webView;
	/**
	 * Null until the detail request succeeds with code 200; every share and comment-count handler
	 * checks it before using it.
	 */
	public NewsDetailBean newsDetail;
	/**
	 * Replaced by extractImageUrls on each bind and handed to JsImageBridge, in the order the img
	 * tags appear in the HTML.
	 */
	public List<String> imageUrls = new ArrayList<String>();

	public WebSettings webSettings;

	// 评论//
	public NonScrollListView list_comments;
	public ArrayList<CommentBean> comments;
	public CommentListAdapter commentAdapter;
	public ImageView emptyView;
	public BottomCommentView bottomCommentView; // 评论按钮

	public CommentDialogFragment commentDialog;

	/**
	 * Last playback offset captured on pause; 0 means resume starts playback without seeking.
	 */
	public int seekPosition = 0;

	public String htmlHeader = "";

	@Override
	public int getLayoutId() {
		return R.layout.activity_study_detail;
	}

	@Override
	public void onClick(View v) {
		// 详情未加载时无法分享
		if (newsDetail == null) {
			return;
		}
		// Every tile shares the same URL (studyNewsWebUrl + newsId), cover image, title and
		// abstract; only the SHARE_MEDIA target differs.
		switch (v.getId()) {
		case R.id.layout_share_wx:
			this.shareWebToMediaSimple(ApiUrls.studyNewsWebUrl + newsId,
					newsDetail.getCover_img(), newsDetail.getTitle(),
					newsDetail.getAbstract_info(), SHARE_MEDIA.WEIXIN);
			break;
		case R.id.layout_share_faq:
			this.shareWebToMediaSimple(ApiUrls.studyNewsWebUrl + newsId,
					newsDetail.getCover_img(), newsDetail.getTitle(),
					newsDetail.getAbstract_info(), SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.layout_share_wb:
			this.shareWebToMediaSimple(ApiUrls.studyNewsWebUrl + newsId,
					newsDetail.getCover_img(), newsDetail.getTitle(),
					newsDetail.getAbstract_info(), SHARE_MEDIA.SINA);
			break;
		case R.id.layout_share_qq:
			this.shareWebToMediaSimple(ApiUrls.studyNewsWebUrl + newsId,
					newsDetail.getCover_img(), newsDetail.getTitle(),
					newsDetail.getAbstract_info(), SHARE_MEDIA.QQ);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		Bundle args = getIntent().getExtras();
		try {
			// If there are no extras, args is null and the exception is swallowed, so newsId stays
			// null and loadDetail below shows the error toast and returns.
			newsId = args.getString("id");
		} catch (Exception e) {
		}

		loadDetail(); // 这里加载新闻
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		super.onPause();
		// Only a video that is still playing records its position, so a video the user already
		// paused keeps the earlier seekPosition.
		if (videoView != null && videoView.isPlaying()) {
			seekPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// getInt returns 0 when the key is absent, which onResume treats as no saved position.
		seekPosition = state.getInt("SEEK_POSITION_KEY");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts any video that is not playing, seeking first only for a positive position; a
		// pause at 42000 resumes from 42000.
		if (videoView != null && !videoView.isPlaying()) {
			if (seekPosition > 0) {
				videoView.seekTo(seekPosition);
			}
			videoView.start();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onRestoreInstanceState reads back.
		outState.putInt("SEEK_POSITION_KEY", seekPosition);
	}

	/**
	 * 加载评论
	 */
	public void loadComments() {
		if (TextUtils.isEmpty(newsId)) {
			ToastUtil.show(context, "新闻出错");
			return;
		}
		// Only the first page of 10 comments is requested here; the full list is opened through
		// CommentListActivity.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", newsId);
		params.put("page_num", 1);
		params.put("page_size", 10);

		RequestHelper.sendGet(ApiUrls.studyNewsCommentsUrl, params,
				new JsonResultHandler<CommentItem>() {
					@Override
					public void onHttpSuccess(CommentItem data) {
						// A non-200 code changes nothing; a null or empty list shows the empty
						// image and leaves the list hidden.
						if (data.code == 200) {
							comments = data.getData();
							if (comments != null && comments.size() > 0) {
								list_comments.setVisibility(View.VISIBLE);
								commentAdapter.setComments(comments);
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						}
					}
					@Override
					public void onHttpFailure(int failureCode,
							String failureMessage) {
					}
					@Override
					public Type getDataType() {
						return new TypeToken<CommentItem>() {
						}.getType();
					}
				});
	}

	/**
	 * 加载详情
	 */
	public void loadDetail() {
		if (TextUtils.isEmpty(newsId)) {
			ToastUtil.show(context, "新闻出错");
			return;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", newsId);

		RequestHelper.sendGet(ApiUrls.studyNewsDetailUrl, params,
				new JsonResultHandler<StudyDetailItem>() {
					@Override
					public void onHttpSuccess(StudyDetailItem data) {
						// Comments are requested only after the detail succeeds, so a failed or
						// non-200 detail leaves newsDetail null and every share action inert.
						if (data.code == 200) {
							newsDetail = data.getData();
							loadComments(); // 加载评论
							bindNewsDetail();
						}
					}
					@Override
					public void onHttpFailure(int failureCode,
							String failureMessage) {
					}
					@Override
					public Type getDataType() {
						return new TypeToken<StudyDetailItem>() {
						}.getType();
					}
				});
	}

	/**
	 * 填充详情
	 */
	public void bindNewsDetail() {

		// A non-empty video URL shows the player and starts playback at once; otherwise the whole
		// video container is hidden.
		if (!TextUtils.isEmpty(newsDetail.getVideo_url())) {
			video_container.setVisibility(View.VISIBLE);
			video_title.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
			video_title.setText(newsDetail.getVideo_title());
			Uri uri = Uri.parse(newsDetail.getVideo_url());
			videoView.setVideoURI(uri);
			videoView.start();
		} else {
			video_container.setVisibility(View.GONE);
		}

		titleTextView.setText(newsDetail.getTitle());
		// The byline is the creator, followed by " | " and the source when the source is
		// non-empty; creator A with source B gives "A | B".
		String author = newsDetail.getCreator();
		if (!TextUtils.isEmpty(newsDetail.getFrom_source())) {
			author = author + " | " + newsDetail.getFrom_source();
		}
		sourceTextView.setText(author);
		// String concatenation turns ctime into text whatever its type.
		timeTextView.setText(newsDetail.getCtime() + "");

		bottomCommentView.setCommentCount(newsDetail.getComment_num());

		// All three @font-face families load the same font_url, and the body gets a 1.75em line
		// height.
		htmlHeader = "<html>" + "<style>" + "@font-face{"
				+ "font-family: 'SourceHanSerifCN-Regular';" + "src: url('"
				+ newsDetail.getFont_url() + "');" + "}" + "@font-face{"
				+ "font-family: 'SourceHanSerifCN-Medium';" + "src: url('"
				+ newsDetail.getFont_url() + "') format('truetype');" + "}"
				+ "@font-face{" + "font-family: 'SourceHanSerifCN-Bold';"
				+ "src: url('" + newsDetail.getFont_url()
				+ "') format('truetype');" + "}" + "</style>"
				+ "<body style=\"line-height: 1.75em;\">";

		String contentString = newsDetail.getContent();

		// Null content stays null, and string concatenation then inserts the text "null" into the
		// body.
		if (contentString != null) {
			contentString = contentString.trim();
		}

		String html = htmlHeader + contentString + "</body></html>";
		html = html.replaceAll("<", "<");
		html = html.replaceAll(">", ">");
		html = html.replaceAll("<img", "<img width=\"100%\""); // 网页图片不适应屏幕宽度的解决办法。
		// The HTML is loaded as UTF-8 text with a null base URL and a null history URL.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		// Image URLs are read from the final html string. The bridge is registered as
		// "jsCallJavaObj", the same name the injected click script calls.
		extractImageUrls(html);
		webView.addJavascriptInterface(
				new JsImageBridge(context, imageUrls, getSupportFragmentManager()
						.beginTransaction()), "jsCallJavaObj");
		// The click script is injected only after the page finishes loading, when its img elements
		// exist.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				addImageClickHandler(view, "jsCallJavaObj");
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		navbar.setTitleImage(R.drawable.logo);
		navbar.setRightDrawable(R.drawable.icon_share);
		// The navbar share button shares the same URL and fields as the share tiles, once the
		// detail is loaded.
		navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {

			@Override
			public void onClick2(View v) {
				if (newsDetail != null) {
					shareWeb(ApiUrls.studyNewsWebUrl + newsId,
							newsDetail.getCover_img(), newsDetail.getTitle(),
							newsDetail.getAbstract_info());
				}
			}
		});
		// 标题
		titleTextView = (TextView) this.findViewById(R.id.tv_detail_title);
		sourceTextView = (TextView) this.findViewById(R.id.tv_detail_source);
		timeTextView = (TextView) this.findViewById(R.id.time_tv);

		video_container = (FrameLayout) this.findViewById(R.id.video_container);
		videoView = (UniversalVideoView) this.findViewById(R.id.my_video_view);
		video_title = (TextView) this.findViewById(R.id.video_title);
		mediaController = (UniversalMediaController) this
				.findViewById(R.id.my_media_controller);
		videoView.setMediaController(mediaController);
		videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
			@Override
			public void onScaleChange(boolean isFullscreen) {
				// Any switch to fullscreen is reverted immediately, which keeps the video inline.
				if (isFullscreen) {
					videoView.setFullscreen(false);
				}
			}

			@Override
			public void onPause(MediaPlayer mediaPlayer) { // 视频暂停
			}

			@Override
			public void onStart(MediaPlayer mediaPlayer) { // 视频开始
			}

			@Override
			public void onBufferingStart(MediaPlayer mediaPlayer) {// 视频开始缓冲
			}

			@Override
			public void onBufferingEnd(MediaPlayer mediaPlayer) {// 视频缓冲结束
			}

		});

		// 分享
		this.findViewById(R.id.layout_share_wx).setOnClickListener(this);
		this.findViewById(R.id.layout_share_faq).setOnClickListener(this);
		this.findViewById(R.id.layout_share_qq).setOnClickListener(this);
		this.findViewById(R.id.layout_share_wb).setOnClickListener(this);

		// 详情
		webView = (WebView) this.findViewById(R.id.content_wv);

		webView = (WebView) this.contentContainer
				.findViewById(R.id.content_wv);

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 支持Javascript
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置渲染的布局方式(适应性布局,使用一列的情况进行渲染)
		webSettings.setDefaultTextEncodingName("UTF-8"); // 设置字符集
		// 设置 缩放 方式
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Maps screen density to a zoom level: low gives CLOSE, medium gives MEDIUM, and high or
		// any other density gives FAR.
		int density = dm.densityDpi;
		if (density == DisplayMetrics.DENSITY_LOW) {
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
		} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		} else if (density == DisplayMetrics.DENSITY_HIGH) {
			zoomDensity = WebSettings.ZoomDensity.FAR;
		} else {
			zoomDensity = WebSettings.ZoomDensity.FAR;
		}

		webSettings.setDefaultZoom(zoomDensity);
		// 不支持缩放
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);// 关闭内置的缩放控件
		// Both calls write the same layout setting, so this SINGLE_COLUMN value replaces the
		// NARROW_COLUMNS value set above.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置WebView的显示模式

		// 评论//
		emptyView = (ImageView) this.findViewById(R.id.empty_iv);
		list_comments = (NonScrollListView) this
				.findViewById(R.id.comments_list);
		// comments is still null at this point; the adapter gets its data later through
		// setComments in loadComments.
		commentAdapter = new CommentListAdapter(context, comments);
		list_comments.setAdapter(commentAdapter);

		bottomCommentView = (BottomCommentView) this
				.findViewById(R.id.bottom_comment_view); // 底部评论分享内容
		bottomCommentView.setCommentListListerner(new BottomCommentView.CommentClickListener() {

			@Override
			public void onClick(View view, ImageView imageView) {
				// 进入评论列表
				Bundle bundle = new Bundle();
				bundle.putString("id", newsId);
				// The value 3 is sent with the id here and is also the value the comment dialog
				// gets through setType(3).
				bundle.putInt("type", 3);
				ActivityNavigator.startActivity(context,
						CommentListActivity.class, bundle);
			}
		});

		bottomCommentView.setShareClickListerner(new BottomCommentView.CommentClickListener() {

			@Override
			public void onClick(View view, ImageView imageView) {
				if (newsDetail != null) {
					shareWeb(ApiUrls.studyNewsWebUrl + newsId,
							newsDetail.getCover_img(), newsDetail.getTitle(),
							newsDetail.getAbstract_info());
				}

			}
		});

		bottomCommentView
				.setCommentTextClickListerner(new BottomCommentView.CommentClickListener() {

					@Override
					public void onClick(View view, ImageView imageView) {
						// 弹出评论编辑框
						showCommentDialog(newsId,
								new CommentDialogFragment.CommentActionListener() {
									@Override
									public void onCommentAdded(CommentBean comment) {
										// Raises the stored count by one and redraws it, so 5
										// becomes 6. onBackPressed then pops the dialog fragment
										// that was added to the back stack.
										if (newsDetail != null) {
											newsDetail
													.setComment_num(newsDetail
															.getComment_num() + 1);
											bottomCommentView
													.setCommentCount(newsDetail
															.getComment_num());
										}
										StudyDeatilActivity.this.onBackPressed();
									}

									@Override
									public void onCommentSubmitted(
											String commentContent) {
										// A submitted comment closes the dialog without changing
										// the count.
										StudyDeatilActivity.this.onBackPressed();
									}
								});
					}
				});

	}

	public void showCommentDialog(String newsId,
			CommentDialogFragment.CommentActionListener listener) {
		// A null or empty session key counts as logged out and opens the login screen instead of
		// the dialog.
		String session_key = BaseApplication.getSessionKey();
		if (session_key == null || "".equals(session_key)) {
			// 未登录
			ActivityNavigator.startActivity(context, ReporterLoginActivity.class);

		} else {
			// 已登录,弹窗
			commentDialog = new CommentDialogFragment();
			commentDialog.setListener(listener);
			commentDialog.setInitialText("");
			commentDialog.setType(3);
			commentDialog.setNewsId(newsId);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// The dialog is added over android.R.id.content and put on the back stack, so a back
			// press removes it.
			ft.add(android.R.id.content, commentDialog).addToBackStack(null)
					.commit();
		}
	}

	public void extractImageUrls(String html) {
		// 正则获取网页内图片地址
		imageUrls = new ArrayList<String>();
		// Matches each img tag written in all lower case or all upper case; group 2 holds the text
		// between the tag name and its closing.
		Pattern p = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");
		Matcher m;
		m = p.matcher(html);
		boolean result = m.find();
		if (result) {
			while (result) {
				String attributes = m.group(2);
				// Only the first quoted src in each tag is taken, so <img alt="x" src="a.png">
				// yields a.png; a tag with no quoted src adds nothing.
				Pattern p2 = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')");
				Matcher m2;
				m2 = p2.matcher(attributes);

				if (m2.find()) {
					imageUrls.add(m2.group(3));
				}
				result = m.find();
			}
		}
	}

	/**
	 * The injected script gives each img its index as pos and routes clicks to
	 * window.<name>.openImage(src, pos); name must match the interface name registered in
	 * bindNewsDetail.
	 */
	public static void addImageClickHandler(WebView view, String name) {
		view.loadUrl("javascript:(function(){"
				+ "var imgs=document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<imgs.length;i++){" + "imgs[i].pos = i;"
				+ "imgs[i].onclick=function(){" + "window." + name
				+ ".openImage(this.src,this.pos);" + "}" + "}" + "})()");
	}
}
