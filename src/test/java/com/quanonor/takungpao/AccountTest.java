/*
 * Drives the account screens under Robolectric. Each test builds an activity, types into its
 * fields, clicks its buttons, and checks the toast, the cookie preferences, the login flag and the
 * next started activity. Requests run on each screen's DownLoadThread type, so the helpers wait
 * until no thread of that type is alive before checking. login and collect let later tests start
 * from a logged-in session with collected items.
 */
package com.quanonor.takungpao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanonor.takungpao.entity.NewsEntity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, registration, password mail, my collection and opinion, driven through their screens
 * against the news-server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The account the tests log in with, and the name expected on the collection screen for it.
	 * The register test expects MAIL to be taken already.
	 */
	static final String MAIL = "reader@news.example", PASSWORD = "reader123", NAME = "张读者";
	// the server's errors, and two items of node 1 (an article and a picture set)
	static final String TAKEN = "该邮箱已被注册", UNKNOWN_MAIL = "该邮箱未注册";
	/**
	 * Items collected with modelid 1 and 3 in the collection test, and the title expected on the
	 * first row.
	 */
	static final String ARTICLE = "1101", PHOTOS = "1102", ARTICLE_TITLE = "要闻｜今日要闻速递";

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The session is kept in the app's private preferences named cookie, under the keys sid and
	 * sname.
	 */
	static SharedPreferences cookie() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cookie", 0);
	}

	/** Waits until no request thread of that kind is running. */
	static void waitForThreads(final Class<?> type) {
		// Polls the live threads from Thread.getAllStackTraces until none is an instance of type.
		// isInstance also matches subclasses.
		TestSupport.waitUntil(type.getSimpleName() + " to end", () -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (type.isInstance(t)) {
					return false;
				}
			}
			return true;
		});
	}

	/** Logs in through the login screen and waits for its request to end. */
	static LoginActivity login(String mail, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editText_login_account, mail);
		type(login, R.id.editText_login_password, password);
		click(login, R.id.button_Login);
		// The click returns before the request thread ends, so every check on its result comes
		// after this wait.
		waitForThreads(LoginActivity.DownLoadThread.class);
		return login;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent the source started, checks its target class, and builds that activity
		// from the same intent so its extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void loginWarnsOnEmptyFieldsStoresTheSessionAndRefusesAWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The account is checked before the password, so each click reports only the first empty
		// field.
		click(login, R.id.button_Login);
		assertEquals("用户名不能为空!", toast());
		type(login, R.id.editText_login_account, MAIL);
		click(login, R.id.button_Login);
		assertEquals("密码不能为空!", toast());
		assertFalse(login.isFinishing());

		// a refused login says so and leaves the user logged out on the login screen
		login = login(MAIL, "wrong");
		assertEquals("登录失败", toast());
		assertFalse(login.isFinishing());
		assertFalse(FjPar.isLoginMark);
		assertNull(cookie().getString("sid", null));
		assertNull(cookie().getString("sname", null));

		// the server takes the password over https only
		login = login(MAIL, PASSWORD);
		assertEquals("登录成功", toast());
		assertNotNull(cookie().getString("sid", null));
		assertNotNull(cookie().getString("sname", null));
		// Only a successful login finishes the screen and sets the flag.
		assertTrue(login.isFinishing());
		assertTrue(FjPar.isLoginMark);
	}

	@Test
	public void registerFromTheLoginScreenChecksFieldsAndCreatesAnAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.textView_Xianz_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		// Registration checks the mail, then the password, then that both passwords match, in that
		// order.
		click(register, R.id.button_lj_register);
		assertEquals("邮箱不能为空!", toast());
		type(register, R.id.editText_email, MAIL);
		click(register, R.id.button_lj_register);
		assertEquals("密码不能为空!", toast());
		type(register, R.id.editText_password, "abc123");
		type(register, R.id.editText_confirm_password, "abc124");
		click(register, R.id.button_lj_register);
		assertEquals("两次输入的密码不一致!", toast());

		type(register, R.id.editText_confirm_password, "abc123");
		click(register, R.id.button_lj_register);
		waitForThreads(RegisterActivity.DownLoadThread.class);
		// MAIL is already registered, so the server's error is shown and the screen stays open.
		assertEquals(TAKEN, toast());
		assertFalse(register.isFinishing());

		type(register, R.id.editText_email, "new@news.example");
		click(register, R.id.button_lj_register);
		waitForThreads(RegisterActivity.DownLoadThread.class);
		assertEquals("注册成功", toast());
		assertTrue(register.isFinishing());
		// The new account can log in at once with the password it was registered with.
		login("new@news.example", "abc123");
		assertEquals("登录成功", toast());
		assertNotNull(cookie().getString("sid", null));

		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The link back to login only finishes the register screen.
		click(register, R.id.textView_Register_Login);
		assertTrue(register.isFinishing());
	}

	@Test
	public void findPasswordShowsTheServersErrorOrConfirmsTheMail() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.textView_forget);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.editText_email_find, "nobody@news.example");
		click(find, R.id.button_find_submit);
		waitForThreads(FindPasswordActivity.DownLoadThread.class);
		// An unknown mail gets the server's own message as the toast.
		assertEquals(UNKNOWN_MAIL, toast());
		type(find, R.id.editText_email_find, MAIL);
		click(find, R.id.button_find_submit);
		waitForThreads(FindPasswordActivity.DownLoadThread.class);
		assertEquals("发送成功", toast());
	}

	@Test
	public void collectionShowsTheUserAndTheCollectedItemsAndOpensThem() throws Exception {
		login(MAIL, PASSWORD);
		// Both items are collected directly with the session cookie before the screen is built.
		collect(ARTICLE, "1");
		collect(PHOTOS, "3");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		final CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		final ListView list = (ListView) collection.findViewById(R.id.listView_Collection);
		// The rows and the user name arrive asynchronously, so the test waits until both are
		// present.
		TestSupport.waitUntil("the collection", () -> list.getChildCount() == 2
				&& NAME.equals(((TextView) collection.findViewById(R.id.tv_Collection_Login)).getText().toString()));
		TextView first = (TextView) list.getChildAt(0).findViewById(R.id.tv_Title);
		assertEquals(ARTICLE_TITLE, first.getText().toString());

		// The article row opens WebActivity with an _app.html url. The picture-set row opens
		// PhotosActivity with an .html url and a title.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent web = shadowOf(collection).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("_app.html"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent photos = shadowOf(collection).getNextStartedActivity();
		assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
		assertTrue(photos.getStringExtra("url").endsWith(".html"));
		// the collected gallery shows its page, which holds its pictures
		PhotosActivity gallery = Robolectric.buildActivity(PhotosActivity.class, photos).setup().get();
		assertEquals(photos.getStringExtra("title"), ((TextView) gallery.findViewById(R.id.tv_TuJi_Title)).getText().toString());
		// The test fetches the url the gallery's WebView loaded and checks it for one img tag per
		// picture that node 1's feed lists for that item.
		String page = ListsPushTest.get(shadowOf((WebView) gallery.findViewById(R.id.webView_show)).getLastLoadedUrl());
		for (NewsEntity news : NewsEntity.getListNewsParse(ListsPushTest.get(ListsPushTest.API + "news/nid/1/persize/10"))) {
			// Only the picture set is checked, and the feed must give it exactly 3 pictures.
			if (String.valueOf(news.getId()).equals(PHOTOS)) {
				assertEquals(3, news.getPictureurls().size());
				for (String picture : news.getPictureurls()) {
					assertTrue(page.contains("<img src=\"" + picture + "\">"));
				}
			}
		}
	}

	@Test
	public void collectionOfAUserWhoseUidIsNoNumberShowsNoName() {
		// Per the test's name, this account's uid is not a number.
		login("guest@news.example", "guest789");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView list = (ListView) collection.findViewById(R.id.listView_Collection);
		// With no name to wait for, the wait lasts until the adapter is set and at least 500 ms
		// have passed, giving the user info time to arrive before the empty name is checked.
		long end = System.currentTimeMillis() + 500;
		TestSupport.waitUntil("the collection and the user info", () -> list.getAdapter() != null && System.currentTimeMillis() > end);
		assertEquals("", ((TextView) collection.findViewById(R.id.tv_Collection_Login)).getText().toString());
	}

	/** Collects a news item for the logged-in session, as the feed's collect icon does (over https). */
	static void collect(String id, String modelid) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				"https://api.newsportal.example/Collection/index/rec/id/" + id + "/modelid/" + modelid).openConnection();
		// The session id from the login is sent as the TKPSSO cookie, and the server must answer
		// 200.
		c.setRequestProperty("Cookie", "TKPSSO=" + cookie().getString("sid", null));
		assertEquals(200, c.getResponseCode());
		// The body is not read; only the stream is closed.
		c.getInputStream().close();
	}

	@Test
	public void opinionWarnsOnAnEmptyFieldAndSubmitsBoth() {
		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		type(opinion, R.id.ed_Content, "很好");
		// Either empty field gives the same warning; here only the contact is missing.
		click(opinion, R.id.bt_submit);
		assertEquals("聯繫方式/反饋內容  不能為空！", toast());
		type(opinion, R.id.ed_Contact, "reader@news.example");
		click(opinion, R.id.bt_submit);
		assertEquals("提交成功", toast());
		// A successful submit clears both fields.
		assertEquals("", ((TextView) opinion.findViewById(R.id.ed_Content)).getText().toString());
		assertEquals("", ((TextView) opinion.findViewById(R.id.ed_Contact)).getText().toString());
	}
}
