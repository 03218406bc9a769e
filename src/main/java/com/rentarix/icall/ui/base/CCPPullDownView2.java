/*
 * Adds a hidden loading row with a progress spinner as its first child, above the list laid out
 * after it. Touch handling is split across two handlers. onInterceptTouchEvent records the down
 * position and decides when a downward drag becomes a pull. onTouchEvent then shows or hides the
 * row as the finger moves and, on release, triggers doTopPullScroll. mDownY and mPulling are the
 * state the two handlers share for one gesture.
 */
package com.rentarix.icall.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Holds a list and loads more when the list is pulled down at its top: a drag down (while
 * OnViewTopPullListener says the top is reached) past the top view's height, or
 * doTopPullScroll(), calls OnRefreshListener.OnRefreshing. Pushing up at the bottom is only
 * recorded (setPushEnabled / OnViewBottomPushListener).
 */
public class CCPPullDownView2 extends LinearLayout {

	public interface OnViewTopPullListener {
		boolean OnViewPullToTop();
	}

	public interface OnViewBottomPushListener {
		boolean OnViewPushToBottom();
	}

	public interface OnRefreshListener {
		void OnRefreshing();
	}

	private final View mTopView;
	/**
	 * 40dp; it is both the loading row's height and the drag distance a release must exceed to
	 * load more.
	 */
	private final int mTopHeight;
	private final int mTouchSlop;
	private boolean mPullEnabled = true;
	private boolean mPushEnabled = false;
	private boolean mPullViewVisible = true;
	private OnViewTopPullListener mPullListener;
	private OnViewBottomPushListener mPushListener;
	private OnRefreshListener mRefreshListener;
	private float mDownY;
	private boolean mPulling;

	public CCPPullDownView2(Context context) {
		this(context, null);
	}

	public CCPPullDownView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTopHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER);
		// The spinner is two thirds of the row's height, e.g. 53px in an 80px row at density 2.
		top.addView(new ProgressBar(context), new LayoutParams(mTopHeight * 2 / 3, mTopHeight * 2 / 3));
		top.setVisibility(GONE);
		mTopView = top;
		addView(mTopView, new LayoutParams(LayoutParams.MATCH_PARENT, mTopHeight));
	}

	public void setPullEnabled(boolean enabled) {
		mPullEnabled = enabled;
	}

	public void setPushEnabled(boolean enabled) {
		mPushEnabled = enabled;
	}

	/** whether the loading row shows above the list while loading */
	public void setPullViewVisibed(boolean visible) {
		mPullViewVisible = visible;
		if (!visible) {
			mTopView.setVisibility(GONE);
		}
	}

	public void setOnViewPullListener(OnViewTopPullListener listener) {
		mPullListener = listener;
	}

	public void setOnViewPushListener(OnViewBottomPushListener listener) {
		mPushListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** height of the loading row while it shows, else 0 */
	public int getTopViewHeight() {
		return mTopView.getVisibility() == VISIBLE ? mTopHeight : 0;
	}

	/**
	 * Loads more now, as a finished pull would.
	 */
	public void doTopPullScroll() {
		// The row is made visible only for the synchronous OnRefreshing call and is hidden again
		// as soon as that call returns.
		if (mPullViewVisible) {
			mTopView.setVisibility(VISIBLE);
		}
		if (mRefreshListener != null) {
			mRefreshListener.OnRefreshing();
		}
		mTopView.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Each new gesture starts as not pulling, so an earlier gesture's state never carries
			// over.
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull starts only when pulling is enabled, the finger is more than the touch slop
			// below the down point, and the listener reports the list is at its top; without a
			// listener no pull ever starts.
			if (mPullEnabled && ev.getY() - mDownY > mTouchSlop && mPullListener != null
					&& mPullListener.OnViewPullToTop()) {
				mPulling = true;
			}
			break;
		default:
			break;
		}
		// Once this returns true, ViewGroup sends the child an ACTION_CANCEL and routes the rest
		// of the gesture to onTouchEvent.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPulling) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mPullViewVisible) {
				// The row shows while the finger is below where it went down and hides when it
				// moves back above that point.
				mTopView.setVisibility(event.getY() - mDownY > 0 ? VISIBLE : GONE);
			}
			return true;
		case MotionEvent.ACTION_UP:
			mPulling = false;
			// Distance is measured from the down point: at density 2 mTopHeight is 80, so a
			// release 100px below loads more and one 60px below does not.
			if (event.getY() - mDownY > mTopHeight) {
				doTopPullScroll();
			}
			mTopView.setVisibility(GONE);
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			mTopView.setVisibility(GONE);
			return true;
		default:
			return true;
		}
	}
}
