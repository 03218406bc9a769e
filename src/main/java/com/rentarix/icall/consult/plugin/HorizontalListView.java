package com.rentarix.icall.consult.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

import com.rentarix.icall.consult.util.DensityUtil;

/**
 * One row of items that scrolls sideways: a single-row GridView inside a HorizontalScrollView.
 * setGridViewParams(n) sizes the row for n items.
 */
public class HorizontalListView extends HorizontalScrollView {
	/** Width of one cell, in dp. */
	private static final int ITEM_WIDTH_DP = 50;
	private static final int SPACING_DP = 5;
	private GridView mGridView;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mGridView = new GridView(context);
		mGridView.setColumnWidth(DensityUtil.dip2px(context, ITEM_WIDTH_DP));
		mGridView.setHorizontalSpacing(DensityUtil.dip2px(context, SPACING_DP));
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(1);
		addView(mGridView, new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		mGridView.setAdapter(adapter);
	}

	public ListAdapter getAdapter() {
		return mGridView.getAdapter();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mGridView.setOnItemClickListener(listener);
	}

	/** Lays the row out for count items and scrolls to the last one. */
	public void setGridViewParams(int count) {
		int item = DensityUtil.dip2px(getContext(), ITEM_WIDTH_DP);
		int spacing = DensityUtil.dip2px(getContext(), SPACING_DP);
		ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
		lp.width = count > 0 ? count * item + (count - 1) * spacing : 0;
		mGridView.setLayoutParams(lp);
		mGridView.setNumColumns(count > 0 ? count : 1);
		post(new Runnable() {
			@Override
			public void run() {
				fullScroll(FOCUS_RIGHT);
			}
		});
	}
}
