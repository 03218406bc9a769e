package com.rentarix.icall.consult.pullrefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;

/**
 * A vertical layout holding a pull header above a refreshable view T. Pulling the view down
 * while it is at its top opens the header; releasing it past the header height starts a refresh
 * (OnRefreshListener.onPullDownToRefresh) that lasts until onPullDownRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Refresh callbacks. Pull-down calls onPullDownToRefresh, which by default hands on to
	 * onRefresh, so a listener may override either.
	 */
	public static abstract class OnRefreshListener<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
			onRefresh(refreshView);
		}

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
		}

		public void onRefresh(PullToRefreshBase<V> refreshView) {
		}
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	protected T mRefreshableView;
	private LinearLayout mHeader;
	private TextView mHeaderText;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownY;
	private boolean mDragging;
	private int mState = STATE_RESET;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mPullLoading;
	protected OnRefreshListener<T> mRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setText(R.string.pull_to_refresh_pull);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		mHeaderTime.setVisibility(GONE);
		mHeader.addView(mHeaderText);
		mHeader.addView(mHeaderTime);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(label);
		mHeaderTime.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
	}

	/**
	 * Starts a pull-down refresh from code after delayMillis, as if the user had pulled:
	 * the header shows the refreshing state and the listener is called.
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (mState == STATE_REFRESHING) {
			setState(STATE_RESET);
		}
	}

	public void onPullUpRefreshComplete() {
		mPullLoading = false;
	}

	/** Ends any refresh, down or up. */
	public void onRefreshComplete() {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	/** Called by subclasses when loading more at the bottom is due. */
	protected void startLoading() {
		if (!mPullLoading && mRefreshListener != null) {
			mPullLoading = true;
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		if (mState == STATE_REFRESHING) {
			return;
		}
		setState(STATE_REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_RESET:
			setHeaderHeight(0);
			mHeaderText.setText(R.string.pull_to_refresh_pull);
			break;
		case STATE_PULL:
			mHeaderText.setText(R.string.pull_to_refresh_pull);
			break;
		case STATE_RELEASE:
			mHeaderText.setText(R.string.pull_to_refresh_release);
			break;
		case STATE_REFRESHING:
			setHeaderHeight(mHeaderHeight);
			mHeaderText.setText(R.string.pull_to_refresh_refreshing);
			break;
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPullRefreshEnabled || mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullDown()) {
				mDragging = true;
			} else if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
				startLoading();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mDragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int height = (int) Math.max(0, (event.getY() - mDownY) / 2);
			setHeaderHeight(height);
			setState(height >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (mState == STATE_RELEASE) {
				startRefreshing();
			} else {
				setState(STATE_RESET);
			}
			return true;
		}
		return true;
	}
}
