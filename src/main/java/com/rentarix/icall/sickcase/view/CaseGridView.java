package com.rentarix.icall.sickcase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of case pictures that takes the height of all its rows, so it can sit in a list row or a
 * scrolling form without scrolling itself.
 */
public class CaseGridView extends GridView {

	public CaseGridView(Context context) {
		super(context);
	}

	public CaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CaseGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
