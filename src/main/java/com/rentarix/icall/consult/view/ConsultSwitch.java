/*
 * Draws a rounded track split into three equal slots with a white knob inset into the selected
 * slot. A tap, judged at finger-up, selects the slot under the finger, redraws, notifies the
 * listener and performs a click.
 */
package com.rentarix.icall.consult.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rentarix.icall.R;

/**
 * A three-position switch: a track split into three slots with a knob on the selected one. A tap
 * on a slot moves the knob there and reports the slot.
 */
public class ConsultSwitch extends View {
	private static final int SLOTS = 3;

	public interface Switch {
		void onItemClicked(int index);
	}

	private int mIndex = 0;
	private Switch mSwitch;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public ConsultSwitch(Context context) {
		this(context, null);
	}

	public ConsultSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrackPaint.setColor(context.getResources().getColor(R.color.color_8d8f91));
		mKnobPaint.setColor(context.getResources().getColor(R.color.white));
	}

	public void setIndex(int index) {
		// Out-of-range indices are ignored, so mIndex always stays in 0..2.
		if (index >= 0 && index < SLOTS) {
			mIndex = index;
			invalidate();
		}
	}


	public void setOnSwitchPressed(Switch s) {
		mSwitch = s;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float slot = getWidth() / (float) SLOTS;
		mRect.set(0, 0, getWidth(), h);
		canvas.drawRoundRect(mRect, h / 2, h / 2, mTrackPaint);
		float pad = h / 8;
		// The knob is inset by an eighth of the height on every side. For example, with a width of
		// 300 and a height of 40, the slot width is 100 and the pad is 5, so slot 1 spans 105..195
		// by 5..35.
		mRect.set(mIndex * slot + pad, pad, (mIndex + 1) * slot - pad, h - pad);
		canvas.drawRoundRect(mRect, h / 2, h / 2, mKnobPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Consuming the press is needed to receive the matching ACTION_UP.
			return true;
		case MotionEvent.ACTION_UP:
			if (getWidth() > 0) {
				// For example, x = 250 on a width of 300 gives 250*3/300 = 2.5, truncated to 2.
				int index = (int) (event.getX() * SLOTS / getWidth());
				// The clamp covers a release outside the view, where x is negative or at least the
				// width.
				index = Math.max(0, Math.min(SLOTS - 1, index));
				setIndex(index);
				if (mSwitch != null) {
					mSwitch.onItemClicked(index);
				}
				performClick();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
