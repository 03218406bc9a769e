/*
 * Lets a list row slide its top child sideways to uncover a menu child, while taps and long
 * presses still reach the enclosing AdapterView as item clicks. The layout keeps every touch
 * except those on an open menu, follows the drag in onTouchEvent and clamps the surface's
 * translation to between minus the menu width and 0. mOpen records how the last drag ended and
 * decides what the next tap and a cancelled drag do.
 */
package com.rentarix.icall.consult.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A row whose top child (the surface, the last child) slides left to show the child below it
 * (the menu, the first child, kept at the right edge). A tap or long press that is not a swipe
 * goes on to the list the row sits in, as a normal item click or long click.
 */
public class SwipeLayout extends FrameLayout {
	private int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * Surface translation at ACTION_DOWN, so dragging an open row continues from -menuWidth
	 * instead of jumping back to 0.
	 */
	private float mStartOffset;
	private boolean mSwiping;
	/**
	 * Set once the long press has fired, so the following ACTION_UP adds no click.
	 */
	private boolean mLongPressed;
	private boolean mOpen;

	/**
	 * Posted at ACTION_DOWN and removed once the touch moves past the slop or ends. If it runs,
	 * the list's long-click listener gets this row's position.
	 */
	private Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mLongPressed = true;
			AdapterView<?> list = findAdapterView();
			View row = findRow();
			if (list != null && row != null && list.getOnItemLongClickListener() != null) {
				int position = list.getPositionForView(row);
				if (position != AdapterView.INVALID_POSITION) {
					list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
				}
			}
		}
	};

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The menu always sits at the right edge, under the surface. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() > 1) {
			View menu = getChildAt(0);
			int w = right - left;
			// Only x changes: a 120px menu in a 400px row goes to 280..400, keeping the top and
			// bottom FrameLayout gave it.
			menu.layout(w - menu.getMeasuredWidth(), menu.getTop(), w, menu.getBottom());
		}
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private int getMenuWidth() {
		return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
	}

	public void open() {
		setOffset(-getMenuWidth());
		mOpen = true;
	}

	public void close() {
		setOffset(0);
		mOpen = false;
	}

	private void setOffset(float offset) {
		View surface = getSurfaceView();
		if (surface != null) {
			// Clamped to [-menuWidth, 0]; with a 120px menu, -200 gives -120 and +30 gives 0.
			surface.setTranslationX(Math.max(-getMenuWidth(), Math.min(0, offset)));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches on the open menu's buttons go to them.
		if (mOpen && getChildCount() > 1 && ev.getX() > getWidth() - getMenuWidth()) {
			return false;
		}
		// Every other touch stays here, so children of the surface never get it; clicks are
		// rebuilt in performRowClick.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View surface = getSurfaceView();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mStartOffset = surface != null ? surface.getTranslationX() : 0;
			mSwiping = false;
			mLongPressed = false;
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX;
			float dy = event.getY() - mDownY;
			// A swipe starts only when horizontal travel passes both the slop and the vertical
			// travel; a mostly vertical move just cancels the long press.
			if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mSwiping = true;
				removeCallbacks(mLongPress);
				// Stops the parent list from taking the gesture while the row is dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (!mSwiping && Math.abs(dy) > mTouchSlop) {
				removeCallbacks(mLongPress);
			}
			if (mSwiping) {
				setOffset(mStartOffset + dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			if (mSwiping) {
				// Half the menu width decides: with a 120px menu, a surface at -70 opens and one
				// at -50 closes.
				if (surface != null && -surface.getTranslationX() > getMenuWidth() / 2) {
					open();
				} else {
					close();
				}
			} else if (mOpen) {
				close();
			} else if (!mLongPressed) {
				performRowClick();
			}
			mSwiping = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mSwiping) {
				// A cancelled drag goes back to the state it started in.
				if (mOpen) {
					open();
				} else {
					close();
				}
			}
			mSwiping = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void performRowClick() {
		AdapterView<?> list = findAdapterView();
		View row = findRow();
		if (list != null && row != null) {
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		} else {
			performClick();
		}
	}

	private AdapterView<?> findAdapterView() {
		ViewParent p = getParent();
		// Walks up to the first AdapterView ancestor; null when the row is not inside one.
		while (p != null && !(p instanceof AdapterView)) {
			p = p.getParent();
		}
		return (AdapterView<?>) p;
	}

	/** The child of the list that holds this layout. */
	private View findRow() {
		View v = this;
		ViewParent p = getParent();
		while (p != null && !(p instanceof AdapterView)) {
			v = (View) p;
			p = p.getParent();
		}
		// v is the ancestor directly under the AdapterView, the view whose position the list
		// knows.
		return p != null ? v : null;
	}
}
