/*
 * Backs a two-level expandable list: group rows show entries of a title array, and child rows show
 * entries of a parallel [group][child] text array. Every row view is inflated fresh on each call,
 * and convertView is never used. Tapping a child looks up the Content at the same [group][child]
 * indices, rewrites its URL and opens WebActivity with it under the key "url". The content array
 * must therefore match the text array's shape, and only the four-argument constructor supplies it.
 */
package com.quanonor.takungpao.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.takungpao.R;
import com.quanonor.takungpao.WebActivity;
import com.quanonor.takungpao.entity.Content;

/**
 * 二级列表适配器
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	// 一级layout类型数组
	private String[] group_title_arry;
	// 二级layout类型数组
	private String[][] child_text_array;
	private Context context;
	private Content[][] content;
	/**
	 * Holds the URL of the most recently tapped child; each click overwrites it before use.
	 */
	private String url;
	private LayoutInflater mInflater;

	public MyExpandableListAdapter(Context context) {
		this.context = context;
	}

	public MyExpandableListAdapter() {

	}

	public MyExpandableListAdapter(Context context, String[] title,
			String[][] text) {
		this.context = context;
		group_title_arry = title;
		child_text_array = text;
	}
	public MyExpandableListAdapter(Context context, String[] title,
			String[][] text, Content[][] content) {
		this.context = context;
		group_title_arry = title;
		child_text_array = text;
		this.content = content;
	}
	public Object getChild(int groupPosition, int childPosition) {
		return  child_text_array[groupPosition][childPosition];

	}

	/**
	 * Ids are plain positions, which hasStableIds below reports as stable.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A new layout is inflated on every call, and the listener set below captures this row's
		// own indices, so a recycled view is never needed.
		LinearLayout ll = (LinearLayout) LinearLayout.inflate(context,
				R.layout.expendlistview_child, null);
		TextView textView_show = (TextView) ll.findViewById(R.id.textView_show);
		textView_show.setText(child_text_array[groupPosition][childPosition]);
		//点击跳转
		setOnClickListener(groupPosition, childPosition,ll);
		
		return ll;
	}

	public int getChildrenCount(int groupPosition) {
		return child_text_array[groupPosition].length;
	}

	public Object getGroup(int groupPosition) {
		return group_title_arry[groupPosition];
	}

	public int getGroupCount() {
		return group_title_arry.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		LinearLayout ll = (LinearLayout) LinearLayout.inflate(context,
				R.layout.expendlistview_group, null);
		TextView tv = (TextView) ll.findViewById(R.id.textView1);
		tv.setText(group_title_arry[groupPosition]);
		tv.setTextSize(20);
		return ll;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	private void setOnClickListener(final int groupPosition,final int childPosition,View ly){
		ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				url = content[groupPosition][childPosition].getUrl();
				// Drops the last five characters and appends "_app.html", so "news/42.html"
				// becomes "news/42_app.html"; a URL shorter than five characters makes substring
				// throw.
				url = url.substring(0, url.length()-5) + "_app.html";
				Intent intent = new Intent(context,WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
	}
}
