/*
 * Stand-in for the Umeng push SDK (not served by any registry). It registers with no push
 * service: onAppStart is accepted and does nothing. The app's own polling service
 * (push/PushMsgServices) still fetches pushed news from the news server.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}
}
