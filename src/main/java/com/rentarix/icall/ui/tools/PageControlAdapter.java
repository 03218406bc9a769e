/*
 * TITLES, TEXTS and BACKGROUNDS are read in parallel by position, and getCount uses TITLES, so all
 * three must keep the same length.
 */
package com.rentarix.icall.ui.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.rentarix.icall.R;

/**
 * The pages of the first-run introduction (WhatsNewUI): each a full-screen panel with a title and
 * a line of text.
 */
@SuppressWarnings("deprecation")
public class PageControlAdapter extends BaseAdapter {

	private static final int[] TITLES = { R.string.whats_new_title_1, R.string.whats_new_title_2, R.string.whats_new_title_3 };
	private static final int[] TEXTS = { R.string.whats_new_text_1, R.string.whats_new_text_2, R.string.whats_new_text_3 };
	private static final int[] BACKGROUNDS = { R.color.whats_new_bg_1, R.color.whats_new_bg_2, R.color.whats_new_bg_3 };

	private final LayoutInflater mInflater;

	public PageControlAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the title's string resource id, boxed as an Integer, not its text.
		return TITLES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.whats_new_page, parent, false);
			// Inflating with attachToRoot false and then setting Gallery layout params makes each
			// page fill the gallery both ways.
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		}
		// All three values are set on every call, because a reused view still shows the page it
		// last held.
		view.setBackgroundResource(BACKGROUNDS[position]);
		((TextView) view.findViewById(R.id.whats_new_title)).setText(TITLES[position]);
		((TextView) view.findViewById(R.id.whats_new_text)).setText(TEXTS[position]);
		return view;
	}
}
