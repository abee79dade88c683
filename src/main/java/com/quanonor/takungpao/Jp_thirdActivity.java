/*
 * Portrait-locked activity that sets no content view; its touch handler never consumes an event.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

public class Jp_thirdActivity extends Activity implements OnTouchListener {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		
		// Returning false leaves the event unconsumed, so the touched view's own handling still
		// runs.
		return false;
	}


}
