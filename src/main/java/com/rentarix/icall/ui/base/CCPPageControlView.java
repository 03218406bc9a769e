/*
 * Rebuilds its dot images from scratch on each focusPageControlIndex call and afterwards only
 * swaps their drawables, so setSelectIndex expects every child to be an ImageView added there.
 */
package com.rentarix.icall.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentarix.icall.R;

/**
 * Row of dots telling which page of a pager shows.
 */
public class CCPPageControlView extends LinearLayout {

	public CCPPageControlView(Context context) {
		this(context, null);
	}

	public CCPPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Shows count dots with the one at index selected.
	 */
	public void focusPageControlIndex(int count, int index) {
		removeAllViews();
		// Each dot is 8dp square with 4dp margins on both sides, so one dot takes 16dp of the row;
		// at density 2 that is 16px dots in 32px slots.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			LayoutParams params = new LayoutParams(size, size);
			params.leftMargin = params.rightMargin = size / 2;
			addView(new ImageView(getContext()), params);
		}
		setSelectIndex(index);
	}

	public void setSelectIndex(int index) {
		// An index outside 0 to count - 1 leaves every dot off; a count of 0 leaves the row empty.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.page_dot_on : R.drawable.page_dot_off);
		}
	}
}
