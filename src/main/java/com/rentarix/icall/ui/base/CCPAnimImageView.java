package com.rentarix.icall.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.rentarix.icall.R;

/**
 * Voice message icon that pulses while it is shown (playing or loading); the icon faces the
 * side the message came from.
 */
public class CCPAnimImageView extends ImageView {

	public CCPAnimImageView(Context context) {
		this(context, null);
	}

	public CCPAnimImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CCPAnimImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getDrawable() == null) {
			setVoiceFrom(true);
		}
	}

	/** true for a received message, false for a sent one */
	public void setVoiceFrom(boolean from) {
		setImageResource(from ? R.drawable.voice_anim_from : R.drawable.voice_anim_to);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (isShown()) {
			AlphaAnimation pulse = new AlphaAnimation(1f, 0.2f);
			pulse.setDuration(400);
			pulse.setRepeatMode(Animation.REVERSE);
			pulse.setRepeatCount(Animation.INFINITE);
			startAnimation(pulse);
		} else {
			clearAnimation();
		}
	}
}
