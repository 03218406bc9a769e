/*
 * setRow fixes the adapter and row, and each buildView then makes a fresh horizontal row of
 * mEachRowChildCount cells, filling slots past the adapter's end with blank views.
 */
package com.rentarix.icall.ui.plugin.applet;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentarix.icall.ui.group.ContactsListArchAdapter;

/**
 * Builds one row of the member grid: the adapter's cells row * count .. row * count + count - 1,
 * each taking an equal share of the width.
 */
public class ExpandViewBuilder {

	private static final int EACH_ROW_CHILD_COUNT = 4;

	private Context mContext;
	private ContactsListArchAdapter mAdapter;
	/**
	 * -1 keeps hasRow false until setRow gives a row of 0 or more; buildView needs that, since it
	 * reads mAdapter without a check.
	 */
	private int mRow = -1;
	private int mEachRowChildCount = EACH_ROW_CHILD_COUNT;
	private OnExpandItemClickListener mClickListener;
	private OnExpandItemLongClickListener mLongClickListener;

	public ExpandViewBuilder(Context context) {
		mContext = context;
	}

	public void setRow(ContactsListArchAdapter adapter, int row) {
		mAdapter = adapter;
		mRow = row;
	}

	public void resetEachRowChildCount() {
		mEachRowChildCount = EACH_ROW_CHILD_COUNT;
	}

	public boolean hasRow() {
		return mAdapter != null && mRow >= 0;
	}

	public void setOnExpandItemClickListener(OnExpandItemClickListener l) {
		mClickListener = l;
	}

	public void setOnExpandItemLongClickListener(OnExpandItemLongClickListener l) {
		mLongClickListener = l;
	}

	public View buildView(ViewGroup parent) {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < mEachRowChildCount; i++) {
			// Row 2 with 4 cells per row takes positions 8 to 11; with 10 items, 8 and 9 are
			// member cells and 10 and 11 are blank.
			final int position = mRow * mEachRowChildCount + i;
			View cell;
			if (position < mAdapter.getCount()) {
				// No view to reuse is passed, so the adapter must make a new cell each time.
				cell = mAdapter.getView(position, null, row);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so one set after buildView still
						// applies.
						if (mClickListener != null) {
							mClickListener.OnExpandItemClick(position);
						}
					}
				});
				cell.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return mLongClickListener != null && mLongClickListener.OnExpandItemLongClick(position);
					}
				});
			} else {
				cell = new View(mContext);
			}
			// Width 0 with weight 1 gives every cell, blank ones too, an equal share of the row.
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		return row;
	}

	public interface OnExpandItemClickListener {
		void OnExpandItemClick(int position);
	}

	public interface OnExpandItemLongClickListener {
		boolean OnExpandItemLongClick(int position);
	}
}
