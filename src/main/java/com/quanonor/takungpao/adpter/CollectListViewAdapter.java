package com.quanonor.takungpao.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanonor.takungpao.entity.CollectEntity;

import java.util.List;

// SKELETON: compile-only signatures; the account work replaces this file.
public class CollectListViewAdapter extends BaseAdapter {
	public CollectListViewAdapter(Context context, List<CollectEntity> list) {
	}
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
