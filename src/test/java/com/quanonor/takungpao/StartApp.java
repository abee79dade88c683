/*
 * Builds MainActivity and polls until the first ListView under the main pager has titled rows,
 * then prints those titles. It then idles the looper for about 1.5 seconds of wall time so
 * pictures can arrive, draws the window into a bitmap and writes it as PNG to the path in the
 * start.screenshot system property.
 */
package com.quanonor.takungpao;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher activity with the news-server replacement, prints the titles the
 * home feed shows and saves a screenshot (mvn test -Dtest=StartApp; not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.reset();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<String> titles = new ArrayList<String>();
		TestSupport.waitUntil("the home feed", () -> {
			// Cleared on each poll so a pass that found only some rows leaves no duplicates
			// behind.
			titles.clear();
			collect(activity.findViewById(R.id.vp_Main), titles);
			return !titles.isEmpty();
		});
		for (String title : titles) {
			System.out.println("home feed: " + title);
		}
		final long shown = System.currentTimeMillis();
		// The condition is on real time, so waitUntil keeps idling the looper, letting loaded
		// pictures be delivered, until 1.5 seconds have passed.
		TestSupport.waitUntil("the pictures", () -> System.currentTimeMillis() > shown + 1500);
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// start.screenshot must be set: without it the name is null and FileOutputStream fails.
		String file = System.getProperty("start.screenshot");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
		assertFalse(titles.isEmpty());
	}

	/** The titles of the rows that the first column's list shows. */
	private static void collect(View view, List<String> titles) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_Title);
				// Rows without tv_Title are tried for tv_ListTitle; a row with neither adds
				// nothing.
				if (title == null) {
					title = (TextView) list.getChildAt(i).findViewById(R.id.tv_ListTitle);
				}
				if (title != null) {
					titles.add(title.getText().toString());
				}
			}
		} else if (view instanceof ViewGroup && titles.isEmpty()) {
			// The search stops at the first ListView that yields a title. A list with no titled
			// rows leaves the list empty, so the search goes on to later siblings.
			for (int i = 0; i < ((ViewGroup) view).getChildCount() && titles.isEmpty(); i++) {
				collect(((ViewGroup) view).getChildAt(i), titles);
			}
		}
	}
}
