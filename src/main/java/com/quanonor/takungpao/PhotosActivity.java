/*
 * Shows a photo set from the launching intent. Each URL in the serializable "pictureurls" list
 * becomes an ImageView page in a ViewPager, and a counter tracks the current page. When that list
 * is missing or empty, the pager is hidden, the "url" extra is loaded in a WebView instead, and
 * setup stops there. The "title" extra labels both cases.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanonor.takungpao.adpter.NavigateViewPageAdapter;
import com.quanonor.takungpao.tool.Options;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集：左右翻看图片，显示标题和“第几张/共几张”。没有pictureurls时（收藏列表）显示url的图集网页
 */
public class PhotosActivity extends Activity {

	private ViewPager vp_Photos;
	private TextView tv_Count;
	/**
	 * Read once in onCreate. showCount uses its size and runs only after the empty case has
	 * returned.
	 */
	private List<String> pictureurls;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photos);
		// Guarded because MainActivity may already have set up the loader in the same process, in
		// which case init is skipped.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		// Unchecked cast: the sender must put a List of strings, such as NewsEntity's ArrayList,
		// under this key.
		pictureurls = (List<String>) getIntent().getSerializableExtra("pictureurls");
		((TextView) findViewById(R.id.tv_TuJi_Title)).setText(getIntent().getStringExtra("title"));
		tv_Count = (TextView) findViewById(R.id.tv_Count);
		findViewById(R.id.imageView_First_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vp_Photos = (ViewPager) findViewById(R.id.vp_Photos);
		if (pictureurls == null || pictureurls.isEmpty()) {
			// 收藏列表只带url：显示图集网页
			vp_Photos.setVisibility(View.GONE);
			WebView webView_show = (WebView) findViewById(R.id.webView_show);
			webView_show.setVisibility(View.VISIBLE);
			webView_show.loadUrl(getIntent().getStringExtra("url"));
			return;
		}
		// One page per URL, in list order. Images load asynchronously into views that are already
		// in the pager.
		List<View> pages = new ArrayList<View>();
		for (String picture : pictureurls) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(picture, imageView, Options.getListOptions());
			pages.add(imageView);
		}
		vp_Photos.setAdapter(new NavigateViewPageAdapter(this, pages));
		vp_Photos.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}
		});
		// onPageSelected does not fire for the first page, so the counter is set here. With 4
		// pictures it reads 1/4.
		showCount(0);
	}

	private void showCount(int position) {
		// Converts the zero-based position to a one-based label: position 2 of 5 shows 3/5.
		tv_Count.setText((position + 1) + "/" + pictureurls.size());
	}
}
