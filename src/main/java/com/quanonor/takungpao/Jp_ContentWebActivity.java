/*
 * Portrait-only screen that starts the push agent and then loads one fixed article address into a
 * WebView. On resume and pause it reports the page start and end, plus session time, to the
 * analytics agent under the page name "SplashScreen".
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class Jp_ContentWebActivity extends Activity {


	private ImageView imageView_First_Back;
	private WebView webView_Jp_Content;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_jp__content_web);
		//初始化push
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面		
	    MobclickAgent.onResume(this);//统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with onPageStart in onResume, and both calls must use the same page name for
		// the page to be closed.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	/**
	 * This must run after setContentView, because it looks up views in the inflated layout.
	 */
	public void initView(){
		url="http://sports.newspaper.example/topic/byd/2014-11/1404701.html";
		
		imageView_First_Back = (ImageView) findViewById(R.id.imageView_First_Back);
		webView_Jp_Content =(WebView) findViewById(R.id.webView_Jp_Content);
		
		webView_Jp_Content.loadUrl(url);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_jp__content_web, menu);
		return true;
	}

}
