/*
 * Feeds a flat news list in which each row shows one NewsEntity's title, source and author text
 * plus a cover image. The image is loaded by the shared ImageLoader with the list display options.
 * Rows are recycled through a ViewHolder stored as the view tag, so findViewById runs only when a
 * row is first inflated.
 */
package com.quanonor.takungpao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.takungpao.R;
import com.quanonor.takungpao.entity.NewsEntity;
import com.quanonor.takungpao.tool.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private List<NewsEntity> list;
	DisplayImageOptions options;
	public MyListViewAdapter(){
		
	}
	/**
	 * Only this constructor sets list, options and inflater, and getCount and getView rely on all
	 * three.
	 */
	public MyListViewAdapter(Context context,List<NewsEntity> list) {
		this.context = context;
		this.list = list;
		options = Options.getListOptions();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview, null);
			mHolder = new ViewHolder();
			mHolder.cover = (ImageView) convertView.findViewById(R.id.imageView_Datu);
			mHolder.title = (TextView) convertView.findViewById(R.id.tv_ListTitle);
			mHolder.copyfrom = (TextView) convertView.findViewById(R.id.tv_Source);
			mHolder.author = (TextView) convertView.findViewById(R.id.tv_author);
			convertView.setTag(mHolder);
		} else {
			// A recycled row already carries its holder, and every field is rebound below, so no
			// text or image binding from the previous item is kept.
			mHolder =  (ViewHolder) convertView.getTag();
		}
		final NewsEntity newsEntity = list.get(position);
		mHolder.title.setText(newsEntity.getTitle());
		mHolder.copyfrom.setText(newsEntity.getCopyfrom());
		mHolder.author.setText(newsEntity.getAuthor());
		// The loader fetches the picture, so the image may arrive after getView has returned.
		imageLoader.displayImage(newsEntity.getCover(), mHolder.cover, options);
		return convertView;
	}

	class ViewHolder {
		private ImageView cover;
		private TextView title;
		private TextView copyfrom;
		private TextView author;
		private TextView hits;
	}
}
