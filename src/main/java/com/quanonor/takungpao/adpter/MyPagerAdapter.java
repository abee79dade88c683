/*
 * Builds each carousel page by inflating an item layout, loading the picture URL at the folded
 * index through the shared ImageLoader, and making the page tappable. A tap routes on the matching
 * focus item's ftype: 1 opens PhotosActivity with its picture list, title, URL and cover; 0 or 2
 * opens WebActivity with URL, title and cover; any other value does nothing. Pages are added to
 * the container in instantiateItem and removed in destroyItem, with the page view itself as the
 * key object. Only the three-argument constructor sets context, inflater and options, which
 * instantiateItem and the click handler need.
 */
package com.quanonor.takungpao.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanonor.takungpao.PhotosActivity;
import com.quanonor.takungpao.R;
import com.quanonor.takungpao.WebActivity;
import com.quanonor.takungpao.entity.NewsFocus;
import com.quanonor.takungpao.tool.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless image carousel. It reports Integer.MAX_VALUE pages and maps each position onto one of
 * the (up to four) pictures.
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<String> list = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	private List<NewsFocus> listNewsFocus = new ArrayList<NewsFocus>();
	private Context context;
	private LayoutInflater inflater;
	private int ftype;
	public MyPagerAdapter(List<String> list){
		this.list = list;
	}
	public MyPagerAdapter(List<String> list,Context context,List<NewsFocus> listNewsFocus){
		this.list = list;
		this.context = context;
		this.listNewsFocus = listNewsFocus;
		// Configures the shared singleton loader with library defaults before this adapter makes
		// any displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		inflater = LayoutInflater.from(context);
		options = Options.getListOptions();
	}
	//返回几个页面
	@Override
	public int getCount() {
		// The folding in instantiateItem divides by list.size(), so the list must not be empty;
		// MyListViewAdapterVersion2 attaches this adapter only after finding at least one picture.
		return Integer.MAX_VALUE;
	}

	//view是否来自page
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the inflated page view as
		// its key.
		return view == object;
	}
	
	//初始化position的screen
	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		// e.g. pos 6 maps to slot 2 of four pictures, or slot 0 of two. listNewsFocus holds an
		// entry for every picture.
		final int position = pos%list.size();
		// The folded slot in position indexes both the cover list and listNewsFocus, so both must
		// hold at least that many entries.
		View view = inflater.inflate(R.layout.vp_item, null);
		ImageView imageView_ShowPicture = (ImageView) view.findViewById(R.id.imageView_ShowPicture);
		// All four loading callbacks are empty, so no loading result, not even a failure, triggers
		// any extra handling here.
		imageLoader.displayImage(list.get(position), imageView_ShowPicture, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the folded slot captured when the page was built, so every repeated
				// page of the same slot opens the same item.
				ftype = listNewsFocus.get(position).getFtype();
				if(ftype == 1){
					Intent intent = new Intent(context,PhotosActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureurls", listNewsFocus.get(position).getPictureurls());
					bundle.putString("title", listNewsFocus.get(position).getTitle());
					bundle.putString("url", listNewsFocus.get(position).getUrl());
					bundle.putString("cover", listNewsFocus.get(position).getCover());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if(ftype == 2 || ftype == 0 ){
					Intent intent = new Intent(context,WebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", listNewsFocus.get(position).getUrl());
					bundle.putString("title", listNewsFocus.get(position).getTitle());
					bundle.putString("cover", listNewsFocus.get(position).getCover());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		// The page must be added to the container before it is returned; ViewPager later passes
		// this same view back to destroyItem.
		container.addView(view);
		return view;
	}
	
	//移除页面视图
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
