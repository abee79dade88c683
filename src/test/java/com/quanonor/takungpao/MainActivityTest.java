/*
 * Drives MainActivity under Robolectric against the local NewsServer. Before each test, setUp
 * resets the server's data and the app's static flags, then builds the launcher activity. Tests
 * then click its tabs, drawer button, channel chooser and e-paper button and check which screen
 * each one starts. Feeds load on the app's own threads, so checks on list rows poll through
 * TestSupport.waitUntil until rows appear. Started activities are read from the shadow's queue,
 * which also holds the guide from the first launch, so nextStarted skips entries until it reaches
 * the screen it is looking for.
 */
package com.quanonor.takungpao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		// Reset must run before the activity is built. It reloads the server's data, clears FjPar
		// flags such as isFjMark (which switchToTraditionalReloadsTheHomeFeed sets) and destroys
		// the image loader, so one test's script choice does not leak into the next.
		TestSupport.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The first column's list: the pager's first page holds it. */
	private static ListView find(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// Children are searched in order and the first hit wins, so a list nested deep inside an
		// earlier child is found before one in a later child.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = find(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * Null until the first page has laid out at least one row, so callers poll it through
	 * waitUntil rather than reading it once.
	 */
	private String firstTitle() {
		ListView list = find(((ViewPager) activity.findViewById(R.id.vp_Main)).getChildAt(0));
		if (list == null || list.getChildCount() == 0) {
			return null;
		}
		// Only the top row is read; a row with no tv_Title view gives null, the same as an empty
		// list.
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.tv_Title);
		return title == null ? null : title.getText().toString();
	}

	@Test
	public void launcherShowsThreeColumnsAndTheHomeFeed() {
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.mRadioGroup_content);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_Main);
		assertEquals(3, tabs.getChildCount());
		assertEquals(3, pager.getAdapter().getCount());
		TestSupport.waitUntil("home feed", () -> firstTitle() != null);
		// Tabs and pages are kept in step in both directions: clicking the third radio button
		// moves the pager to index 2, and moving the pager to 1 checks the second button.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(tabs.getChildAt(1).getId(), tabs.getCheckedRadioButtonId());
	}

	@Test
	public void drawerOpensOnTheLeftMenu() {
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.id_drawerLayout);
		activity.findViewById(R.id.imageView_Setup).performClick();
		// the drawer slides in frame by frame: let time pass and draw
		View screen = activity.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Runs at most 40 rounds of 50 ms of looper time, about two seconds, and stops as soon as
		// the drawer reports open. Each round draws the whole window into an offscreen bitmap so
		// the slide can advance.
		for (int i = 0; i < 40 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			screen.draw(frame);
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// isShown also requires every ancestor to be visible, so this proves the collection entry
		// is actually on screen inside the open drawer.
		assertTrue(activity.findViewById(R.id.id_left_menu).findViewById(R.id.setup_Collection).isShown());
	}

	@Test
	public void channelChooserOpensTheChannel() {
		activity.findViewById(R.id.imageView_Channel).performClick();
		// ShadowAlertDialog keeps the most recently shown dialog, which here is the chooser the
		// click just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView third = (TextView) dialog.findViewById(R.id.Button03);
		assertEquals("香港", third.getText().toString());
		third.performClick();
		// The chosen channel's id travels as the string extra cid: the third button gives "3". A
		// ChannelActivity built from that same intent must show the button's label as its title.
		Intent intent = nextStarted(ChannelActivity.class);
		assertEquals("3", intent.getStringExtra("cid"));
		ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		assertEquals("香港", ((TextView) channel.findViewById(R.id.textView_title)).getText().toString());
	}

	@Test
	public void ePaperButtonOpensNewsPaper() {
		activity.findViewById(R.id.right).performClick();
		// nextStarted throws AssertionError when no NewsPaperActivity intent is queued, so the
		// call itself is the assertion.
		nextStarted(NewsPaperActivity.class);
	}

	@Test
	public void guideShowsOnTheFirstLaunchOnly() {
		// The guide intent comes from the launch in setUp, and the guide's pager is expected to
		// hold four pages.
		Intent guide = nextStarted(NavigateActivity.class);
		NavigateActivity navigate = Robolectric.buildActivity(NavigateActivity.class, guide).setup().get();
		assertEquals(4, ((ViewPager) navigate.findViewById(R.id.vp_Navigate_show)).getAdapter().getCount());
		// A second MainActivity in the same test must not start the guide. The loop drains every
		// intent it started and fails if any of them names NavigateActivity.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started;
		while ((started = shadowOf(second).getNextStartedActivity()) != null) {
			assertTrue(!started.getComponent().getClassName().equals(NavigateActivity.class.getName()));
		}
	}

	@Test
	public void switchToTraditionalReloadsTheHomeFeed() {
		TestSupport.waitUntil("home feed", () -> firstTitle() != null);
		final String simplified = firstTitle();
		// Sets the traditional flag, then calls showMessage(1). The wait passes only once the
		// first title differs from the simplified one captured above.
		FjPar.isFjMark = true;
		activity.showMessage(1);
		TestSupport.waitUntil("traditional feed", () -> firstTitle() != null && !firstTitle().equals(simplified));
	}

	/** Skips what the activity started before (the first-launch guide) up to the given screen. */
	private Intent nextStarted(Class<?> screen) {
		// Each getNextStartedActivity call removes the intent it returns, so intents skipped here
		// are gone for later calls in the same test.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			if (intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + screen.getName());
	}
}
