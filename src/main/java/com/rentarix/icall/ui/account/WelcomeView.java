package com.rentarix.icall.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;

/**
 * Welcome panel with the app's name that fades in while the main screen gets ready.
 */
public class WelcomeView extends LinearLayout {

	private final TextView mTitle;

	public WelcomeView(Context context) {
		this(context, null);
	}

	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		mTitle = new TextView(context);
		mTitle.setText(R.string.app_name);
		mTitle.setTextSize(28);
		addView(mTitle);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(600);
		mTitle.startAnimation(fadeIn);
	}

	/** the screen went to the background: the fade stops */
	public void onPause() {
		mTitle.clearAnimation();
	}
}
