/*
 * mCurrentItem is the only selection state. Every change to it, whether from setCurrentItem, an
 * adapter data change, a tap or a drag, rebuilds all child views from scratch around it. Drags are
 * turned into whole-item steps passed to setCurrentItem, which clamps the index and notifies
 * change listeners.
 */
package com.rentarix.icall.wheelview.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rentarix.icall.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows the current item of its WheelViewAdapter in the middle with the items
 * around it. Dragging moves one item per item height; tapping an item makes it current.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = 3;
	private float mLastY;
	private boolean mScrolling;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * setCurrentItem clamps the old index to the new item count, firing listeners if it moved. The
	 * following rebuild shows the new data even when the index stayed the same.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setCurrentItem(mCurrentItem);
			rebuild();
		}

		@Override
		public void onInvalidated() {
			setCurrentItem(mCurrentItem);
			rebuild();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Resetting to 0 directly, not through setCurrentItem, means no change listener fires when
		// a new adapter is set.
		mCurrentItem = 0;
		rebuild();
	}

	/** Odd numbers keep the current item in the middle. */
	public void setVisibleItems(int count) {
		mVisibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		// Clamp example: with 5 items, 7 becomes 4 and -2 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			rebuild();
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		// With 3 visible items half is 1, so when the current item is 0, slot -1 gets the empty
		// item, followed by items 0 and 1. An even count such as 4 also gives half 2, which makes
		// five slots.
		int half = mVisibleItems / 2;
		int count = mAdapter.getItemsCount();
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			View item;
			if (i < 0 || i >= count) {
				item = mAdapter.getEmptyItem(null, this);
			} else {
				item = mAdapter.getItem(i, null, this);
				final int index = i;
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (OnWheelClickedListener l : mClickingListeners) {
							l.onItemClicked(WheelView.this, index);
						}
						setCurrentItem(index);
					}
				});
			}
			// A null view from the adapter is skipped, which leaves fewer children than slots.
			if (item != null) {
				item.setAlpha(i == mCurrentItem ? 1f : 0.4f);
				addView(item);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The gesture is taken from the child items only after the finger moves more than half
			// an item height, so short moves still reach an item's click listener.
			return Math.abs(ev.getY() - mLastY) > itemHeight() / 2;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastY;
			int h = itemHeight();
			if (h > 0 && Math.abs(dy) >= h) {
				if (!mScrolling) {
					mScrolling = true;
					for (OnWheelScrollListener l : mScrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				// Example: item height 40 and dy 95 give 2 steps. mLastY moves by 80, keeping the
				// leftover 15 for the next move, and the current item moves back by 2, so dragging
				// down shows earlier items.
				int steps = (int) (dy / h);
				mLastY += steps * h;
				setCurrentItem(mCurrentItem - steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private int itemHeight() {
		// The height comes from the first child, so it is 0 before layout, and a drag then changes
		// nothing.
		return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
	}
}
