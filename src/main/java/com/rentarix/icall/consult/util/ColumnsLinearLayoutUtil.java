package com.rentarix.icall.consult.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Fills a vertical LinearLayout with rows of a fixed number of equal-width cells, one cell per
 * item, as a grid that does not scroll by itself. A short last row is filled up with empty space.
 */
public class ColumnsLinearLayoutUtil<T> {

	public interface ColumnsLinearLayoutHelper {
		/** Binds the cell inflated from getLayoutId() for the item at position. */
		void getView(View convertView, int position);

		int getLayoutId();

		int size();
	}

	public ColumnsLinearLayoutUtil(Context context, LinearLayout parent, int cols,
			LayoutInflater inflater, ColumnsLinearLayoutHelper helper) {
		parent.removeAllViews();
		parent.setOrientation(LinearLayout.VERTICAL);
		int size = helper.size();
		LinearLayout row = null;
		for (int i = 0; i < size; i++) {
			if (i % cols == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				parent.addView(row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			View cell = inflater.inflate(helper.getLayoutId(), row, false);
			helper.getView(cell, i);
			row.addView(cell, cellParams());
		}
		if (row != null) {
			for (int i = size % cols; i != 0 && i < cols; i++) {
				row.addView(new View(context), cellParams());
			}
		}
	}

	private LinearLayout.LayoutParams cellParams() {
		return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	}
}
