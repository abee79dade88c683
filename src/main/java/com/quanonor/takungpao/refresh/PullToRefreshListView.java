/*
 * Fills PullToRefreshBase with a ListView and decides from the list's children whether it sits at
 * its top or bottom. With scroll loading on, a FooterLoadingLayout added as the list's last row
 * replaces the built-in footer. The list's scroll callback then starts loading when the end of the
 * list comes into view.
 */
package com.quanonor.takungpao.refresh;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView；滚动加载时底部作为ListView的最后一行
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private FooterLoadingLayout mLoadMoreFooter;
	/**
	 * Whether the previous onScroll saw the end, so loading starts only on the change from
	 * not-at-end to at-end.
	 */
	private boolean mAtEnd;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled && mLoadMoreFooter == null) {
			mLoadMoreFooter = new FooterLoadingLayout(getContext());
			// Added with no data and as not selectable, so tapping the row does nothing.
			getRefreshableView().addFooterView(mLoadMoreFooter, null, false);
		} else if (!scrollLoadEnabled && mLoadMoreFooter != null) {
			getRefreshableView().removeFooterView(mLoadMoreFooter);
			mLoadMoreFooter = null;
		}
	}

	@Override
	protected LoadingLayout getFooterLoadingLayout() {
		return isScrollLoadEnabled() ? mLoadMoreFooter : super.getFooterLoadingLayout();
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty list counts as at the top. Otherwise the first item must be the first row
		// shown, and its top must not be scrolled above the top padding.
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		int last = listView.getChildCount() - 1;
		// This mirrors the top check: the last item is shown and its bottom is not below the
		// bottom padding.
		return last < 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(last).getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 是否到底由onScroll判断
	}

	/** 列表离开顶部后，最后一行（底部）刚露出时加载更多 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem > 0 keeps a list that fits on one screen from loading as soon as it is
		// shown.
		boolean atEnd = firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atEnd && !mAtEnd && isScrollLoadEnabled()) {
			startLoading();
		}
		mAtEnd = atEnd;
	}
}
