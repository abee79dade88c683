/*
 * List adapter for saved articles: one collect row per CollectEntity, showing only its title. The
 * item id is the position, and the list is held by reference, so changes to it appear once the
 * adapter is notified.
 */
package com.quanonor.takungpao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonor.takungpao.R;
import com.quanonor.takungpao.entity.CollectEntity;

import java.util.List;

/**
 * 我的收藏列表：一条收藏一行，显示标题
 */
public class CollectListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CollectEntity> list;

	public CollectListViewAdapter(Context context, List<CollectEntity> list) {
		this.list = list;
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
		// Rows are recycled: the layout is inflated only when no old row is passed in, and the
		// title is rewritten on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collect, parent, false);
		}
		TextView tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
		tv_Title.setText(list.get(position).getTitle());
		return convertView;
	}
}
