/*
 * Subclasses supply the entries through getLetters, which both onDraw and onTouchEvent call. The
 * height is therefore split into equal cells the same way for painting and for hit testing.
 * mTouched keeps the last reported index, so sliding within one cell reports it only once.
 */
package com.rentarix.icall.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of index entries (letters) drawn from top to bottom; touching or sliding over it
 * reports the entry under the finger to the OnLettersTouchListener.
 */
public abstract class VerticalScrollBar extends View {

	public interface OnLettersTouchListener {
		void onLetter(String letter);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnLettersTouchListener mListener;
	private int mTouched = -1;

	public VerticalScrollBar(Context context) {
		this(context, null);
	}

	public VerticalScrollBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalScrollBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(Color.parseColor("#666666"));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	}

	/** the entries, top to bottom */
	protected abstract String[] getLetters();

	public void setOnLettersTouchListener(OnLettersTouchListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] letters = getLetters();
		// Each entry gets an equal share of the height; the baseline sits at the cell's middle
		// plus half the text size, which roughly centres the glyphs.
		float cell = getHeight() / (float) letters.length;
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], getWidth() / 2f, cell * i + (cell + mPaint.getTextSize()) / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String[] letters = getLetters();
		// Maps the finger to a cell: with height 270 and 27 entries, y 55 gives 55 / 270 * 27 =
		// 5.5, truncated to index 5.
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#22000000"));
			// Positions above or below the view (finger dragged outside) are ignored, as is
			// staying in the same cell.
			if (index != mTouched && index >= 0 && index < letters.length) {
				mTouched = index;
				if (mListener != null) {
					mListener.onLetter(letters[index]);
				}
			}
			return true;
		default:
			// Up, cancel or any other action clears the highlight and resets mTouched, so the next
			// touch reports its entry even if it is the same one.
			setBackgroundColor(Color.TRANSPARENT);
			mTouched = -1;
			return true;
		}
	}
}
