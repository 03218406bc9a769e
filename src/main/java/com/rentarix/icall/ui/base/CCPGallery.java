/*
 * Turns each fling into one step of Gallery's arrow-key movement, so a swipe moves exactly one
 * item instead of scrolling freely.
 */
package com.rentarix.icall.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of full-width pages that moves one page per fling.
 */
@SuppressWarnings("deprecation")
public class CCPGallery extends Gallery {

	public CCPGallery(Context context) {
		super(context);
	}

	public CCPGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CCPGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX means the finger moved right, which maps to DPAD_LEFT and the
		// previous item; a negative or zero velocity goes to the next item. Returning true
		// consumes the fling.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
