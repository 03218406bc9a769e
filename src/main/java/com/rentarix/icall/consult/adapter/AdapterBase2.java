package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDatas with one row layout. A new row is inflated from getItemLayout(), its
 * views are looked up once by init() into a holder H, which is kept as the row's tag; process()
 * binds the holder for each position. With no data and an empty layout set, the one row shown
 * is made from that layout.
 */
public abstract class AdapterBase2<T, H> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas = new ArrayList<T>();
	/** Where the list is shown (0 = the main list); kept for the rows that lay out by place. */
	protected int mDisplayPlace;
	private int mEmptyLayout;

	protected AdapterBase2(Context context) {
		mContext = context;
	}

	protected abstract int getItemLayout();

	protected abstract H init(int position, View v);

	protected abstract void process(int position, H h);

	@SuppressWarnings("unchecked")
	protected <V extends View> V find(int id, View v) {
		return (V) v.findViewById(id);
	}

	/** The list is kept as given (not copied); null empties the adapter. */
	public void setDatas(List<T> datas) {
		mDatas = datas != null ? datas : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public void setDisplayPlace(int place) {
		mDisplayPlace = place;
	}

	public void setEmptyView(int layoutId) {
		mEmptyLayout = layoutId;
		notifyDataSetChanged();
	}

	private boolean showEmpty() {
		return mDatas.isEmpty() && mEmptyLayout != 0;
	}

	@Override
	public int getCount() {
		return showEmpty() ? 1 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return showEmpty() ? null : mDatas.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return showEmpty() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return !showEmpty();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (showEmpty()) {
			return LayoutInflater.from(mContext).inflate(mEmptyLayout, parent, false);
		}
		H h;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
			h = init(position, convertView);
			convertView.setTag(h);
		} else {
			h = (H) convertView.getTag();
		}
		process(position, h);
		return convertView;
	}
}
