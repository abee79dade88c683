/*
 * Holds the endpoint URLs the app calls, as static constants fixed when the class loads. Most are
 * built by appending a REST path to API_ROOT, so changing that root moves all of them at once. The
 * login, register, journal, push and home-news endpoints are full addresses on other hosts and
 * ignore API_ROOT. Paths ending in a slash are prefixes with room for a value appended after them.
 */
package com.quanonor.takungpao.tool;

/**
 * 
 * 功能: api网址的定义
 * 
 */

public class ApiConstant {

	/**
	 * api根地址
	 */
	public static final String API_ROOT = "http://api.newsportal.example/";

	/**
	 * 根据nid获取新闻
	 */
	public static final String URL_NEWS_HOMEPAGE
			= API_ROOT + "rest/news/nid/";
	/**
	 * 得到首页新闻
	 */
	public static final String URL_NEWS_NEWS
			= "http://appapi.newsportal.example/news/Home/News/getNewsByChannel";
	/**
	 * 首页焦点图
	 */
	public static final String URL_NEWS_FOCUSPICTURE
			= API_ROOT + "rest/focus/nid/";
	/**
	 * 频道头图
	 */
	public static final String URL_NEWS_CHANNEL_TOPPICTHURE
			= API_ROOT + "rest/focus/cid/";
	/**
	 * 频道listview
	 */
	public static final String URL_NEWS_CHANNEL
			= API_ROOT + "rest/news/cid/";
	/**
	 * 关于大公等网页
	 */
	public static final String URL_NEWS_ABOUTDAGONG
			= "";
	/**
	 * 获取专刊
	 */
	// 第一层
	public static final String URL_NWSA_JP_FIRST
			= API_ROOT + "rest/special/page/";
	// 第二层
	public static final String URL_NEWS_JP_SECOND
			= API_ROOT + "rest/speciallist/sid/";
	// 第三层
	public static final String URL_NEWS_JP_THIRD
			= API_ROOT + "rest/specialdetail/lid/";

	/**
	 * 功能导航
	 */
	public static final String URL_SELEC_CHANNAL
			= API_ROOT + "rest/menu";

	/**
	 * 收藏列表
	 */
	public static final String URL_COLLECTION_LIST
			= API_ROOT + "Collection/index/list";

	/**
	 * 收藏
	 */
	public static final String URL_COLLECTION = API_ROOT
			+ "Collection/index/rec/";

	/**
	 * 测试地址
	 */
	public static final String URL_TEST = API_ROOT
			+ "rest/news/nid/1/persize/10/inputtime/0";
	/**
	 * Base path for the news2 list, with no id segment attached.
	 */
	public static final String URL_TEST_S = API_ROOT+ "rest/news2/";
	public static final String URL_TEST_S_F = API_ROOT+ "rest/news_hk2/";//繁体

	/**
	 * These four mirror the channel, homepage, focus-picture and channel-top-picture paths above,
	 * with news_hk or focus_hk in place of news or focus.
	 */
	public static final String URL_NEWS_CHANNEL_F
			= API_ROOT + "rest/news_hk/cid/";
	public static final String URL_NEWS_HOMEPAGE_F
			= API_ROOT + "rest/news_hk/nid/";
	public static final String URL_NEWS_FOCUSPICTURE_F
			= API_ROOT + "rest/focus_hk/nid/";
	public static final String URL_NEWS_CHANNEL_TOPPICTHURE_F
			= API_ROOT + "rest/focus_hk/cid/";
	/**
	 * 登录
	 */
	public static final String URL_LOGIN = "http://passport.newsportal.example/rest/user/login";
	/**
	 * 注册
	 */
	public final static String URL_REGISTER = "https://passport.newsportal.example/user/register";
	/**
	 * 获取版块
	 */
	public final static String URL_REVIEW_REVIEW = "http://appapi2.newsportal.example/news/Home/Journal/journal_page";
	/**
	 * 推送新闻
	 */
	public final static String URL_PUSH_NEWS = "http://appapi2.newsportal.example/news/Home/Push/getAndroidNews";
}
