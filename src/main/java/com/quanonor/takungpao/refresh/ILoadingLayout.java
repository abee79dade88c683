/*
 * Contract for a pull-to-refresh loading view: it reports its content size, holds a refresh State
 * and receives a pull scale through onPull.
 */
package com.quanonor.takungpao.refresh;

public interface ILoadingLayout {
	
	public static enum State {
		/** 初始状态 **/
		NONE,
		/** 重置 **/
		RESET,
		/** 下拉刷新--加载更多 **/
		PULL_TO_REFRESH,
		/** 松开刷新 **/
		RELEASE_TO_REFRESH,
		/** 正在刷新 **/
		REFRESHING,
		/** 正在加载 不会有这个状态了 **/
		@Deprecated LOADING,
		/** 所有内容已加载完毕 **/
		NO_MORE_DATA
	};

	public int getContentSize();
	
	public void setState(State state);
	
	public State getState();

	public void onPull(float scaleOfLayout);
}
