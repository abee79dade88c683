/*
 * Pager adapter over a fixed list of prebuilt views. Each page adds the view at its position to
 * the container and removes it when the page is destroyed. The view itself is the page key, which
 * isViewFromObject compares by identity.
 */
package com.quanonor.takungpao.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器：每页一个给定的视图
 */
public class NavigateViewPageAdapter extends PagerAdapter {
	private Context context;
	private List<View> list;

	public NavigateViewPageAdapter(Context context, List<View> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so each list entry must appear once and must not
		// already be attached elsewhere.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
