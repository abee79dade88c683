/*
 * Robolectric tests of the drawer menu in MainActivity: the logged-out and logged-in panels, login
 * through LoginActivity, the timer thread each main screen starts and that destroying the screen
 * ends, the rows that open other screens, brightness, the script and text-size toggles that set
 * the static FjPar flags, and cache cleaning. Each test builds a fresh MainActivity after
 * TestSupport.reset(). timers and shows are package-visible static helpers that HomeFeedTest also
 * uses.
 */
package com.quanonor.takungpao;

import static com.quanonor.takungpao.AccountTest.click;
import static com.quanonor.takungpao.AccountTest.next;
import static com.quanonor.takungpao.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The left menu in the main screen's drawer: login state, settings and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {
	/**
	 * Row 0's title in simplified and traditional script; finding one or the other under the pager
	 * tells which script the feed shows.
	 */
	static final String SIMPLIFIED = "两岸经贸合作再上新台阶", TRADITIONAL = "兩岸經貿合作再上新臺階";
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private TextView text(int id) {
		return (TextView) main.findViewById(id);
	}

	@Test
	public void menuShowsTheLoggedOutStateThenTheUsersName() {
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_Logining).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_Logined).getVisibility());
		click(main, R.id.imageView_leftMenu_login);
		LoginActivity login = next(main, LoginActivity.class);
		AccountTest.type(login, R.id.editText_login_account, AccountTest.MAIL);
		AccountTest.type(login, R.id.editText_login_password, AccountTest.PASSWORD);
		click(login, R.id.button_Login);
		// The login answers asynchronously, so the test waits for the name instead of reading it
		// at once.
		TestSupport.waitUntil("the user's name", () -> AccountTest.NAME.equals(text(R.id.tv_User_Name).getText().toString()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_Logined).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_Logining).getVisibility());
		assertFalse(FjPar.isLoginMark);
	}

	/** The Timer threads alive now. */
	static int timers() {
		// java.util.Timer names its threads "Timer-" plus a number. This counts every such thread
		// in the JVM, so tests compare a count before and after instead of expecting a fixed
		// number.
		return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void closingTheScreenEndsTheMenusPolling() {
		int before = timers();
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		// Each new main screen adds exactly one timer thread.
		assertEquals(before + 1, timers());
		// The lifecycle is driven in order through pause and stop to destroy, after which the
		// thread must end.
		second.pause().stop().destroy();
		TestSupport.waitUntil("the menu's timer to end", () -> timers() == before);
	}

	@Test
	public void rowsOpenCollectionOpinionAndAboutWhichLoadsItsPage() throws Exception {
		click(main, R.id.setup_Collection);
		assertEquals(CollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.rl_setup_yijian);
		assertEquals(OpinionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.ll_AboutDagong);
		AboutDaGongActivity about = next(main, AboutDaGongActivity.class);
		WebView web = (WebView) about.findViewById(R.id.webView_AboutDaGong);
		assertEquals("http://m.takungpao.com/about.html", shadowOf(web).getLastLoadedUrl());
		// Fetches the loaded URL directly to check the page the screen points at.
		assertTrue(ListsPushTest.get(shadowOf(web).getLastLoadedUrl()).contains("<title>关于我们</title>"));
	}

	@Test
	public void brightnessBarSetsTheWindowsBrightness() {
		((SeekBar) main.findViewById(R.id.seekBar_newLeft_light)).setProgress(3);
		assertEquals(0.3f, main.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void jianFanSwitchReloadsTheListsInTraditionalScript() {
		// Searches the whole pager, off-screen columns included, for the simplified title.
		TestSupport.waitUntil("the home feed", () -> shows(main.findViewById(R.id.vp_Main), SIMPLIFIED));
		click(main, R.id.toggleButton_JianFan);
		assertTrue(FjPar.isFjMark);
		TestSupport.waitUntil("the traditional feed", () -> shows(main.findViewById(R.id.vp_Main), TRADITIONAL));
		click(main, R.id.toggleButton_JianFan);
		assertFalse(FjPar.isFjMark);
	}

	@Test
	public void daXiaoSwitchSetsWebActivitysTextSize() {
		click(main, R.id.toggleButton_DaXiao);
		assertTrue(FjPar.isDxMark);
		assertEquals(150, webTextZoom());
		click(main, R.id.toggleButton_DaXiao);
		assertFalse(FjPar.isDxMark);
		assertEquals(100, webTextZoom());
	}

	/**
	 * A new WebActivity is built on each call, so the zoom reflects the flag as it stands now.
	 */
	private static int webTextZoom() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("title", "t").putExtra("url", "http://www.news.example/news/1101_app.html");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		return ((WebView) web.findViewById(R.id.webView_show)).getSettings().getTextZoom();
	}

	@Test
	public void cleanCacheEmptiesTheCountAndTheImageCaches() {
		// A 4x4 bitmap under key "x" puts something in the memory cache for the cleaning to
		// remove.
		ImageLoader.getInstance().getMemoryCache().put("x", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		click(main, R.id.re_setup_clean_cache);
		assertEquals("清理完成", toast());
		assertEquals("", text(R.id.tv_Cache_Csount).getText().toString());
		assertNull(ImageLoader.getInstance().getMemoryCache().get("x"));
	}

	/** Whether a TextView under the view shows that text. */
	static boolean shows(View view, String text) {
		// Depth-first search: a TextView matches only on exactly equal text, and a ViewGroup's
		// children are searched in order, stopping at the first match.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
