/*
 * Stand-in for the Umeng analytics SDK (not served by any registry). It sends nothing:
 * page and event calls are accepted and dropped, so the app's screens run as they would.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}
}
