/*
 * Builds the picker entirely in code: a button bar on top, then two wheels sharing the width
 * equally, each fed by its own array-backed adapter. Callers set a listener, fill level 1 with
 * setLevel1Datas and may hide level 2. The wheels hold only positions; the listener receives the
 * array items themselves, looked up through the adapters when confirm is pressed or level 1 moves.
 * Each adapter keeps a single data observer, which is how a new array makes its wheel redraw.
 */
package com.rentarix.icall.consult.plugin;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.cb.OnSelectorEventListener;
import com.rentarix.icall.consult.util.DensityUtil;
import com.rentarix.icall.wheelview.adapter.WheelViewAdapter;
import com.rentarix.icall.wheelview.view.OnWheelChangedListener;
import com.rentarix.icall.wheelview.view.WheelView;

/**
 * Bottom picker with a cancel/confirm bar and two wheels (level 1 and level 2). Items are shown
 * through toString(). Confirm reports the current items of both wheels (level 2 is null when it
 * is hidden or empty); a change of the level-1 item reports its text.
 */
public class Selector extends LinearLayout {
	private WheelView mLevel1;
	private WheelView mLevel2;
	private ItemsAdapter mAdapter1 = new ItemsAdapter();
	private ItemsAdapter mAdapter2 = new ItemsAdapter();
	private OnSelectorEventListener mListener;

	public Selector(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		TextView cancel = barButton(context, R.string.selector_cancel);
		TextView ok = barButton(context, R.string.selector_ok);
		View space = new View(context);
		bar.addView(cancel);
		// The weighted spacer takes all leftover width, pushing cancel to the left edge and
		// confirm to the right.
		bar.addView(space, new LayoutParams(0, 1, 1));
		bar.addView(ok);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(HORIZONTAL);
		mLevel1 = new WheelView(context);
		mLevel2 = new WheelView(context);
		mLevel1.setVisibleItems(5);
		mLevel2.setVisibleItems(5);
		mLevel1.setViewAdapter(mAdapter1);
		mLevel2.setViewAdapter(mAdapter2);
		// Width 0 with weight 1 on both wheels splits the row into two equal halves.
		wheels.addView(mLevel1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(mLevel2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mLevel1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (mListener != null) {
					// newValue is the index now under the level-1 wheel; get() gives null for an
					// index outside the array, and String.valueOf then passes the text "null".
					mListener.onItemChanged(String.valueOf(mAdapter1.get(newValue)));
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// A hidden level 2 always yields null; a visible but empty one also yields
					// null, since get() rejects index 0 on an empty array.
					Object v2 = mLevel2.getVisibility() == VISIBLE ? mAdapter2.get(mLevel2.getCurrentItem()) : null;
					mListener.onSelected(mAdapter1.get(mLevel1.getCurrentItem()), v2);
				}
			}
		});
	}

	private TextView barButton(Context context, int text) {
		TextView tv = new TextView(context);
		int pad = DensityUtil.dip2px(context, 12);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(text);
		tv.setTextColor(context.getResources().getColor(R.color.color_28CCB1));
		tv.setTextSize(16);
		return tv;
	}

	/**
	 * Only one listener is held; a new call replaces the old one, and null silences all three
	 * events.
	 */
	public void setOnselectedListener(OnSelectorEventListener listener) {
		mListener = listener;
	}

	public void setLevel2Gone(boolean gone) {
		mLevel2.setVisibility(gone ? GONE : VISIBLE);
	}

	public void setLevel1Datas(Object[] datas) {
		// A null array becomes an empty one; the adapter then tells its observer so the wheel
		// redraws with the new items.
		mAdapter1.setItems(datas);
	}

	/** Puts both wheels back on their first item. */
	public void reSetPosition() {
		mLevel1.setCurrentItem(0);
		mLevel2.setCurrentItem(0);
	}

	/**
	 * Array-backed adapter that builds a fresh centred TextView for every row and keeps at most
	 * one observer.
	 */
	private static class ItemsAdapter implements WheelViewAdapter {
		private Object[] mItems = new Object[0];
		private DataSetObserver mObserver;

		void setItems(Object[] items) {
			mItems = items != null ? items : new Object[0];
			if (mObserver != null) {
				mObserver.onChanged();
			}
		}

		/**
		 * Bounds-checked read: for example index 3 on a three-item array returns null instead of
		 * throwing.
		 */
		Object get(int index) {
			return index >= 0 && index < mItems.length ? mItems[index] : null;
		}

		private TextView text(ViewGroup parent, String s) {
			TextView tv = new TextView(parent.getContext());
			int pad = DensityUtil.dip2px(parent.getContext(), 8);
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setTextColor(Color.BLACK);
			tv.setText(s);
			return tv;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// Blank rows padded like real ones, so the wheel's filler cells keep the same height.
			return text(parent, "");
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// No bounds check here, so index must stay below getItemsCount().
			return text(parent, String.valueOf(mItems[index]));
		}

		@Override
		public int getItemsCount() {
			return mItems.length;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObserver = observer;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Clears whichever observer is held, whatever observer is passed in.
			mObserver = null;
		}
	}
}
