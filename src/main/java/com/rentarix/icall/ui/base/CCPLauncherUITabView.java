/*
 * Builds the whole tab bar in code: a row of four equal-weight cells, each with a centred label,
 * and below it a thin row holding the indicator view. The first cell also carries the unread
 * badge. Taps are only forwarded to the listener as an index; the owner moves the selection with
 * doChangeTabViewDisplay and drives the indicator during paging with doTranslateImageMatrix.
 * mSelected is shared with onSizeChanged, which puts the indicator back under the selected tab
 * once the real width is known.
 */
package com.rentarix.icall.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;

/**
 * The main screen's tab bar: four tabs (messages, contacts, service, me), an indicator under the
 * selected tab that follows the pager while it scrolls, and the unread count on the messages tab.
 */
public class CCPLauncherUITabView extends LinearLayout implements View.OnClickListener {

	public interface OnUITabViewClickListener {
		void onTabClick(int index);
	}

	private static final int[] TAB_TEXTS = { R.string.main_icall, R.string.main_contact, R.string.main_service,
			R.string.main_concult };

	/**
	 * One label per TAB_TEXTS entry; the length of this array sets the tab count that every
	 * indicator position is divided by.
	 */
	private final TextView[] mTabs = new TextView[TAB_TEXTS.length];
	private final TextView mUnreadView;
	private final View mIndicator;
	private OnUITabViewClickListener mListener;
	private int mSelected = 0;

	public CCPLauncherUITabView(Context context) {
		this(context, null);
	}

	public CCPLauncherUITabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.launcher_tab_bg);
		float density = getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
		TextView unread = null;
		for (int i = 0; i < mTabs.length; i++) {
			FrameLayout cell = new FrameLayout(context);
			// The cell id is the tab index (0 to 3) that onClick hands to the listener, so ids
			// must stay in step with mTabs.
			cell.setId(i);
			cell.setOnClickListener(this);
			TextView tab = new TextView(context);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			cell.addView(tab, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			mTabs[i] = tab;
			// Only the first cell gets the unread badge, pinned to its top-right corner with a 4dp
			// margin; mUnreadView refers to it afterwards.
			if (i == 0) {
				unread = new TextView(context);
				unread.setBackgroundResource(R.drawable.launcher_unread_bg);
				unread.setTextColor(0xFFFFFFFF);
				unread.setTextSize(11);
				unread.setGravity(Gravity.CENTER);
				unread.setMinWidth((int) (18 * density));
				unread.setVisibility(GONE);
				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						(int) (18 * density), Gravity.TOP | Gravity.RIGHT);
				p.topMargin = p.rightMargin = (int) (4 * density);
				cell.addView(unread, p);
			}
			row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		mUnreadView = unread;
		LinearLayout indicatorRow = new LinearLayout(context);
		// With weightSum equal to the tab count and the indicator's weight 1, the indicator is
		// exactly one tab wide and starts at the left edge; translationX then shifts it.
		indicatorRow.setWeightSum(mTabs.length);
		mIndicator = new View(context);
		mIndicator.setBackgroundResource(R.color.launcher_tab_selected);
		indicatorRow.addView(mIndicator, new LayoutParams(0, (int) (3 * density), 1f));
		addView(indicatorRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		resetTabViewDesc();
		// Runs before layout, when getWidth() is 0, so the indicator stays at x 0 until
		// onSizeChanged repositions it.
		doChangeTabViewDisplay(0);
	}

	public void setOnUITabViewClickListener(OnUITabViewClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicking does not change the selection here; the listener decides and calls
		// doChangeTabViewDisplay.
		if (mListener != null) {
			mListener.onTabClick(v.getId());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer arithmetic: with w 720 and tab 2 selected, 2 * 720 / 4 puts the indicator at
		// 360.
		mIndicator.setTranslationX(mSelected * w / mTabs.length);
	}

	/** the tabs' names, from the resources */
	public void resetTabViewDesc() {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setText(TAB_TEXTS[i]);
		}
	}

	/**
	 * Unread messages of all conversations, on the messages tab; 0 hides the count.
	 */
	public void updateSecondTabUnread(int count) {
		if (count <= 0) {
			mUnreadView.setVisibility(GONE);
		} else {
			// Counts above 99 are capped in the text: 150 shows 99+.
			mUnreadView.setText(count > 99 ? "99+" : String.valueOf(count));
			mUnreadView.setVisibility(VISIBLE);
		}
	}

	/** moves the indicator while the pager scrolls from position by offset (0..1) */
	public void doTranslateImageMatrix(int position, float offset) {
		// Float position: at position 1 with offset 0.5 and a width of 720, the indicator sits at
		// 1.5 * 720 / 4 = 270, halfway between tabs 1 and 2.
		mIndicator.setTranslationX((position + offset) * getWidth() / mTabs.length);
	}

	/** shows index as the selected tab */
	public void doChangeTabViewDisplay(int index) {
		// Kept so that a later size change can re-place the indicator under this tab.
		mSelected = index;
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setTextColor(getResources().getColor(i == index ? R.color.launcher_tab_selected : R.color.launcher_tab_normal));
		}
		mIndicator.setTranslationX(index * getWidth() / mTabs.length);
	}
}
