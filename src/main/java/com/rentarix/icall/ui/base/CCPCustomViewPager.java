/*
 * Wraps ViewPager with one flag that gates both touch entry points. While the flag is false the
 * pager neither intercepts nor handles touches, so they stay with the page's children.
 */
package com.rentarix.icall.ui.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (pages then change only through setCurrentItem).
 */
public class CCPCustomViewPager extends ViewPager {

	private boolean mSlideEnabled = true;

	public CCPCustomViewPager(Context context) {
		super(context);
	}

	public CCPCustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideEnabled(boolean enabled) {
		mSlideEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuit: when disabled, super is never called, so the pager starts no drag and
		// returns false.
		return mSlideEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mSlideEnabled && super.onTouchEvent(ev);
	}
}
