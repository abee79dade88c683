package com.quanonor.takungpao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Callable;

import newsserver.NewsServer;

/**
 * Runs the news-server replacement and waits for what the app loads on its own threads.
 */
public final class TestSupport {

	/** Starts the server with its data as shipped and clears the app's static state. */
	public static void reset() {
		NewsServer.start();
		NewsServer.reset();
		FjPar.isFjMark = false;
		FjPar.isDxMark = false;
		FjPar.currentPage = 0;
		FjPar.isLoginMark = false;
		FjPar.collectionMark = false;
		FjPar.selectDate = null;
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					// what the app posted before the condition held shows too
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
