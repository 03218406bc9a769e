/*
 * Holds the views of a contact card chat row, found by id in the row layout. initBaseHolder must
 * run before any field is used. It fills the shared base views through initBaseViews, then the
 * card views, and returns the holder; receive is not read.
 */
package com.rentarix.icall.ui.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.model.BaseHolder;

/**
 * Views of a contact card row: photo, name, duty and hospital; a tap on the card opens the
 * person.
 */
public class DescriptionContactViewHolder extends BaseHolder {

	public View ll_contact;
	public ImageView iv_head;
	public TextView tv_name;
	public TextView tv_duty;
	public TextView tv_hospital;

	public DescriptionContactViewHolder(int type) {
		super(type);
	}

	public DescriptionContactViewHolder initBaseHolder(View baseView, boolean receive) {
		initBaseViews(baseView);
		// Kept as a plain View since only listeners and tags are set on the card container.
		ll_contact = baseView.findViewById(R.id.contact_card_ll);
		iv_head = (ImageView) baseView.findViewById(R.id.contact_card_head_iv);
		tv_name = (TextView) baseView.findViewById(R.id.contact_card_name_tv);
		tv_duty = (TextView) baseView.findViewById(R.id.contact_card_duty_tv);
		tv_hospital = (TextView) baseView.findViewById(R.id.contact_card_hospital_tv);
		return this;
	}
}
