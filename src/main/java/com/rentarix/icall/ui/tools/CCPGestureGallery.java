/*
 * Adds nothing of its own: the three constructors, for creating in code, from XML and from XML
 * with a default style, pass straight to CCPGallery.
 */
package com.rentarix.icall.ui.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.rentarix.icall.ui.base.CCPGallery;

/**
 * Gallery of pictures that turns one picture per swipe.
 */
public class CCPGestureGallery extends CCPGallery {

	public CCPGestureGallery(Context context) {
		super(context);
	}

	public CCPGestureGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CCPGestureGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
