/*
 * Lays out a horizontal banner in code: a static scene image, an optional animated image, and a
 * text that fills the remaining width, all padded 8dp. The whole banner is the click target and
 * forwards taps to the listener. start and stop drive the animated image, so they only do
 * something after setTalkSceneAnimationImageResource has set an AnimationDrawable.
 */
package com.rentarix.icall.ui.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Banner over a chat telling that a talk room (type 0) or conference of the chat is going on;
 * tapping it calls OnNavListener.onNavClick.
 */
public class CCPTalkRoomPopupNav extends LinearLayout implements View.OnClickListener {

	public interface OnNavListener {
		void onNavClick();

		void onConfirm();
	}

	private final ImageView mSceneImage;
	private final ImageView mSceneAnimation;
	private final TextView mContent;
	private OnNavListener mListener;
	private int mNavType;

	public CCPTalkRoomPopupNav(Context context) {
		this(context, null);
	}

	public CCPTalkRoomPopupNav(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mSceneImage = new ImageView(context);
		addView(mSceneImage);
		mSceneAnimation = new ImageView(context);
		addView(mSceneAnimation);
		mContent = new TextView(context);
		mContent.setPadding(pad, 0, 0, 0);
		mContent.setTextColor(0xFFFFFFFF);
		// Width 0 with weight 1 gives the text all the space left after the two images.
		addView(mContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		// Registered on the banner itself, so a tap anywhere on it reaches onClick unless a child
		// takes clicks itself.
		setOnClickListener(this);
	}

	public void setOnNavListener(OnNavListener listener) {
		mListener = listener;
	}

	/** 0 talk room, otherwise conference */
	public void setNavType(int type) {
		mNavType = type;
	}

	public void setNavLayoutBackgroundResource(int resId) {
		setBackgroundResource(resId);
	}

	public void setTalkSceneImageResource(int resId) {
		mSceneImage.setImageResource(resId);
	}

	/** an animation drawable played by start(); -1 for none */
	public void setTalkSceneAnimationImageResource(int resId) {
		if (resId == -1) {
			// Clearing the drawable turns later start and stop calls into no-ops, since neither
			// then finds an AnimationDrawable.
			mSceneAnimation.setImageDrawable(null);
			mSceneAnimation.setVisibility(GONE);
		} else {
			mSceneAnimation.setImageResource(resId);
			mSceneAnimation.setVisibility(VISIBLE);
		}
	}

	public void setNavContentText(String text) {
		mContent.setText(text);
	}

	public void start() {
		Drawable d = mSceneAnimation.getDrawable();
		// Any other drawable type, or none, is skipped rather than failing the cast.
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}

	public void stop() {
		Drawable d = mSceneAnimation.getDrawable();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).stop();
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onNavClick();
		}
	}
}
