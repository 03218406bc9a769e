/*
 * Keeps a growing list of bitmaps and shows each one as a square, center-cropped ImageView in a
 * grid. addImage appends and asks the grid to redraw, and getView reuses a recycled cell when one
 * is passed in, creating and sizing a new cell only when none is.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentarix.icall.consult.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of the pictures added so far, in the order added.
 */
public class ThumbnailGridViewAdapter extends BaseAdapter {
	/**
	 * Cell edge in dp, passed to DensityUtil.dip2px to get the pixel width and height of each new
	 * cell.
	 */
	private static final int SIZE_DP = 80;
	private Context mContext;
	private List<Bitmap> mImages = new ArrayList<Bitmap>();

	public ThumbnailGridViewAdapter(Context context) {
		mContext = context;
	}

	public void addImage(Bitmap bm) {
		if (bm != null) {
			mImages.add(bm);
			// Without this the grid keeps its old count and the new picture never appears; null
			// bitmaps are dropped without notice.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			int size = DensityUtil.dip2px(mContext, SIZE_DP);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		iv.setImageBitmap(mImages.get(position));
		return iv;
	}
}
