/*
 * Adapter for a list of newspaper page thumbnails given as URLs. Each row loads its thumbnail
 * through ImageLoader. On click, it opens ImageCheckActivity with the thumbnail URL and a
 * full-size URL derived from it. Because rows are recycled, the click listener is set again on
 * every bind.
 */
package com.quanonor.takungpao.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quanonor.takungpao.ImageCheckActivity;
import com.quanonor.takungpao.R;
import com.quanonor.takungpao.tool.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 报纸版面缩略图列表，点击查看该版大图
 */
public class NewsPaperListViewAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public NewsPaperListViewAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.newspaper_item, parent, false);
		}
		// Final so the click handler captures this row's URL and not one left over from a recycled
		// row.
		final String smallUrl = list.get(position);
		ImageView newpaper_imageView = (ImageView) convertView.findViewById(R.id.newpaper_imageView);
		ImageLoader.getInstance().displayImage(smallUrl, newpaper_imageView, Options.getListOptions());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageCheckActivity.class);
				intent.putExtra(ImageCheckActivity.EXTRA_IMAGE_SMALL_URLS, smallUrl);
				// The full-size URL drops a trailing "_small" before ".jpg", so "p1_small.jpg"
				// becomes "p1.jpg". A URL that does not end in "_small.jpg" passes through
				// unchanged, and both extras then hold the same value.
				intent.putExtra(ImageCheckActivity.EXTRA_IMAGE_URLS, smallUrl.replaceFirst("_small\\.jpg$", ".jpg"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
