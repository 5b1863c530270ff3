package com.srx.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the pull-to-load list widget, which no registry serves: a RecyclerView that
 * asks its PullCallback for a refresh on initLoad and for more rows when its last row shows.
 */
public class PullToLoadView extends FrameLayout {
	private final RecyclerView recyclerView;
	private PullCallback callback;

	public PullToLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
				if (callback != null && !callback.hasLoadedAllItems()
						&& lm.findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
					callback.onLoadMore();
				}
			}
		});
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setPullCallback(PullCallback callback) {
		this.callback = callback;
	}

	/** Starts the list over. */
	public void initLoad() {
		if (callback != null) {
			callback.onRefresh();
		}
	}
}
