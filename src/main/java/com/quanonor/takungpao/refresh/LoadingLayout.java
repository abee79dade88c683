/*
 * Base for the header and the footer: it inflates the given layout into itself and finds the
 * content view that is sized and faded. It also keeps the current state and calls the subclass's
 * onStateChanged only when the state actually changes, so repeated setState calls with the same
 * value cost nothing.
 */
package com.quanonor.takungpao.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 头部与底部的公共部分：装入各自的布局，记录并显示状态
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContainer;
	private State mCurState = State.NONE;

	public LoadingLayout(Context context, int layoutId, int contentId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this);
		mContainer = findViewById(contentId);
		// 内容高度固定，先量一次，容器据此把头部和底部藏起来
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(unspecified, unspecified);
	}

	@Override
	public int getContentSize() {
		return mContainer.getMeasuredHeight();
	}

	@Override
	public void setState(State state) {
		if (mCurState != state) {
			mCurState = state;
			onStateChanged(state);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	/** 拉出的越多越清楚 */
	@Override
	public void onPull(float scaleOfLayout) {
		// scaleOfLayout is the revealed distance over the content height. Half revealed gives
		// alpha 0.5, and any pull past the full height stays at 1.
		mContainer.setAlpha(Math.min(1f, scaleOfLayout));
	}

	protected abstract void onStateChanged(State state);
}
