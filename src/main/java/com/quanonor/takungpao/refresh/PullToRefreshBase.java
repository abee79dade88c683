package com.quanonor.takungpao.refresh;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

// SKELETON: compile-only signatures; the home-feed work replaces this file.
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context) {
		super(context);
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
	}

	public T getRefreshableView() {
		return null;
	}

	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
	}

	public void setLastUpdatedLabel(CharSequence label) {
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
	}

	public void onPullDownRefreshComplete() {
	}

	public void onPullUpRefreshComplete() {
	}
}
