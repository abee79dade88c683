/*
 * Robolectric tests that drive MainActivity's first column and check it against an HTTP news
 * server: the row layout for each item style, the pull-to-refresh header and load-more footer, the
 * WebActivity and PhotosActivity its rows start, heart votes, collecting and audio playback. setUp
 * builds the activity, finds the column's PullToRefreshListView and waits until the list is filled
 * and laid out. Helpers map adapter positions to visible row views, read server state with plain
 * GETs that carry a session cookie, and reload the feed so rows bind again. Tests that post votes
 * wait for the adapter's download threads before they end.
 */
package com.quanonor.takungpao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanonor.takungpao.adpter.TestListViewAdapter;
import com.quanonor.takungpao.refresh.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The home feed (first column of MainActivity) against the news-server replacement: its rows,
 * pull-to-refresh, the article and gallery it opens, votes, collecting and audio.
 * The screen is tall enough for all six rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeFeedTest {
	/**
	 * Built fresh for each test; feed is the pull-to-refresh wrapper and list is the ListView
	 * inside it that holds the rows.
	 */
	private MainActivity activity;
	private PullToRefreshListView feed;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.reset();
		// Written with commit() before the activity is built, so the flag is already stored when
		// MainActivity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("navigate", 0).edit().putBoolean("first", false).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the support library wraps the fragment's view in a frame
		feed = (PullToRefreshListView) ((ViewGroup) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_Main + ":0").getView()).getChildAt(0);
		// All row lookups and item clicks go through this inner ListView; touch events for pulling
		// go to the wrapper.
		list = feed.getRefreshableView();
		// Seven entries are six news rows plus the load-more footer, which the scroll test reaches
		// at position 6; more than one child means rows are laid out and not only bound.
		TestSupport.waitUntil("the feed", () -> list.getCount() == 7 && list.getChildCount() > 1);
		// the refresh that opening the feed starts after a second ends
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Turns an adapter position into a child index, which counts only views on screen: with first
	 * visible position 2, position 6 is child 4. It returns null for a position that is not on
	 * screen.
	 */
	private View row(int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window through the decor view, for views that sit outside the activity's
	 * content view.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * True only when every listed ImageView has a drawable, meaning its picture has loaded; the
	 * first empty one ends the check.
	 */
	private boolean pictures(int position, int... ids) {
		for (int id : ids) {
			if (((ImageView) row(position).findViewById(id)).getDrawable() == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the resource id Robolectric records for the drawable, so a test can tell which icon
	 * was set rather than only that one was.
	 */
	private static int drawable(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The session id travels as the TKPSSO cookie, so the server answers as that session would.
	 * The \A delimiter makes the whole body a single token.
	 */
	private static String get(String url, String sid) throws Exception {
		URLConnection c = new URL(url).openConnection();
		c.setRequestProperty("Cookie", "TKPSSO=" + sid);
		try (InputStream in = c.getInputStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/**
	 * Fetches the home feed's JSON from the server and reads "votes" of the object at that index;
	 * the tests treat the server's order as the list's positions.
	 */
	private static int serverVotes(int row) throws Exception {
		JSONArray rows = new JSONArray(get("http://api.news.example/rest/news2/nid/1/persize/55/inputtime/0?tkpc=4", ""));
		return rows.getJSONObject(row).getInt("votes");
	}

	/** Reloads the feed as the 繁/简 switch does; rows bound again take the session. */
	private void reload() {
		// Captured so the wait below can see that a new adapter replaced this one, and not only
		// that the old rows are still there.
		final ListAdapter before = list.getAdapter();
		activity.showMessage(1);
		TestSupport.waitUntil("the reloaded feed", () -> list.getAdapter() != before && list.getChildCount() > 1);
	}

	/** Waits until no vote request of the feed is running. */
	private static void waitForVotes() throws Exception {
		// The nested thread class is found by its binary name, Outer$Inner.
		AccountTest.waitForThreads(Class.forName(TestListViewAdapter.class.getName() + "$DownLoadThread"));
	}

	@Test
	public void feedShowsEachStyleInItsRowLayout() {
		// Waits for every picture of every style: one cover for rows 0 to 2, three for row 3, four
		// for row 4 and a single large one for row 5.
		TestSupport.waitUntil("the pictures", () -> pictures(0, R.id.iv_Cover) && pictures(1, R.id.iv_Cover)
				&& pictures(2, R.id.iv_Cover) && pictures(3, R.id.iv_One, R.id.iv_Two, R.id.iv_Three)
				&& pictures(4, R.id.iv_One, R.id.iv_Two, R.id.iv_Three, R.id.iv_Four) && pictures(5, R.id.imageView_Datu));
		assertEquals("要闻", text(row(0), R.id.tv_Category));
		assertEquals("两岸经贸合作再上新台阶", text(row(0), R.id.tv_Title));
		assertEquals("多项合作协议今日签署", text(row(0), R.id.tv_Desc));
		assertEquals("(12)", text(row(0), R.id.show_data));
		assertEquals("财经", text(row(1), R.id.tv_Category));
		assertEquals("港股收市回顾", text(row(1), R.id.tv_Title));
		assertEquals("恒指全日升二百点", text(row(1), R.id.tv_Desc));
		assertEquals("早间新闻播报", text(row(2), R.id.tv_Title));
		assertEquals("主播 李华", text(row(2), R.id.tv_Autor));
		// The audio row shows its seek bar in the list.
		assertTrue(row(2).findViewById(R.id.seekbar_Media).isShown());
		assertEquals("三张图看灯光秀", text(row(3), R.id.tv_Desc));
		// The three-picture layout has no fourth ImageView at all, so the lookup gives null.
		assertNull(row(3).findViewById(R.id.iv_Four));
		assertEquals("运动会精彩瞬间", text(row(4), R.id.tv_Title));
		assertEquals("科技展览开幕", text(row(5), R.id.tv_ListTitle));
		assertEquals("科技版", text(row(5), R.id.tv_Source));
		assertEquals("记者 赵敏", text(row(5), R.id.tv_author));
		assertEquals("(0)", text(row(5), R.id.show_data));
	}

	/**
	 * Builds one event at the current uptime at x 100 and sends it to the wrapper, whose pull
	 * handling must see it. recycle() returns the event to the system pool.
	 */
	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		feed.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void pullingDownRefreshesAndScrollingToTheEndLoadsMore() {
		TextView hint = (TextView) feed.findViewById(R.id.pull_to_refresh_header_hint_textview);
		// The header content's height is both the pull distance needed to arm a refresh and the
		// offset the header holds while refreshing.
		int height = feed.findViewById(R.id.pull_to_refresh_header_content).getHeight();
		assertTrue(text(feed, R.id.pull_to_refresh_header_time).matches("最后更新时间：\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(0, feed.getScrollY());
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 130);
		touch(MotionEvent.ACTION_MOVE, 130 + height); // the header follows at 1/2.5 of the finger
		assertEquals("下拉可以刷新", hint.getText().toString());
		assertTrue(feed.getScrollY() < 0);
		// At the 1/2.5 ratio this move pulls about 1.2 header heights, past the header's height,
		// so releasing will refresh; the earlier move pulled only about 0.4.
		touch(MotionEvent.ACTION_MOVE, 130 + 3 * height);
		assertEquals("松开后刷新", hint.getText().toString());
		touch(MotionEvent.ACTION_UP, 130 + 3 * height);
		assertEquals("正在加载…", hint.getText().toString());
		// While refreshing, the header stays fully open: the wrapper is scrolled up by exactly one
		// header height.
		assertEquals(-height, feed.getScrollY());
		shadowOf(Looper.getMainLooper()).idle(); // the fragment's listener ends the refresh
		assertEquals("下拉可以刷新", hint.getText().toString());
		assertEquals(0, feed.getScrollY());

		// Scrolls half a screen at a time, at most ten times, until position 6, the footer, is
		// visible; reaching the end starts loading.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < 6; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		View footer = row(6);
		assertTrue(footer.isShown());
		assertEquals("正在加载…", text(footer, R.id.pull_to_load_footer_hint_textview));
		shadowOf(Looper.getMainLooper()).idle(); // the fragment's load listener ends loading
		assertEquals("上拉可以加载更多", text(footer, R.id.pull_to_load_footer_hint_textview));
	}

	@Test
	public void rowsOpenTheArticleOrTheGallery() {
		list.performItemClick(row(0), 0, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		// Builds the article screen from the Intent the row started, so its extras carry the row's
		// title and URL.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, article).setup().get();
		WebView page = (WebView) web.findViewById(R.id.webView_show);
		assertEquals("两岸经贸合作再上新台阶", text(web, R.id.textView_title));
		assertEquals("http://www.news.example/news/2813101.html", shadowOf(page).getLastLoadedUrl());
		// The text zoom is 100 while the size flag is off; the second build below shows it read
		// again as 150 when the flag is set.
		assertEquals(100, page.getSettings().getTextZoom());
		web.findViewById(R.id.imageView_First_Back).performClick();
		assertTrue(web.isFinishing());
		FjPar.isDxMark = true; // the left menu's size switch
		web = Robolectric.buildActivity(WebActivity.class, article).setup().get();
		assertEquals(150, ((WebView) web.findViewById(R.id.webView_show)).getSettings().getTextZoom());

		// Row 3 is the three-picture gallery, so its click starts PhotosActivity and not the
		// article screen.
		list.performItemClick(row(3), 3, 3);
		PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		final ViewPager pager = (ViewPager) photos.findViewById(R.id.vp_Photos);
		assertEquals("冬日维港夜景", text(photos, R.id.tv_TuJi_Title));
		assertEquals("1/3", text(photos, R.id.tv_Count));
		// The pager's first page must have its picture before the page is changed.
		TestSupport.waitUntil("the first picture", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		pager.setCurrentItem(1);
		assertEquals("2/3", text(photos, R.id.tv_Count));
		photos.findViewById(R.id.imageView_First_Back).performClick();
		assertTrue(photos.isFinishing());
	}

	@Test
	public void heartTogglesTheCountAndPostsVotesForItsRow() throws Exception {
		// Votes need a logged-in session.
		AccountTest.login(AccountTest.MAIL, AccountTest.PASSWORD);
		View heart = row(0).findViewById(R.id.ll_Xin_Xi);
		// The first press adds one (12 to 13) and sets ic_heart_empty; the second takes it back
		// (13 to 12) and sets ic_heart_empty_s.
		heart.performClick();
		assertEquals("(13)", text(row(0), R.id.show_data));
		assertEquals(R.drawable.ic_heart_empty, drawable(row(0), R.id.imageView_xin));
		heart.performClick();
		assertEquals("(12)", text(row(0), R.id.show_data));
		assertEquals(R.drawable.ic_heart_empty_s, drawable(row(0), R.id.imageView_xin));
		row(1).findViewById(R.id.ll_Xin_Xi).performClick();
		assertEquals("(6)", text(row(1), R.id.show_data));
		// each press posts a vote for its own row; the reloaded feed shows the server's counts
		TestSupport.waitUntil("the votes", () -> serverVotes(0) == 14 && serverVotes(1) == 6);
		reload();
		assertEquals("(14)", text(row(0), R.id.show_data));
		// the session has voted for row 0: a press takes its vote back, the next gives it again
		row(0).findViewById(R.id.ll_Xin_Xi).performClick();
		assertEquals("(13)", text(row(0), R.id.show_data));
		row(0).findViewById(R.id.ll_Xin_Xi).performClick();
		assertEquals("(14)", text(row(0), R.id.show_data));
		// Waits for the vote threads so no request from this test is still running when it ends.
		waitForVotes();
	}

	@Test
	public void collectAsksToLogInOrAddsToTheSessionsCollection() throws Exception {
		// With nobody logged in, the press opens a dialog and leaves the collect icon as
		// collect_e.
		row(0).findViewById(R.id.ll_Collection).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，请登录", shadowOf(dialog).getMessage().toString());
		assertEquals(R.drawable.collect_e, drawable(row(0), R.id.imageView_Collection));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the button's click posted to the main looper, so the login screen has been
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		AccountTest.login(AccountTest.MAIL, AccountTest.PASSWORD);
		reload();
		row(0).findViewById(R.id.ll_Collection).performClick();
		// No new dialog appeared: the latest is still the one from the logged-out press.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(R.drawable.collect_m, drawable(row(0), R.id.imageView_Collection));
		// The session id stored by the login, sent as the cookie so the collection list is the
		// session's own.
		final String sid = AccountTest.cookie().getString("sid", null);
		// The collection must hold the id from row 0's article URL.
		TestSupport.waitUntil("the collected item", () -> get("https://api.newsportal.example/Collection/index/list", sid)
				.contains("\"2813101\""));
		// collecting is no vote
		waitForVotes();
		// Collecting leaves row 0 at 12 votes on the server.
		assertEquals(12, serverVotes(0));
	}

	/**
	 * Sends one event at the bar's vertical middle and the given x.
	 */
	private void drag(SeekBar bar, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
		bar.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void playButtonPlaysOnceTheStreamIsReadyAndPauses() throws Exception {
		// binding rows starts no timer thread
		int timers = LeftMenuTest.timers();
		// Reloading binds every row again; the timer count must stay the same.
		reload();
		assertEquals(timers, LeftMenuTest.timers());

		String media = "http://img.news.example/pic/audio1.wav";
		// Registers the stream with Robolectric's media player: a 60000 ms duration and a 1000 ms
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(media)), new ShadowMediaPlayer.MediaInfo(60000, 1000));
		View play = row(2).findViewById(R.id.imageView_Music_Player);
		long pressed = SystemClock.uptimeMillis();
		play.performClick();
		// the press returns at once; the stream takes a second to be ready
		assertEquals(pressed, SystemClock.uptimeMillis());
		assertFalse(TestListViewAdapter.mediaPlayer.isPlaying());
		// Idling the main looper for one second covers the 1000 ms preparation delay, after which
		// playback starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(TestListViewAdapter.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(activity, Uri.parse(media)), shadowOf(TestListViewAdapter.mediaPlayer).getDataSource());
		assertEquals(R.drawable.ic_ting_pause, drawable(row(2), R.id.imageView_Music_Player));

		// while the finger drags the bar, playback does not move it
		SeekBar bar = (SeekBar) row(2).findViewById(R.id.seekbar_Media);
		// The bar's maximum becomes the stream's duration, 60000 ms.
		TestSupport.waitUntil("the bar's length", () -> bar.getMax() == 60000);
		drag(bar, MotionEvent.ACTION_DOWN, 1);
		// Half the bar's width is about 30000 ms; the check asks only for more than 20000 because
		// of the bar's padding.
		drag(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
		int dragged = bar.getProgress();
		assertTrue(String.valueOf(dragged), dragged > 20000);
		// A real sleep gives the timer thread time to run; the progress must not change while the
		// finger is down.
		Thread.sleep(200);
		assertEquals(dragged, bar.getProgress());
		drag(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);

		// A second press on the same button pauses and puts the play icon back.
		play.performClick();
		assertFalse(TestListViewAdapter.mediaPlayer.isPlaying());
		assertEquals(R.drawable.ic_ting_play, drawable(row(2), R.id.imageView_Music_Player));
		// the pause ends the timer that moved the bar
		TestSupport.waitUntil("the bar's timer to end", () -> LeftMenuTest.timers() == timers);
	}
}
