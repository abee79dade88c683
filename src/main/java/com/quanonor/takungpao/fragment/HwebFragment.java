/*
 * Loads the page named by the "url" argument into a WebView, appending "?tkpc=4" after the host
 * may have been rewritten. onCreate reads the argument; onCreateView picks the URL, inflates the
 * layout, and enables JavaScript and plugins. It then installs a client whose page-finished
 * callback shows a back button only while the WebView has history.
 */
package com.quanonor.takungpao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quanonor.takungpao.FjPar;
import com.quanonor.takungpao.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class HwebFragment extends Fragment {

	private View view;
	private WebView webView_h5;
	private String url;
	private String getUrl;// 跳转url
	private RequestQueue queue = null;// volley
	private String end = "?tkpc=4";
	private ImageView webView_CanGoBack;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queue = Volley.newRequestQueue(getActivity());
		Bundle bundle = getArguments();
		// Without arguments the URL is empty, so the page loaded is just "?tkpc=4".
		getUrl = bundle != null ? bundle.getString("url") : "";
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (FjPar.isFjMark) {// 判断是否为香港
			url = getUrl;
		} else {
			// Unless isFjMark is set, every ".com.hk" in the URL becomes ".com"; for example, a
			// host ending in "example.com.hk" becomes "example.com".
			url = getUrl.replace(".com.hk", ".com");
		}
		// The suffix is appended after the rewrite, so it follows whichever host was chosen.
		String endUrl = url + end;
		view =  LayoutInflater.from(getActivity()).inflate(R.layout.web_h5, null);
		webView_h5 = (WebView) view.findViewById(R.id.webView_h5);
		webView_CanGoBack = (ImageView)  view.findViewById(R.id.webView_CanGoBack);
		webView_h5.getSettings().setJavaScriptEnabled(true);
		// 自执行插件
		webView_h5.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 设置WebViewClient
		webView_h5.setWebViewClient(new WebViewClient() {
			// 跳转页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are loaded in this same WebView.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				// This check runs after every page load. With history, the button is shown and its
				// listener goes back one page; without history, it is hidden but keeps its layout
				// space.
				if (view.canGoBack()) {
					webView_CanGoBack.setVisibility(View.VISIBLE);
					webView_CanGoBack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								view.goBack();
						}
					});
				} else {
					webView_CanGoBack.setVisibility(View.INVISIBLE);
				}
				super.onPageFinished(view, url);
			}
		});
		// 加载页面
		webView_h5.loadUrl(endUrl);
		return view;
	}

}
