/*
 * Header for pull-to-refresh: it keeps the arrow, spinner, hint and last-update views and sets
 * them on each state change. While REFRESHING the arrow is hidden with INVISIBLE, so its space is
 * kept and the row does not shift, and the spinner shows. In every other state the spinner is
 * INVISIBLE and the hint depends on whether releasing would refresh.
 */
package com.quanonor.takungpao.refresh;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanonor.takungpao.R;

/**
 * 下拉刷新的头部：箭头、提示和上次更新时间
 */
public class HeaderLoadingLayout extends LoadingLayout {

	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mHeaderTimeView;

	public HeaderLoadingLayout(Context context) {
		super(context, R.layout.pull_to_refresh_header, R.id.pull_to_refresh_header_content);
		mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		setState(State.RESET);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		// The label is passed as the format argument of the last_time string, so the surrounding
		// wording comes from resources.
		mHeaderTimeView.setText(getContext().getString(R.string.pull_to_refresh_header_last_time, label));
	}

	@Override
	protected void onStateChanged(State state) {
		boolean refreshing = state == State.REFRESHING;
		boolean ready = state == State.RELEASE_TO_REFRESH;
		mArrowImageView.setVisibility(refreshing ? INVISIBLE : VISIBLE);
		// 箭头图片朝右：转成朝下，松开刷新时朝上
		mArrowImageView.setRotation(ready ? 270 : 90);
		mProgressBar.setVisibility(refreshing ? VISIBLE : INVISIBLE);
		mHintTextView.setText(refreshing ? R.string.pull_to_refresh_header_hint_loading
				: ready ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_header_hint_normal);
	}
}
