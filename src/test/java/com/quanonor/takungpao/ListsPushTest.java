/*
 * Robolectric tests of the node list (FourFragment), ChannelActivity, the H5 column's WebView,
 * PushMsgServices polling with its alarm and notification, and a few other screens. Expected
 * values come from the same server the app calls, parsed with the app's own NewsEntity and
 * NewsFocus parsers, so the UI is checked against the server's current data and not against fixed
 * titles. Static helpers host a fragment in a bare FragmentActivity, wait for list rows and send
 * swipes; HomeFeedTest and LeftMenuTest reuse get.
 */
package com.quanonor.takungpao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanonor.takungpao.entity.NewsEntity;
import com.quanonor.takungpao.entity.NewsFocus;
import com.quanonor.takungpao.fragment.FourFragment;
import com.quanonor.takungpao.push.PushMsgServices;
import com.quanonor.takungpao.refresh.PullToRefreshListView;
import com.quanonor.takungpao.tool.ApiConstant;
import com.quanonor.takungpao.util.IntentUtils;
import com.quanonor.takungpao.wxapi.WXEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/** Node list, channel page and H5 column; push polling and the remaining screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ListsPushTest {
	/**
	 * Base of the REST paths the tests append, such as "news/nid/2/...".
	 */
	static final String API = "http://api.newsapp.example/rest/";
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's shadow of the alarm service, used to read the alarm a poll schedules.
	 */
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		// reset() destroys ImageLoader, which throws unless initialised; the lists display images
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		TestSupport.reset();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
	}

	/**
	 * Reads the whole body and decodes it as UTF-8; unlike HomeFeedTest's get, it sends no cookie.
	 */
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Arguments are set before the fragment is added, and executePendingTransactions makes the
	 * commit finish now, so getView() is ready when this returns.
	 */
	static <F extends Fragment> F host(F fragment, Bundle args) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	/** FourFragment as MainActivity's second column sets it up (node 2), hosted alone: its list. */
	static ListView nodeList() {
		Bundle args = new Bundle();
		args.putInt("tabIndex", 2);
		args.putInt("mark", 1);
		ViewGroup view = (ViewGroup) host(new FourFragment(), args).getView();// 支持库套上的 NoSaveStateFrameLayout
		// The frame's first child is the pull-to-refresh view, whose refreshable view holds the
		// rows.
		return ((PullToRefreshListView) view.getChildAt(0)).getRefreshableView();
	}

	/**
	 * Down at x 10, then move and up at x 300, all on one line. The duration sets the speed: 290
	 * px over 50 ms is fast and over 5000 ms is slow.
	 */
	static void swipeRight(View view, long t, long millis) {
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_MOVE, 300, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 300, 300, 0));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The titles of the list's rows once it shows the header and as many rows as expected. */
	static List<String> shown(ListView list, int rows) {
		// Waits for one child more than the rows because child 0 is the focus header; titles are
		// read from child 1 on, so every row must be on screen.
		TestSupport.waitUntil("the list rows", () -> list.getChildCount() > rows);
		List<String> titles = new ArrayList<String>();
		for (int i = 1; i <= rows; i++) {
			titles.add(text(list.getChildAt(i), R.id.tv_ListTitle));
		}
		return titles;
	}

	static void assertFor(Class<?> target, Intent intent) {
		assertEquals(target.getName(), intent.getComponent().getClassName());
	}

	static List<String> titles(List<NewsEntity> items) {
		return items.stream().map(NewsEntity::getTitle).collect(Collectors.toList());
	}

	@Test
	public void nodeListShowsFocusHeaderAndItemsAndOpensThem() throws Exception {
		List<NewsFocus> focus = NewsFocus.parse(get(API + "focus/nid/2"));
		// Asks for up to 200 items so every item on the server is expected in the list.
		List<NewsEntity> items = NewsEntity.getListNewsParse(get(API + "news/nid/2/persize/200/inputtime/0"));
		ListView list = nodeList();
		Activity activity = (Activity) list.getContext();
		assertEquals(titles(items), shown(list, items.size()));
		for (int i = 0; i < items.size(); i++) {
			View row = list.getChildAt(i + 1);
			assertEquals(items.get(i).getCopyfrom(), text(row, R.id.tv_Source));
			assertEquals("作者： " + items.get(i).getAuthor(), text(row, R.id.tv_author));
			list.performItemClick(row, i + 1, i + 1);
			Intent started = shadowOf(activity).getNextStartedActivity();
			// modelid "1" opens the article screen; any other value opens the gallery.
			assertFor(items.get(i).getModelid().equals("1") ? WebActivity.class : PhotosActivity.class, started);
			assertEquals(items.get(i).getUrl(), started.getStringExtra("url"));
		}
		View header = list.getChildAt(0);
		assertEquals(focus.get(0).getTitle(), text(header, R.id.textView_Titles));
		// The page counter shows the current page and the focus count as two digits each, here
		// page 1 of 4.
		assertEquals("01/04", text(header, R.id.textVeiw_Page));
		ViewPager pager = (ViewPager) header.findViewById(R.id.vp_top_Pictrue);
		pager.setCurrentItem(1);
		assertEquals(focus.get(1).getTitle(), text(header, R.id.textView_Titles));
		assertEquals("02/04", text(header, R.id.textVeiw_Page));
		// pages are added in order 0, 1, 2 (ftype 0, 1, 2)
		assertEquals(3, pager.getChildCount());
		for (int i = 0; i < 3; i++) {
			pager.getChildAt(i).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			// ftype 1 opens the gallery; other types open the article screen.
			assertFor(focus.get(i).getFtype() == 1 ? PhotosActivity.class : WebActivity.class, started);
			assertEquals(focus.get(i).getTitle(), started.getStringExtra("title"));
		}
		// swiping on keeps only the page shown and its neighbours
		for (int page = 2; page <= 5; page++) {
			pager.setCurrentItem(page);
		}
		// The pager wraps page indices by the focus count: page 5 mod 4 is 1, so the counter shows
		// the second of four.
		assertEquals("02/04", text(header, R.id.textVeiw_Page));
		assertEquals(3, pager.getChildCount());
	}

	@Test
	public void nodeListInTraditionalModeAsksHkLists() throws Exception {
		// Set before the list is built, so its requests go to the _hk endpoints read above.
		FjPar.isFjMark = true;
		List<NewsEntity> items = NewsEntity.getListNewsParse(get(API + "news_hk/nid/2/persize/200/inputtime/0"));
		List<NewsFocus> focus = NewsFocus.parse(get(API + "focus_hk/nid/2"));
		ListView list = nodeList();
		assertEquals(titles(items), shown(list, items.size()));
		assertEquals(focus.get(0).getTitle(), text(list.getChildAt(0), R.id.textView_Titles));
	}

	@Test
	public void channelShowsItsListAndClosesOnFastSwipeRight() throws Exception {
		List<NewsFocus> focus = NewsFocus.parse(get(API + "focus/cid/3"));
		List<NewsEntity> items = NewsEntity.getListNewsParse(get(API + "news/cid/3/persize/100/inputtime/0"));
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("cid", "3");
		ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		assertEquals("香港", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listView_Main);
		assertEquals(titles(items), shown(list, items.size()));
		assertEquals(focus.get(0).getTitle(), text(list.getChildAt(0), R.id.textView_Titles));
		long t = SystemClock.uptimeMillis();
		// A slow swipe of 5000 ms leaves the channel open.
		swipeRight(list, t, 5000);
		assertFalse("a slow swipe keeps the channel open", activity.isFinishing());
		// Starts 6000 ms later so its events come after the slow swipe's; 50 ms is fast enough to
		// close.
		swipeRight(list, t + 6000, 50);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void channelHeaderTakesTwoFocusPicturesOrNoneWhenTheirRequestFails() throws Exception {
		List<NewsFocus> focus = NewsFocus.parse(get(API + "focus/cid/4"));
		assertEquals(2, focus.size());
		ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, new Intent().putExtra("cid", "4")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView_Main);
		shown(list, 1);
		View header = list.getChildAt(0);
		assertEquals("01/02", text(header, R.id.textVeiw_Page));
		ViewPager pager = (ViewPager) header.findViewById(R.id.vp_top_Pictrue);
		for (int page = 1; page <= 3; page++) {
			pager.setCurrentItem(page);
			// Two focus items wrap: page 1 shows 02/02 and focus 1, page 2 shows 01/02 and focus
			// 0, page 3 shows 02/02 and focus 1.
			assertEquals("0" + (page % 2 + 1) + "/02", text(header, R.id.textVeiw_Page));
			assertEquals(focus.get(page % 2).getTitle(), text(header, R.id.textView_Titles));
		}

		// without focus pictures the channel still shows its news
		NewsServer.fail("/rest/focus/cid/3");
		List<NewsEntity> items = NewsEntity.getListNewsParse(get(API + "news/cid/3/persize/100/inputtime/0"));
		list = (ListView) Robolectric.buildActivity(ChannelActivity.class, new Intent().putExtra("cid", "3")).setup().get()
				.findViewById(R.id.listView_Main);
		assertEquals(titles(items), shown(list, items.size()));
		// The header stays in the list, with an empty title.
		assertEquals("", text(list.getChildAt(0), R.id.textView_Titles));
	}

	/** The H5 column's WebView in a new main screen, after a press on its tab. */
	MainActivity h5Column() {
		app.getSharedPreferences("navigate", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(3).performClick();
		// The column's view exists only after the tab press, so the test waits for it.
		TestSupport.waitUntil("the H5 column", () -> main.findViewById(R.id.webView_h5) != null);
		return main;
	}

	@Test
	public void h5ColumnShowsItsPageFollowsALinkAndGoesBackOnlyWithHistory() throws Exception {
		MainActivity main = h5Column();
		WebView web = (WebView) main.findViewById(R.id.webView_h5);
		View back = main.findViewById(R.id.webView_CanGoBack);
		ShadowWebView shadow = shadowOf(web);
		String h5 = shadow.getLastLoadedUrl();
		assertEquals("http://h5.news.example.com/special/index.html?tkpc=4", h5);
		String page = get(h5);
		assertTrue(page, page.contains("<title>专题精选</title>"));
		// Robolectric's WebView loads nothing, so the client's callbacks are called by hand.
		shadow.getWebViewClient().onPageFinished(web, h5);
		assertEquals(View.INVISIBLE, back.getVisibility());
		// Finds the first link and its text; the linked page's title must equal that text.
		Matcher a = Pattern.compile("<a href=\"([^\"]+)\">([^<]+)<").matcher(page);
		assertTrue(a.find());
		String link = a.group(1);
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadow.getLastLoadedUrl());
		assertTrue(get(link).contains("<title>" + a.group(2) + "</title>"));
		// History is pushed by hand, so canGoBack() becomes true and the back button shows.
		shadow.pushEntryToHistory(h5);
		shadow.pushEntryToHistory(link);
		shadow.getWebViewClient().onPageFinished(web, link);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertEquals(h5, web.getUrl());
		assertFalse(web.canGoBack());

		// In traditional mode a new main screen loads the H5 page from the .hk host.
		FjPar.isFjMark = true;
		String hk = shadowOf((WebView) h5Column().findViewById(R.id.webView_h5)).getLastLoadedUrl();
		assertEquals("http://h5.news.example.com.hk/special/index.html?tkpc=4", hk);
		assertTrue(get(hk).contains("<title>專題精選</title>"));
	}

	/**
	 * Sets the push preference, makes the active network the given type, or none when the type is
	 * below 0, and sends the connectivity broadcast.
	 */
	void broadcast(boolean pushEnabled, int networkType) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SWITCH_IS_PUSHENABLE", pushEnabled).commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(networkType < 0
				? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitUntil("the broadcast", () -> true);
	}

	/**
	 * Creates the service with that Intent and runs one start command, flags 0 and start id 1.
	 */
	PushMsgServices poll(Intent intent) {
		return Robolectric.buildService(PushMsgServices.class, intent).create().startCommand(0, 1).get();
	}

	Notification pollUntilNotified() {
		poll(new Intent(app, PushMsgServices.class));
		// The push notification is posted under id 1000.
		TestSupport.waitUntil("the push notification", () -> shadowOf(notifications).getNotification(1000) != null);
		return shadowOf(notifications).getNotification(1000);
	}

	@Test
	public void connectivityStartsPushOnlyWhenEnabledAndStopsItWithoutNetwork() {
		broadcast(false, ConnectivityManager.TYPE_MOBILE);
		// With push disabled, a mobile connection starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		broadcast(true, ConnectivityManager.TYPE_WIFI);
		assertFor(PushMsgServices.class, shadowOf(app).getNextStartedService());
		broadcast(true, -1);
		Intent stop = shadowOf(app).getNextStartedService();
		// Losing the network starts the service with type -1, and that start makes it stop itself
		// and leaves no alarm.
		assertEquals(-1, stop.getIntExtra("type", 0));
		assertTrue(shadowOf(poll(stop)).isStoppedBySelf());
		assertNull(alarms.peekNextScheduledAlarm());
		// back on the same kind of network, push starts again
		broadcast(true, ConnectivityManager.TYPE_WIFI);
		assertFor(PushMsgServices.class, shadowOf(app).getNextStartedService());
	}

	/** Volley's request threads alive now. */
	static int requestThreads() {
		// Counts Volley's NetworkDispatcher threads across the JVM, so tests compare counts before
		// and after.
		return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void pollRearmsAlarmAndNotifiesNewestNewsOnce() throws Exception {
		int threads = requestThreads();
		long before = System.currentTimeMillis();
		Notification notification = pollUntilNotified();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertFor(PushMsgServices.class, shadowOf(alarm.operation).getSavedIntent());
		// The poll re-arms its alarm about 10 s ahead: no earlier than 10000 ms after the start
		// and no later than 10000 ms after now.
		assertTrue(alarm.getTriggerAtMs() >= before + 10000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 10000);
		// Inflates the notification's RemoteViews to read the texts it shows.
		View shown = notification.contentView.apply(app, null);
		assertEquals("每日新闻", text(shown, R.id.title));
		String newest = NewsEntity.getListNewsParse(get(ApiConstant.URL_PUSH_NEWS)).get(0).getTitle();
		assertEquals(newest, text(shown, R.id.introduction));

		poll(new Intent(app, PushMsgServices.class));
		long end = System.currentTimeMillis() + 1500;
		TestSupport.waitUntil("the second poll", () -> System.currentTimeMillis() > end);
		// After a second poll and 1.5 s, the notification is still the same object, so the same
		// newest news is not notified twice.
		assertSame(notification, shadowOf(notifications).getNotification(1000));
		// each poll's request threads end with its answer
		TestSupport.waitUntil("the polls' request threads to end", () -> requestThreads() == threads);
	}

	@Test
	public void pollOfAnEmptyPushListNotifiesNothing() {
		// Empties the server's push list, so the poll gets no items.
		NewsServer.clear("push");
		int threads = requestThreads();
		poll(new Intent(app, PushMsgServices.class));
		TestSupport.waitUntil("the poll's answer", () -> requestThreads() == threads);
		assertNull(shadowOf(notifications).getNotification(1000));
	}

	@Test
	public void notificationOpensThePushedNews() throws Exception {
		List<NewsEntity> pushed = NewsEntity.getListNewsParse(get(ApiConstant.URL_PUSH_NEWS));
		Intent open = shadowOf(pollUntilNotified().contentIntent).getSavedIntent();
		assertFor(WebActivity.class, open);
		// SINGLE_TOP lets a later notification reach an article already on top through
		// onNewIntent.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Opens the second pushed item by its id; the page must become that item's URL.
		open.putExtra("newsId", pushed.get(1).getId());
		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, open).setup();
		WebView web = (WebView) controller.get().findViewById(R.id.webView_show);
		TestSupport.waitUntil("the pushed page", () -> pushed.get(1).getUrl().equals(shadowOf(web).getLastLoadedUrl()));
		// the next notification, pressed while this article is on top, reaches it as a new Intent
		controller.newIntent(new Intent(open).putExtra("newsId", pushed.get(0).getId()));
		TestSupport.waitUntil("the next pushed page", () -> pushed.get(0).getUrl().equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(pushed.get(0).getTitle(), text(controller.get().getWindow().getDecorView(), R.id.textView_title));
	}

	@Test
	public void jpContentLoadsItsPageAndWxEntryStarts() throws Exception {
		Jp_ContentWebActivity jp = Robolectric.setupActivity(Jp_ContentWebActivity.class);
		String url = shadowOf((WebView) jp.findViewById(R.id.webView_Jp_Content)).getLastLoadedUrl();
		assertEquals("http://sports.newspaper.example/topic/byd/2014-11/1404701.html", url);
		assertTrue(get(url).contains("<title>专题：赛事回顾</title>"));
		// WXEntryActivity finishes as soon as it is set up.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void previewStartsWithJpegOfScreen() throws Exception {
		app.getSharedPreferences("navigate", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = main.findViewById(android.R.id.content);
		for (int requestCode : new int[] { 0, 7 }) {
			IntentUtils.startPreviewActivity(main, new Intent(main, AboutDaGongActivity.class), requestCode);
			TestSupport.waitUntil("the preview start", () -> true);
			ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			// Request code 0 is reported as -1, and 7 stays 7.
			assertEquals(requestCode == 0 ? -1 : requestCode, started.requestCode);
			byte[] jpeg = started.intent.getByteArrayExtra(IntentUtils.KEY_PREVIEW_IMAGE);
			// JPEG data starts with the bytes FF D8, so the second byte marks a JPEG.
			assertEquals((byte) 0xD8, jpeg[1]);
			Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			// The decoded snapshot has the same size as the content view.
			assertEquals(screen.getWidth() + "x" + screen.getHeight(), image.getWidth() + "x" + image.getHeight());
		}
		// a delayed preview snapshots the screen on the main thread, once its delay has passed there
		IntentUtils.startPreviewActivity(main, new Intent(main, AboutDaGongActivity.class), 100, 0);
		// The real sleep does not move Robolectric's main-looper clock, so idle() alone finds the
		// 100 ms delay unpassed and nothing is started yet.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		// Advancing the looper clock by 100 ms runs the delayed snapshot, which then starts the
		// preview.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals((byte) 0xD8, shadowOf(main).getNextStartedActivityForResult().intent.getByteArrayExtra(IntentUtils.KEY_PREVIEW_IMAGE)[1]);
	}
}
