/*
 * Supplies the ListView that PullToRefreshBase wraps and tells the base when the list sits at its
 * top or bottom edge, so a drag there counts as a pull. When scrolling settles with the last row
 * fully shown, the listener is told first and then, if scroll loading is on, loading starts.
 */
package com.rentarix.icall.consult.pullrefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The list reports when its last row comes into view
 * (OnLastItemVisibleListener) and, with scroll loading on, asks the listener for more rows.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	/**
	 * Null until set; the scroll listener checks it before calling.
	 */
	private OnLastItemVisibleListener mLastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling comes to rest. An empty list also counts as at the
				// bottom here, so it too triggers the listener and loading.
				if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
					if (mLastItemVisibleListener != null) {
						mLastItemVisibleListener.onLastItemVisible();
					}
					if (isScrollLoadEnabled()) {
						startLoading();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return lv;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = mRefreshableView;
		// With no rows, or none laid out yet, the list is taken as at its top, so a pull is
		// allowed.
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		// Row 0 must be shown with its top not above the top padding; with padding 0, a row
		// scrolled up by 1px has top -1 and fails.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = mRefreshableView;
		int count = lv.getCount();
		if (count == 0 || lv.getChildCount() == 0) {
			return true;
		}
		// The last adapter row must be visible with its bottom inside the list's height; with 10
		// rows, getLastVisiblePosition must be 9.
		return lv.getLastVisiblePosition() == count - 1
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight();
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemVisibleListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
