/*
 * Stand-in for the Umeng social SDK's WeChat callback screen (not served by any registry).
 * WeChat sign-in and sharing can't be had here: the screen opens and, with no callback to
 * hand on, closes again.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
