package com.rentarix.icall.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame around a content view (e.g. an avatar) with overlays (e.g. a count) on top of it.
 */
public class CCPMaskLayout extends FrameLayout {

	public CCPMaskLayout(Context context) {
		super(context);
	}

	public CCPMaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CCPMaskLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** the first child, the one the overlays cover */
	public View getContentView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}
}
