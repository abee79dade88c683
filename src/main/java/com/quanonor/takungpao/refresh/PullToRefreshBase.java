/*
 * Turns vertical drags into scrolling of the whole container and moves the header and footer
 * through their states. onInterceptTouchEvent and onTouchEvent share mLastMotionY, mIsBeingDragged
 * and mPullingDown. checkDrag decides whether a pull starts, pullTo scrolls by a fraction of the
 * finger's travel and updates the indicator, and release then either starts a refresh or load,
 * holds an open indicator, or scrolls back. The listener is reached through posted runnables, and
 * callers end a refresh or load with the two complete methods.
 */
package com.quanonor.takungpao.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.quanonor.takungpao.refresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载更多的容器：竖直排列头部、可刷新的View和底部，头部和底部由负的内边距藏在外面，
 * 拉动时用scrollTo露出来。回调都在主线程里调用。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/** 下拉松手后刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉或滚动到底部时加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动的距离与头部露出的距离之比 */
	private static final float OFFSET_RADIO = 2.5f;

	private HeaderLoadingLayout mHeaderLayout;
	private FooterLoadingLayout mFooterLayout;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mIsBeingDragged = false;
	/**
	 * mPullingDown picks the header (true) or the footer for the whole drag. mLastMotionY is the
	 * finger y that the next move is measured from.
	 */
	private boolean mPullingDown;
	private float mLastMotionY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		mFooterLayout = new FooterLoadingLayout(context);
		// This runs inside the base constructor, before any subclass field initialisers, so an
		// override must not rely on its own instance state.
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The sizes were measured in the LoadingLayout constructors. A 60 px header gives a top
		// padding of -60, so scrollY -60 shows it fully.
		setPadding(0, -mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize());
	}

	protected abstract T createRefreshableView(Context context);

	/** 可刷新的View已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的View已在底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	/** 拖过底部时上拉加载 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 滚动到底部时加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 延时后显示头部并刷新（没有滚动动画，smoothScroll不起作用） */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// The runnable is posted to this view's queue, so startRefreshing runs on the main thread
		// after delayMillis.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Only acts while the header is REFRESHING, so a second call, or a call with no refresh
		// running, does nothing. The scroll back happens only while the header side is showing.
		if (isPullRefreshing()) {
			mHeaderLayout.setState(State.RESET);
			if (getScrollY() < 0) {
				scrollTo(0, 0);
			}
		}
	}

	public void onPullUpRefreshComplete() {
		// Goes through getFooterLoadingLayout, so it resets whichever footer the subclass chose.
		// The container scrolls back only if the built-in footer is showing (scrollY > 0).
		if (isPullLoading()) {
			getFooterLoadingLayout().setState(State.RESET);
			if (getScrollY() > 0) {
				scrollTo(0, 0);
			}
		}
	}

	protected boolean isPullRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	protected boolean isPullLoading() {
		return getFooterLoadingLayout().getState() == State.REFRESHING;
	}

	/** 加载更多时显示状态的底部 */
	protected LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	protected void startRefreshing() {
		// A request during a refresh is ignored, so the listener is called once per refresh.
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setState(State.REFRESHING);
		mHeaderLayout.onPull(1f);
		// Minus the header height holds the header fully open while the listener works.
		scrollTo(0, -mHeaderLayout.getContentSize());
		// Posting the call means the state and scroll above are applied, and the current touch
		// handling has returned, before the listener runs.
		post(new Runnable() {
			@Override
			public void run() {
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		LoadingLayout footer = getFooterLoadingLayout();
		footer.setState(State.REFRESHING);
		// A subclass may return a footer inside its own content, such as the list's scroll-load
		// row; only the built-in footer is revealed by scrolling.
		if (footer == mFooterLayout) {
			footer.onPull(1f);
			scrollTo(0, mFooterLayout.getContentSize());
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (mRefreshListener != null) {
					mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here takes the rest of the gesture from the child, which happens only
		// once checkDrag has decided that a pull has begun.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkDrag(ev.getY());
			}
			break;
		default:
			// UP, CANCEL and any other action clear the drag flag.
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			// Returning true for DOWN makes this view receive the rest of a gesture that no child
			// took.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkDrag(ev.getY());
			} else {
				// Only whole steps of OFFSET_RADIO pixels are consumed. A 7 px finger move gives
				// dy = 2, and mLastMotionY advances by 5, so the leftover 2 px count toward the
				// next move. A downward finger gives a positive dy, which lowers scrollY and
				// reveals the header.
				int dy = (int) ((ev.getY() - mLastMotionY) / OFFSET_RADIO);
				if (dy != 0) {
					mLastMotionY += dy * OFFSET_RADIO;
					pullTo(getScrollY() - dy);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				release();
				return true;
			}
			// An UP or CANCEL without a drag returns false.
			break;
		}
		return false;
	}

	/** 移动超过touchSlop，且头部或底部已露出、或View已到顶（底）时开始拖动 */
	private void checkDrag(float y) {
		float deltaY = y - mLastMotionY;
		int scrollY = getScrollY();
		// While a header or footer is partly shown, any move continues the pull without waiting
		// for the slop; from rest, the move must exceed touchSlop.
		if (scrollY != 0 || Math.abs(deltaY) > mTouchSlop) {
			// The direction comes from what is already showing (negative scrollY means the header)
			// or, from rest, from the finger: deltaY > 0 pulls the header.
			mPullingDown = scrollY != 0 ? scrollY < 0 : deltaY > 0;
			// Pulling up also needs setPullLoadEnabled(true). mLastMotionY is reset whether or not
			// a drag starts, so a later check measures from here.
			mIsBeingDragged = scrollY != 0
					|| (mPullingDown ? isReadyForPullDown() : mPullLoadEnabled && isReadyForPullUp());
			mLastMotionY = y;
		}
	}

	private void pullTo(int y) {
		// Clamping to the pull's side keeps a header drag from scrolling past 0 into the footer,
		// and the other way round.
		y = mPullingDown ? Math.min(0, y) : Math.max(0, y);
		scrollTo(0, y);
		LoadingLayout layout = mPullingDown ? mHeaderLayout : mFooterLayout;
		// During a refresh the state is left alone, so dragging cannot undo REFRESHING.
		if (layout.getState() != State.REFRESHING) {
			// With a 60 px header, scrollY -90 gives 1.5 and RELEASE_TO_REFRESH, while -30 gives
			// 0.5 and PULL_TO_REFRESH. Exactly 1 still counts as PULL_TO_REFRESH.
			float scale = Math.abs(y) / (float) layout.getContentSize();
			layout.onPull(scale);
			layout.setState(scale > 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	/** 松手：拉过头部（底部）的高度就刷新（加载），否则收回 */
	private void release() {
		LoadingLayout layout = mPullingDown ? mHeaderLayout : mFooterLayout;
		if (layout.getState() == State.RELEASE_TO_REFRESH) {
			if (mPullingDown) {
				startRefreshing();
			} else {
				startLoading();
			}
		} else if (layout.getState() == State.REFRESHING) {
			// An indicator that is already working snaps back to fully open instead of closing.
			scrollTo(0, mPullingDown ? -layout.getContentSize() : layout.getContentSize());
		} else {
			// A short pull resets the indicator and hides it again.
			layout.setState(State.RESET);
			scrollTo(0, 0);
		}
	}
}
