/*
 * Shows one image full screen with pinch zoom through PhotoViewAttacher, starting from the small
 * URL passed in the launching intent, with a spinner while it loads. Tapping the photo closes the
 * screen. One button loads the large-URL image into the same ImageView, replacing the small one.
 * The other button saves whatever bitmap the view is showing at that moment to the device gallery,
 * so saving before loading the large image stores the small one. Each press also sets one button
 * gray and the other black to mark which was pressed last.
 */
package com.quanonor.takungpao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanonor.takungpao.photoview.PhotoViewAttacher;
import com.quanonor.takungpao.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.quanonor.takungpao.tool.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageCheckActivity extends Activity {

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView imageView_ShowPicture_large;
	private Button bt_Down,bt_Save;
	private PhotoViewAttacher mAttacher;
	private String smallUrl;
	private String largeUrl;
	public DisplayImageOptions options;
	private ProgressBar image_Loading;

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_SMALL_URLS = "image_small_urls";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The shared ImageLoader must be configured before displayImage is called below; the
		// configuration is built from this activity's context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		setContentView(R.layout.activity_image_check);
		options=Options.getListOptions();
		// The large URL is used only on demand, by the load button, and it also supplies the
		// gallery title when saving.
		largeUrl = getIntent().getStringExtra(EXTRA_IMAGE_URLS);
		//显示小图
		smallUrl=getIntent().getStringExtra(EXTRA_IMAGE_SMALL_URLS);
		imageView_ShowPicture_large = (ImageView) findViewById(R.id.imageView_ShowPicture_large);
		bt_Save=(Button) findViewById(R.id.bt_Save);
		bt_Down=(Button) findViewById(R.id.bt_Down);
		image_Loading =(ProgressBar) findViewById(R.id.image_Loading);
		// The spinner appears when loading starts and is hidden on failure or completion; a
		// cancelled load leaves it in whatever state it was.
		imageLoader.displayImage(smallUrl, imageView_ShowPicture_large,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				image_Loading.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				image_Loading.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				image_Loading.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
				
			}
		});
		//设置可缩放
		mAttacher = new PhotoViewAttacher(imageView_ShowPicture_large);
		// Any tap on the photo dismisses the viewer; the tap coordinates are ignored.
		mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				
				finish();
			}
		});
		bt_Save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bt_Save.setBackgroundColor(Color.GRAY);
				bt_Down.setBackgroundColor(Color.BLACK);
				//把看到的图片存入相册
				Drawable shown = imageView_ShowPicture_large.getDrawable();
				// Only a BitmapDrawable can be saved; any other drawable gives null and so the
				// failure toast. The title is the text after the last slash of the large URL, e.g.
				// ".../pics/abc.jpg" gives "abc.jpg", even when the bitmap shown came from the
				// small URL. insertImage returns null when the insert fails, which also selects
				// the failure toast.
				String saved = shown instanceof BitmapDrawable ? MediaStore.Images.Media.insertImage(getContentResolver(),
						((BitmapDrawable) shown).getBitmap(), largeUrl.substring(largeUrl.lastIndexOf('/') + 1), null) : null;
				Toast.makeText(ImageCheckActivity.this, saved != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
			}
		});
		bt_Down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bt_Save.setBackgroundColor(Color.BLACK);
				bt_Down.setBackgroundColor(Color.GRAY);
				// The large image replaces the small one in the same view. Every listener method
				// here is empty, so no spinner is shown for this load.
				imageLoader.displayImage(largeUrl, imageView_ShowPicture_large,options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
						
					}
				});
			}
		});
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_image_check, menu);
		return true;
	}

}
