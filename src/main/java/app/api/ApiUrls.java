/*
 * Holds the addresses the request helpers send to, as static strings built once when the class is
 * first loaded. Most entries join baseUrl, the apiPath prefix and a resource name. A second group
 * joins hasUrl and an operation name, and a few static pages sit directly under baseUrl. The two
 * base hosts and the upload address can be replaced by JVM system properties, which are read at
 * that same moment, so later changes to baseUrl or hasUrl do not reach the strings already built
 * from them.
 */
package app.api;

/**
 * Every field is public and static and is assigned during class initialisation in declaration
 * order. A derived value reflects its parts only as they were at that moment, so code that changes
 * a host at run time must also reassign each field built from it.
 */
public class ApiUrls {


	/** 网络请求域名 **/
	public static String baseUrl = System.getProperty("app.baseUrl", "https://api3.newsapp.example/");
	/**
	 * Joined straight after baseUrl with no separator, so baseUrl must end with a slash: with
	 * baseUrl "X/" the news flash list below becomes "X/api/v1/newsflashs", while an app.baseUrl
	 * property of "X" would give "Xapi/v1/newsflashs". It must stay above every field that reads
	 * it, because static initialisers run top to bottom.
	 */
	public static String apiPath = "api/v1/";

	/**
	 * Second base address, overridable through the app.hasUrl system property. Every field
	 * declared after uploadUrl, and no earlier one, appends a bare operation name to it with no
	 * apiPath segment, so it too needs its trailing slash.
	 */
	public static String hasUrl = System.getProperty("app.hasUrl", "https://has.newsportal.example/api/newsapp/");

	/**
	 * Static assets and pages sit directly under baseUrl without apiPath, so for baseUrl "X/" this
	 * is "X/app_shareimage.jpg"; licenseUrl, disclaimerUrl and qrCodeUrl follow the same pattern.
	 */
	public static String shareImageUrl = baseUrl + "app_shareimage.jpg";
	public static String licenseUrl = baseUrl + "software_licensing.html";
	public static String disclaimerUrl = baseUrl + "hongan_disclaimer.html";
	/**
	 * Unlike its neighbours this is a fixed literal, so neither app.baseUrl nor app.hasUrl changes
	 * it.
	 */
	public static String privacyPolicyUrl = "https://image.newsportal.example/html/privilege/privacy_policy.html";
	public static String qrCodeUrl = baseUrl + "qr_code.png";

	/**
	 * Ends with an open tid query parameter that callers complete with the item id, so id "42"
	 * with baseUrl "X/" yields "X/deepnews.html?tid=42"; nothing here escapes the id.
	 */
	public static String deepNewsWebUrl = baseUrl + "deepnews.html?tid=";
	/**
	 * Same shape as deepNewsWebUrl but for the studynews page; both point at web pages under
	 * baseUrl rather than at apiPath endpoints.
	 */
	public static String studyNewsWebUrl = baseUrl + "studynews.html?tid=";

	/**
	 * 快讯列表
	 */
	public static String newsFlashsUrl = baseUrl + apiPath + "newsflashs";
	/**
	 * 快讯详情
	 */
	public static String newsFlashDetailUrl = baseUrl + apiPath + "newsflash/detail";
	/**
	 * 添加快讯评论
	 */
	public static String addNewsFlashCommentUrl = baseUrl + apiPath + "add_newsflash_comment";
	/**
	 * 快讯评论列表
	 */
	public static String newsFlashCommentsUrl = baseUrl + apiPath + "newsflash/comments";
	/**
	 * 快讯草稿列表
	 */
	public static String newsDraftsUrl = baseUrl + apiPath + "newsdrafts";
	/**
	 * 快讯草稿详情
	 */
	public static String newsDraftDetailUrl = baseUrl + apiPath + "newsdraft/detail";
	/**
	 * 快讯草稿评论列表
	 */
	public static String newsDraftCommentsUrl = baseUrl + apiPath + "newsdraft/comments";
	/**
	 * 添加快讯草稿评论
	 */
	public static String addNewsDraftCommentUrl = baseUrl + apiPath + "add_newsdraft_comment";
	/**
	 * 深度研报列表
	 */
	public static String deepNewsUrl = baseUrl + apiPath + "deepnews";
	/**
	 * 深度研报详情
	 */
	public static String deepNewsDetailUrl = baseUrl + apiPath + "deepnews/detail";
	/**
	 * 深度研报评论列表
	 */
	public static String deepNewsCommentsUrl = baseUrl + apiPath + "deepnews/comments";
	/**
	 * 深度研报轮播
	 */
	public static String deepNewsBannersUrl = baseUrl + apiPath + "deepnews_banners";
	/**
	 * 添加深度研报评论
	 */
	public static String addDeepNewsCommentUrl = baseUrl + apiPath + "add_deepnews_comment";
	/**
	 * 获取验证码
	 */
	public static String msgCodeUrl = baseUrl + apiPath + "msg_code";
	/**
	 * 登录
	 */
	public static String loginUrl = baseUrl + apiPath + "login";
	/**
	 * 密码登陆
	 */
	public static String pwdLoginUrl = baseUrl + apiPath + "pwd_login";
	/**
	 * 注册
	 */
	public static String registerUrl = baseUrl + apiPath + "regedit";

	/**
	 * 记者登录
	 */
	public static String reporterLoginUrl = baseUrl + apiPath + "reporter_login";
	/**
	 * 登出
	 */
	public static String logOutUrl = baseUrl + apiPath + "log_out";

	/**
	 * 用户信息
	 */
	public static String accountUrl = baseUrl + apiPath + "account";

	/**
	 * Read with a GET by UserDetailLoader, which sends no parameters and relies on the token
	 * header that RequestHelper adds from the session key.
	 */
	public static String accountDetailUrl = baseUrl + apiPath + "account/detail";
	/**
	 * 设置消息通知
	 */
	public static String userMsgNotifyUrl = baseUrl + apiPath + "user_msg_notify";
	/**
	 * 修改用户资料
	 */
	public static String modifyMemberUrl = baseUrl + apiPath + "modify_member";
	/**
	 * 修改密码
	 */
	public static String modifyPasswordUrl = baseUrl + apiPath + "modify_password";
	/**
	 * 电话号码验证
	 */
	public static String phoneVerifyUrl = baseUrl + apiPath + "phone_verify";

	/**
	 * 记者信息列表
	 */
	public static String reporterListUrl = baseUrl + apiPath + "reporter_list";

	/**
	 * 记者信息
	 */
	public static String reporterDetailUrl = baseUrl + apiPath + "reporter/detail";

	/**
	 * 获取好友关系
	 */
	public static String userFriendStatusUrl = baseUrl + apiPath + "user_friend_status";

	/**
	 * 申请好友
	 */
	public static String friendApplyUrl = baseUrl + apiPath + "friend_apply";

	/**
	 * 热门采访用户
	 */
	public static String hotInterviewUsersUrl = baseUrl + apiPath + "hot_interview_users";

	/**
	 * 全部采访用户
	 */
	public static String allInterviewUsersUrl = baseUrl + apiPath + "all_interview_users";

	/**
	 * 我的采访用户
	 */
	public static String myInterviewUsersUrl = baseUrl + apiPath + "my_interview_users";

	/**
	 * 采访用户状态
	 */
	public static String userInterviewStatusUrl = baseUrl + apiPath + "user_interview_status";

	/**
	 * 购买记者采访
	 */
	public static String buyInterviewUrl = baseUrl + apiPath + "buy_interview";

	/**
	 * 采访用户日志
	 */
	public static String userInterviewLogUrl = baseUrl + apiPath + "user_interview_log";

	/**
	 * 添加采访反馈
	 */
	public static String addInterviewFeedbackUrl = baseUrl + apiPath + "add_interview_feedback";

	/**
	 * 申请采访
	 */
	public static String addInterviewUserUrl = baseUrl + apiPath + "add_interview_user";

	/**
	 * 我的关注话题
	 */
	public static String myNewsTopicsUrl = baseUrl + apiPath + "my_news_topics";

	/**
	 * 热门话题
	 */
	public static String hotNewsTopicsUrl = baseUrl + apiPath + "hot_news_topics";

	/**
	 * 全部话题
	 */
	public static String newsTopicsUrl = baseUrl + apiPath + "news_topics";

	/**
	 * 取消关注话题
	 */
	public static String cancelFocusTopicUrl = baseUrl + apiPath + "cancel_focus_topic";

	/**
	 * 关注单一话题
	 */
	public static String focusTopicUrl = baseUrl + apiPath + "focus_topic";

	/**
	 * 话题新闻列表
	 */
	public static String topicNewsListUrl = baseUrl + apiPath + "topic_news_list";

	/**
	 * 干货学习长文详情
	 */
	public static String studyNewsDetailUrl = baseUrl + apiPath + "studynews/detail";

	/**
	 * 干货学习长文列表
	 */
	public static String studyNewsUrl = baseUrl + apiPath + "studynews";
	/**
	 * 干货学习长文轮播
	 */
	public static String studyNewsBannersUrl = baseUrl + apiPath + "studynews_banners";
	/**
	 * 干货学习长文评论列表
	 */
	public static String studyNewsCommentsUrl = baseUrl + apiPath + "studynews/comments";
	/**
	 * 增加干货学习长文评论
	 */
	public static String addStudyNewsCommentUrl = baseUrl + apiPath + "add_study_news_comment";
	/**
	 * 新闻通稿列表
	 */
	public static String newsConferencesUrl = baseUrl + apiPath + "newsconferences";
	/**
	 * 新闻通稿历史列表
	 */
	public static String historyNewsConferencesUrl = baseUrl + apiPath + "history_newsconferences";
	/**
	 * 新闻通稿详细
	 */
	public static String newsConferenceDetailUrl = baseUrl + apiPath + "newsconference/detail";
	/**
	 * 新闻通稿日期列表
	 */
	public static String newsConferenceDaysUrl = baseUrl + apiPath + "newsconference_days";
	/**
	 * 每日新闻通稿列表
	 */
	public static String dayNewsConferencesUrl = baseUrl + apiPath + "day_newsconferences";
	/**
	 * 搜索关键词
	 */
	public static String searchKeysUrl = baseUrl + apiPath + "search_keys";
	/**
	 * 搜索
	 */
	public static String searchAllUrl = baseUrl + apiPath + "search_all";

	/**
	 * 上报新闻通稿
	 */
	public static String reportNewsConferencesUrl = baseUrl + apiPath + "report_news_conferences";

	/**
	 * 好友列表
	 */
	public static String friendListUrl = baseUrl + apiPath + "friend_list";
	/**
	 * 好友通知列表
	 */
	public static String friendNotifyListUrl = baseUrl + apiPath + "friend_notify_list";
	/**
	 * 好友私信日志列表
	 */
	public static String friendPrivateLettersUrl = baseUrl + apiPath + "friend_private_letters";
	/**
	 * 处理好友申请
	 */
	public static String checkFriendApplyUrl = baseUrl + apiPath + "check_friend_apply";
	/**
	 * 用户消息列表
	 */
	public static String userMsgListUrl = baseUrl + apiPath + "user_msg_list";
	/**
	 * 发送消息
	 */
	public static String sendMsgUrl = baseUrl + apiPath + "send_msg";
	/**
	 * 账户记录
	 */
	public static String accountLogsUrl = baseUrl + apiPath + "accountlogs";
	/**
	 * 账户通知设置
	 */
	public static String accountNotifySetUrl = baseUrl + apiPath + "account/notify_set";
	/**
	 * 用户反馈
	 */
	public static String addFeedBackUrl = baseUrl + apiPath + "add_feed_back";
	/**
	 * 第三方应用
	 */
	public static String thirdAppsUrl = baseUrl + apiPath + "thirdapps";
	/**
	 * 快讯草稿分享
	 */
	public static String newsDraftShareUrl = baseUrl + apiPath + "newsdraft_share";
	/**
	 * 快讯分享
	 */
	public static String newsFlashShareUrl = baseUrl + apiPath + "newsflash_share";
	/**
	 * 深度研报分享
	 */
	public static String deepNewsShareUrl = baseUrl + apiPath + "deepnews_share";

	/**
	 * 文件上传
	 */
	public static String uploadUrl = System.getProperty("app.uploadUrl", "https://t-has.newsportal.example/api/admin/upload");

	/**
	 * 获取预警新闻
	 */
	public static String queryAlarmNewsUrl = hasUrl + "queryAlarmNews";

	/**
	 * 获取排行榜分类标签
	 */
	public static String queryRankingCategoryUrl = hasUrl + "queryRankingCategory";

	/**
	 * 风险排行榜
	 */
	public static String queryRiskRankingUrl = hasUrl + "queryRiskRanking";
	/**
	 * Resolves to hasUrl plus the bare operation name, e.g. "H/queryTradingBlock" when hasUrl is
	 * "H/", with no apiPath segment.
	 */
	public static String queryTradingBlockUrl = hasUrl + "queryTradingBlock";

	/**
	 * 公司今日风险点
	 */
	public static String queryCompTodayRiskPointUrl = hasUrl + "queryCompTodayRiskPoint";
	/**
	 * 舆情风险
	 */
	public static String queryPubSentimentRiskUrl = hasUrl + "queryPubSentimentRisk";

	/**
	 * 获取监控信息
	 */
	public static String queryMonitorInfoUrl = hasUrl + "queryMonitorInfo";

	/**
	 * 关注公司
	 */
	public static String concernCompUrl = hasUrl + "concernComp";

	/**
	 * 公司债券风险
	 */
	public static String queryCompBondRiskUrl = hasUrl + "queryCompBondRisk";

	/**
	 * 用户关注的公司列表
	 */
	public static String queryCompListUserConcernUrl = hasUrl + "queryCompListUserConcern";

	/**
	 * 删除用户关注的公司
	 */
	public static String deleteCompUserConcernUrl = hasUrl + "deleteCompUserConcern";

	/**
	 * 置顶用户关注的公司
	 */
	public static String topCompUserConcernUrl = hasUrl + "topCompUserConcern";

	/**
	 * 查询公司搜索历史
	 */
	public static String queryCompSearchHistoryUrl = hasUrl + "queryCompSearchHistory";

	/**
	 * 搜索公司
	 */
	public static String searchCompUrl = hasUrl + "searchComp";

	/**
	 * 清空公司搜索历史
	 */
	public static String clearCompSearchHistoryUrl = hasUrl + "clearCompSearchHistory";

	/**
	 * 财务危机与财务舞弊
	 */
	public static String queryFinaCrisisAndFraudUrl = hasUrl + "queryFinaCrisisAndFraud";

	/**
	 * 资金占用
	 */
	public static String queryCashOccupationUrl = hasUrl + "queryCashOccupation";

	/**
	 * 公司财务异常
	 */
	public static String queryCompFinaAbnormalUrl = hasUrl + "queryCompFinaAbnormal";
}
