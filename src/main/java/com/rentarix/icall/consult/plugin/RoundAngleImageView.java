/*
 * Draws the image and background inside a rounded rectangle that always matches the view's current
 * size, because draw() rebuilds the clip path from getWidth() and getHeight() on every pass.
 */
package com.rentarix.icall.consult.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentarix.icall.consult.util.DensityUtil;

/**
 * ImageView whose picture and background are clipped to rounded corners.
 */
public class RoundAngleImageView extends ImageView {
	private static final int RADIUS_DP = 5;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private float mRadius;

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is kept in pixels, converted once from the fixed 5 dp for this screen's
		// density.
		mRadius = DensityUtil.dip2px(context, RADIUS_DP);
	}

	@Override
	public void draw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// Saving first and restoring to that count confines the rounded clip to super.draw(), so
		// later drawing on the same canvas is not clipped.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
