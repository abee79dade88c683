/*
 * Exercises NewsPaperActivity, the e-paper screen, against the local NewsServer, with an edition
 * registered for today. Setup copies a known edition onto today's date, opens the activity and
 * waits until the page-thumbnail list has rows. The tests then drive the layout grid, the contents
 * list, the calendar, the failure toast and the picture viewer, waiting through
 * TestSupport.waitUntil for each background load. Gestures are built as MotionEvents by event and
 * touchDay, and the viewer's zoom is read back from its image matrix by scale.
 */
package com.quanonor.takungpao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quanonor.takungpao.widget.CalendarView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsPaperTest {

	private NewsPaperActivity activity;
	/**
	 * pages is set in setup. contents is set only by openContents, so every test that reads it
	 * calls that first.
	 */
	private ListView pages;
	private ExpandableListView contents;

	@Before
	public void openTodaysEdition() {
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication());
		ImageLoader.getInstance().init(config); // TestSupport.reset() destroys it, which throws if it was never set up
		TestSupport.reset();
		// Initialised again after reset destroyed it, so the thumbnails and the viewer have a
		// configured loader.
		ImageLoader.getInstance().init(config);
		// The yyyy-MM-dd form is the key addEdition stores under and the date the server looks
		// editions up by. The copied 2026-12-01 edition supplies the page and group counts
		// asserted below.
		NewsServer.addEdition(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "2026-12-01");
		activity = Robolectric.setupActivity(NewsPaperActivity.class);
		pages = (ListView) activity.findViewById(R.id.vp_newsletter_picture);
		// getChildCount counts rows that are laid out, not adapter items, so this waits until at
		// least one thumbnail row exists.
		TestSupport.waitUntil("the pages", () -> pages.getAdapter() != null && pages.getChildCount() > 0);
	}

	/** Presses 目录 and waits for the contents. */
	private void openContents() {
		activity.findViewById(R.id.but_Contents).performClick();
		contents = (ExpandableListView) activity.findViewById(R.id.expandListView);
		// Only the adapter's presence is awaited; the extra idle inside waitUntil lets the groups
		// lay out.
		TestSupport.waitUntil("the contents", () -> contents.getExpandableListAdapter() != null);
	}

	@Test
	public void opensTheDaysThumbnailsAndContents() {
		// The 26 pages and 3 contents groups are those of the copied 2026-12-01 edition. Adapter
		// items are thumbnail URLs.
		assertEquals(26, pages.getAdapter().getCount());
		String first = (String) pages.getAdapter().getItem(0);
		assertTrue(first, first.endsWith("page1_small.jpg"));
		ImageView thumb = (ImageView) pages.getChildAt(0).findViewById(R.id.newpaper_imageView);
		TestSupport.waitUntil("a thumbnail", () -> thumb.getDrawable() != null);
		openContents();
		assertEquals(3, contents.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void layoutGridPagesThroughLabelsAndClosesOnALabel() {
		activity.findViewById(R.id.but_Layout).performClick();
		Button bt1 = (Button) activity.findViewById(R.id.bt1);
		assertTrue(bt1.isShown());
		// The grid shows 24 labels, bt1 to bt24, running A1 to C4. layout_Right moves to the next
		// 24, here only C5 and C6, which leaves bt3 onward blank: 26 pages = 24 + 2.
		assertEquals("A1版", bt1.getText().toString());
		assertEquals("C4版", text(R.id.bt24));
		activity.findViewById(R.id.layout_Right).performClick();
		assertEquals("C5版", bt1.getText().toString());
		assertEquals("C6版", text(R.id.bt2));
		assertEquals("", text(R.id.bt3));
		// A second right press on the last screen stays put, still showing C5, and a left press
		// returns to A1.
		activity.findViewById(R.id.layout_Right).performClick();
		assertEquals("C5版", bt1.getText().toString());
		activity.findViewById(R.id.layout_Left).performClick();
		assertEquals("A1版", bt1.getText().toString());
		// Clicking a label closes the grid, so bt1 is no longer shown.
		bt1.performClick();
		assertFalse(bt1.isShown());
	}

	@Test
	public void contentsShowSectionsExpandedAndOpenArticles() {
		openContents();
		assertTrue(contents.isShown());
		// All three groups start expanded, so the flat list runs group 0's header, then its
		// articles, and so on.
		for (int i = 0; i < 3; i++) {
			assertTrue(contents.isGroupExpanded(i));
		}
		// 100 ms of looper time lets the expanded list lay out its rows before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Position 0 is group 0's header, so child view 1 is the first article of group 0.
		View article = contents.getChildAt(1);
		assertEquals(contents.getExpandableListAdapter().getChild(0, 0),
				((TextView) article.findViewById(R.id.textView_show)).getText().toString());
		article.performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("url");
		// The server lists article links ending in .html. The opened URL must be the _app.html
		// variant made by replacing that suffix, not by appending to it, which would leave
		// ".html_app".
		assertTrue(url, url.startsWith("http") && url.endsWith("_app.html") && !url.contains(".html_app"));
	}

	@Test
	public void calendarReloadsAPastDayOnly() throws InterruptedException {
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		// The pattern's "02" is literal text, so this is the 2nd of last month, copied from the
		// 2026-12-02 edition.
		NewsServer.addEdition(new SimpleDateFormat("yyyy-MM-02").format(month.getTime()), "2026-12-02");
		// The grid is moved to its second screen first, so the later check proves a reload starts
		// the grid again on A1.
		activity.findViewById(R.id.but_Layout).performClick();
		activity.findViewById(R.id.layout_Right).performClick();
		assertEquals("C5版", text(R.id.bt1));
		openContents();
		CalendarView calendar = openCalendar();
		TextView center = (TextView) activity.findViewById(R.id.calendarCenter);
		// The header shows the displayed month in the form yyyy年MM月; calendarLeft goes back one
		// month.
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), center.getText().toString());
		activity.findViewById(R.id.calendarLeft).performClick();
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(month.getTime()), center.getText().toString());
		// Day 2 of last month has an edition, so that day loads: 4 pages and 2 contents groups
		// come from the copied 2026-12-02 edition, and the calendar closes.
		touchDay(calendar, 2);
		TestSupport.waitUntil("that day's pages", () -> pages.getAdapter().getCount() == 4
				&& contents.getExpandableListAdapter().getGroupCount() == 2);
		assertFalse(calendar.isShown());
		// that day's edition has four pages: its grid starts on the first of them
		activity.findViewById(R.id.but_Layout).performClick();
		assertEquals("A1版", text(R.id.bt1));
		// bt5 is blank because that edition has only four pages.
		assertEquals("", text(R.id.bt5));

		openCalendar();
		// Two right presses from last month reach next month, and day 1 there is in the future.
		activity.findViewById(R.id.calendarRight).performClick();
		activity.findViewById(R.id.calendarRight).performClick();
		touchDay(calendar, 1);
		// Real time rather than looper time, because a load would run on the app's own threads;
		// afterwards the idle runs anything they posted. The calendar must still be open and the
		// four pages unchanged.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calendar.isShown());
		assertEquals(4, pages.getAdapter().getCount());

		// Two left presses return to last month. Its day 3 has no edition on the server, and the
		// app is expected to answer with the wrong-date dialog.
		activity.findViewById(R.id.calendarLeft).performClick();
		activity.findViewById(R.id.calendarLeft).performClick();
		touchDay(calendar, 3);
		TestSupport.waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("您选择的日期错误"));
	}

	@Test
	public void aFailedEditionListIsToldToTheUser() {
		// Every request whose path starts with the page-list endpoint now gets a 404 until the
		// next reset. A fresh activity must then toast the connection-failure message.
		NewsServer.fail("/news/Home/Journal/journal_page");
		Robolectric.setupActivity(NewsPaperActivity.class);
		TestSupport.waitUntil("the message", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void thumbnailOpensAZoomableViewerThatATapCloses() {
		// the third page's picture is ad_smallads.jpg: only the thumbnail suffix goes
		pages.getAdapter().getView(2, null, pages).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		String small = (String) pages.getAdapter().getItem(2);
		assertTrue(small, small.endsWith("/ad_smallads_small.jpg"));
		// The viewer receives both URLs. The full one drops only the trailing _small, so for
		// ad_smallads_small.jpg the name's own "small" is kept.
		assertEquals(small, open.getStringExtra(ImageCheckActivity.EXTRA_IMAGE_SMALL_URLS));
		String large = open.getStringExtra(ImageCheckActivity.EXTRA_IMAGE_URLS);
		assertEquals(small.replace("/ad_smallads_small.jpg", "/ad_smallads.jpg"), large);
		ImageCheckActivity viewer = Robolectric.buildActivity(ImageCheckActivity.class, open).setup().get();
		ImageView image = (ImageView) viewer.findViewById(R.id.imageView_ShowPicture_large);
		View loading = viewer.findViewById(R.id.image_Loading);
		// Waits for the loading indicator to go and for a drawable and a laid-out width. The small
		// picture must then be in the ImageLoader memory cache.
		TestSupport.waitUntil("the small picture", () -> loading.getVisibility() == View.GONE
				&& image.getDrawable() != null && image.getWidth() > 0);
		assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri(small, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		// 保存 stores the picture shown in the gallery (here a stream in place of the device's media store)
		ShadowContentResolver gallery = shadowOf(viewer.getContentResolver());
		gallery.setNextDatabaseIdForInserts(0);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// The insert is expected to return the media URI with id 1, so the stream registered there
		// captures the bytes the viewer writes.
		gallery.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), file);
		viewer.findViewById(R.id.bt_Save).performClick();
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
		ShadowContentResolver.InsertStatement saved = gallery.getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
		assertEquals("ad_smallads.jpg", saved.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		// 0xD8 is the second byte of a JPEG start-of-image marker, so the saved file was written
		// as JPEG.
		assertEquals((byte) 0xD8, file.toByteArray()[1]);
		assertNull(shadowOf(viewer).getNextStartedActivity());
		// bt_Down loads the full page, and the wait ends once the drawable's intrinsic width
		// exceeds the small picture's.
		int smallWidth = image.getDrawable().getIntrinsicWidth();
		viewer.findViewById(R.id.bt_Down).performClick();
		TestSupport.waitUntil("the full page", () -> image.getDrawable().getIntrinsicWidth() > smallWidth);

		float before = scale(image);
		// Pinch about the centre: the fingers start 180 px apart and spread to 220, 260 and 300.
		// That is about 1.67 times, and the assertion asks only for more than 1.2 times the
		// earlier x scale.
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, x - 90, y));
		// Pointer index 1 shifted into the action's index bits marks the second finger for
		// POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		image.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | second, x - 90, y, x + 90, y));
		for (int d = 110; d <= 150; d += 20) {
			image.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, x - d, y, x + d, y));
		}
		image.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | second, x - 150, y, x + 150, y));
		image.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, x - 150, y));
		assertTrue(before + " -> " + scale(image), scale(image) > before * 1.2f);
		// The pinch must not count as a tap that closes the viewer.
		assertFalse(viewer.isFinishing());

		// A down and an up at one point with a fresh down time form a tap. 500 ms of looper time
		// lets any delayed tap handling run before the finish is checked.
		t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, x, y));
		image.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, x, y));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(viewer.isFinishing());
	}

	/**
	 * Reads a layout-grid button's label; blank slots give an empty string.
	 */
	private String text(int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	private CalendarView openCalendar() {
		activity.findViewById(R.id.but_Previous).performClick();
		CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar);
		// A nonzero height is awaited because touchDay derives cell positions from the view's
		// size.
		TestSupport.waitUntil("the calendar's layout", () -> calendar.isShown() && calendar.getHeight() > 0);
		return calendar;
	}

	/** A finger down and up on the cell of that day (weeks start on Sunday, under a row of weekday names). */
	private static void touchDay(CalendarView calendar, int day) {
		// Reads the shown month from getYearAndmonth ("year-month"), finds the weekday of its 1st
		// and places the day in a 7-column grid under a row of weekday names, so each row is one
		// seventh of the height.
		Calendar c = Calendar.getInstance();
		String[] ym = calendar.getYearAndmonth().split("-");
		c.set(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]) - 1, 1);
		// Example: a month starting on Wednesday gives DAY_OF_WEEK 4, so day 2 is cell 4 - 1 + 2 -
		// 1 = 4. That is column 4 of row 0, touched at x = 4.5/7 of the width and y = 1.5/7 of the
		// height.
		int cell = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
		float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 1.5f) * calendar.getHeight() / 7;
		long t = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, x, y));
		calendar.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, x, y));
	}

	private static float scale(ImageView image) {
		float[] values = new float[9];
		// Index MSCALE_X of the 3x3 matrix is the horizontal scale; with no rotation it is the
		// zoom factor.
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** A touch event with a finger at each (x, y) pair. */
	private static MotionEvent event(long downTime, int action, float... xy) {
		// Coordinates come in x, y pairs, so n fingers need 2n numbers. Each pointer id equals its
		// index, matching the index encoded in POINTER_DOWN and POINTER_UP.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Every event of a gesture shares downTime and takes the current uptime as its event time.
		// The remaining arguments are meta state 0, button state 0, precision 1 and 1, device 0,
		// edge flags 0, touchscreen source and flags 0.
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}
}
