/*
 * Shows an article's title and web page, taken from the intent's "title" and "url" extras. When a
 * push launch (frompush true) brings no URL, getPushNews fetches the push news list with Volley
 * and shows the entry whose id equals newsId. onCreate sets up the WebView before the first
 * showIntent, and onNewIntent sends later intents down the same path.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quanonor.takungpao.entity.NewsEntity;
import com.quanonor.takungpao.tool.ApiConstant;

import org.json.JSONException;

/**
 * 新闻正文：标题加网页。由推送通知打开时只带newsId，从推送新闻列表里找出它的标题与网址
 */
public class WebActivity extends Activity {

	private TextView textView_title;
	private WebView webView_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);
		textView_title = (TextView) findViewById(R.id.textView_title);
		webView_show = (WebView) findViewById(R.id.webView_show);
		findViewById(R.id.imageView_First_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebSettings settings = webView_show.getSettings();
		// Scripts are allowed to run. The default WebViewClient set below keeps links loading
		// inside this WebView rather than handing them to a browser.
		settings.setJavaScriptEnabled(true);
		// 侧边菜单的大/小开关：isDxMark为true时用大字
		settings.setTextZoom(FjPar.isDxMark ? 150 : 100);
		webView_show.setWebViewClient(new WebViewClient());
		showIntent(getIntent());
	}

	/** 文章已在最上层时，再点推送通知由此换成新的新闻 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent() calls return the new intent rather than the one that created the
		// activity.
		setIntent(intent);
		showIntent(intent);
	}

	private void showIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		// With no url and no frompush flag, show still sets the title and leaves the page
		// unchanged. A missing newsId reads as 0.
		if (url == null && intent.getBooleanExtra("frompush", false)) {
			getPushNews(intent.getIntExtra("newsId", 0));
		} else {
			show(intent.getStringExtra("title"), url);
		}
	}

	private void show(String title, String url) {
		textView_title.setText(title);
		// A null url keeps whatever page was loaded before.
		if (url != null) {
			webView_show.loadUrl(url);
		}
	}

	/** 推送新闻列表里找到id相同的新闻并显示 */
	private void getPushNews(final int newsId) {
		// A new request queue is made per call. The error listener is null, so a failed fetch
		// changes nothing on screen.
		StringRequest request = new StringRequest(ApiConstant.URL_PUSH_NEWS, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					for (NewsEntity news : NewsEntity.getListNewsParse(response)) {
						// Every matching entry is shown in turn, so with duplicate ids the last
						// one wins. No match leaves the screen as it was.
						if (news.getId() == newsId) {
							show(news.getTitle(), news.getUrl());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		Volley.newRequestQueue(this).add(request);
	}
}
