package com.quanonor.takungpao.refresh;

import android.content.Context;
import android.widget.ListView;

// SKELETON: compile-only signatures; the home-feed work replaces this file.
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}
}
