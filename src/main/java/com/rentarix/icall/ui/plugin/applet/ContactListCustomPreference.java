/*
 * Each getView builds a new FrameLayout, gives it the stored background and click listener, and
 * moves the one custom view into it.
 */
package com.rentarix.icall.ui.plugin.applet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentarix.icall.ui.base.preference.Preference;

/**
 * A preference row showing a view given by code, on a background, with its own click handling.
 */
public class ContactListCustomPreference extends Preference {

	private int mBackground;
	private View.OnClickListener mOnClickListener;
	private View mCustomView;

	public ContactListCustomPreference(Context context) {
		super(context);
	}

	public void setBackgroundResource(int resId) {
		mBackground = resId;
	}

	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}

	public void setCustomView(View view) {
		mCustomView = view;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public View getView(ViewGroup parent) {
		FrameLayout frame = new FrameLayout(getContext());
		// 0 means no background resource was set.
		if (mBackground != 0) {
			frame.setBackgroundResource(mBackground);
		}
		if (mCustomView != null) {
			// The same view instance is handed over on every getView, so it is taken off its old
			// parent first, because addView throws for a view that already has one.
			if (mCustomView.getParent() instanceof ViewGroup) {
				((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
			}
			frame.addView(mCustomView);
		}
		frame.setOnClickListener(mOnClickListener);
		return frame;
	}
}
