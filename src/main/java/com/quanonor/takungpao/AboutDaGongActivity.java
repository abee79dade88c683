/*
 * Shows a fixed web page in a portrait-only screen with no title bar. onCreate sets the header
 * text, makes the back image close the activity, and loads the page into a WebView with JavaScript
 * and plugins enabled.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutDaGongActivity extends Activity {
	
	/**
	 * Page address, loaded only once, in onCreate; resuming the activity does not reload it.
	 */
	private String url="http://m.takungpao.com/about.html";
	private WebView webView_AboutDaGong;
	private TextView textView_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// setContentView comes after requestWindowFeature because window features can no longer be
		// requested once content has been added.
		setContentView(R.layout.activity_about_da_gong);
		textView_title=(TextView) findViewById(R.id.textView_title);
		textView_title.setText("關於大公");//设置标题
		//设置返回键
		ImageView imageView_First_Back=(ImageView) findViewById(R.id.imageView_First_Back);
		imageView_First_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutDaGongActivity.this.finish();
			}
		});
		//加载网页
		webView_AboutDaGong=(WebView) findViewById(R.id.webView_AboutDaGong);
		// Both settings are applied before loadUrl, so they are already in effect for the first
		// page load.
		webView_AboutDaGong.getSettings().setJavaScriptEnabled(true);
		webView_AboutDaGong.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView_AboutDaGong.loadUrl(url);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_about_da_gong, menu);
		return true;
	}

}
