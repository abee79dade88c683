package com.quanonor.takungpao.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// SKELETON: compile-only signatures; the e-paper work replaces this file.
public class NewsPaperListViewAdapter extends BaseAdapter {
	public NewsPaperListViewAdapter(List<String> list, Context context) {
	}
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
