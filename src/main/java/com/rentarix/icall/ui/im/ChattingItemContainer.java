package com.rentarix.icall.ui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;

/**
 * Root view of one chat row: a time line above the row layout it is given.
 */
public class ChattingItemContainer extends LinearLayout {

	private TextView mTimeView;

	public ChattingItemContainer(LayoutInflater inflater, int layoutId) {
		super(inflater.getContext());
		setOrientation(VERTICAL);
		View head = inflater.inflate(R.layout.chatting_item_time, this, false);
		mTimeView = (TextView) head.findViewById(R.id.chatting_time_tv);
		addView(head);
		addView(inflater.inflate(layoutId, this, false));
	}

	/**
	 * A null or empty time hides the time line.
	 */
	public void setTime(CharSequence time) {
		if (time == null || time.length() == 0) {
			mTimeView.setVisibility(View.GONE);
		} else {
			mTimeView.setText(time);
			mTimeView.setVisibility(View.VISIBLE);
		}
	}
}
