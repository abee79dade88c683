/*
 * Footer for loading more: it inflates its own layout through LoadingLayout and maps each state to
 * its views. The spinner shows only while REFRESHING, and the hint has one text each for loading
 * and ready-to-release, and a third for any other state.
 */
package com.quanonor.takungpao.refresh;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanonor.takungpao.R;

/**
 * 上拉加载更多的底部：提示和进度
 */
public class FooterLoadingLayout extends LoadingLayout {

	private ProgressBar mProgressBar;
	private TextView mHintTextView;

	public FooterLoadingLayout(Context context) {
		super(context, R.layout.pull_to_load_footer, R.id.pull_to_load_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		mHintTextView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		// Needed to get the first onStateChanged call, since the base starts at NONE and only
		// calls it on a real change.
		setState(State.RESET);
	}

	@Override
	protected void onStateChanged(State state) {
		boolean refreshing = state == State.REFRESHING;
		mProgressBar.setVisibility(refreshing ? VISIBLE : GONE);
		mHintTextView.setText(refreshing ? R.string.pull_to_refresh_header_hint_loading
				: state == State.RELEASE_TO_REFRESH ? R.string.pull_to_refresh_footer_hint_ready
						: R.string.pull_to_refresh_header_hint_normal2);
	}
}
