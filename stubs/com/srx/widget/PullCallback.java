package com.srx.widget;

/**
 * Part of the PullToLoadView stand-in: what the list asks of its owner.
 */
public interface PullCallback {
	void onLoadMore();

	void onRefresh();

	boolean hasLoadedAllItems();
}
