/*
 * Pull-to-refresh list for medical records, whose inner list view has its divider height set to
 * zero so rows sit directly against each other.
 */
package com.rentarix.icall.consult.plugin.record_clamp;

import android.content.Context;
import android.util.AttributeSet;

import com.rentarix.icall.consult.pullrefresh.base.PullToRefreshListView;

/**
 * Pull-to-refresh list of the medical records.
 */
public class RecordClampView extends PullToRefreshListView {

	public RecordClampView(Context context) {
		this(context, null);
	}

	public RecordClampView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setDividerHeight(0);
	}
}
