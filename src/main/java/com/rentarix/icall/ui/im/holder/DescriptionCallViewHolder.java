/*
 * Holds the views of a call summary chat row, found by id in the row layout. initBaseHolder must
 * run before any field is read. It fills the shared base views through initBaseViews, then the
 * four call views, and returns the holder for chaining; receive is not read.
 */
package com.rentarix.icall.ui.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.model.BaseHolder;

/**
 * Views of a call summary row: duration, coins, grade stars and description.
 */
public class DescriptionCallViewHolder extends BaseHolder {

	public TextView tv_duration;
	public TextView tv_coin;
	public ImageView iv_grade;
	public TextView tv_description;

	public DescriptionCallViewHolder(int type) {
		super(type);
	}

	public DescriptionCallViewHolder initBaseHolder(View baseView, boolean receive) {
		initBaseViews(baseView);
		tv_duration = (TextView) baseView.findViewById(R.id.call_duration_tv);
		tv_coin = (TextView) baseView.findViewById(R.id.call_coin_tv);
		iv_grade = (ImageView) baseView.findViewById(R.id.call_grade_iv);
		tv_description = (TextView) baseView.findViewById(R.id.call_description_tv);
		return this;
	}
}
