/*
 * Shows chosen service items, each with a delete icon, plus an add cell at the end unless mIsNew
 * is true. The add cell is the single ServiceItem mTempAdd with id "add", appended by
 * addServiceItem and recognised by that id in getView. The adapter is its own click listener: a
 * delete icon removes the item stored in its tag and redraws, while the add cell's name view
 * forwards to OnAddClickListener.
 */
package com.rentarix.icall.consult.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class GridServiceAdapter2 extends BaseAdapter implements View.OnClickListener {
	private Activity mActivity;
	private List<ServiceItem> mServiceItems = new ArrayList<ServiceItem>();
	/**
	 * Add-cell marker; removeTempAdd removes this same instance.
	 */
	private ServiceItem mTempAdd = new ServiceItem("add", "", "");
	private OnAddClickListener mAddClickListener;
	private boolean mIsNew;
	public GridServiceAdapter2(Activity act, OnAddClickListener addLis, boolean isNew) {
		mActivity = act;
		mAddClickListener = addLis;
		this.mIsNew = isNew;
	}
	
	public void addServiceItem(List<ServiceItem> datas) {
		// datas must not be null, since the loop reads it directly; with mIsNew false each call
		// appends mTempAdd again.
		for (ServiceItem s : datas) {
			mServiceItems.add(s);
		}
		if (!mIsNew) {
			mServiceItems.add(mTempAdd);
		}
	}
	
	public void removeTempAdd() {
		if (mServiceItems.contains(mTempAdd)) {
			mServiceItems.remove(mTempAdd);
		}
	}
	
	public void clean() {
		mServiceItems.clear();
	}
	
	/**
	 * Live list, including mTempAdd unless removeTempAdd ran.
	 */
	public List<ServiceItem> getServiceItems() {
		return mServiceItems;
	}
	
	@Override
	public int getCount() {
		return mServiceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mServiceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder ;
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inf = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inf.inflate(R.layout.adapter_service_item2, null);
			holder.txtName = (TextView) view.findViewById(R.id.txtName);
			holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		ServiceItem item = (ServiceItem) getItem(position);
		// Any item whose id is "add" is drawn as the add cell.
		if ("add".equals(item.getId())) {
			holder.imgDelete.setVisibility(View.GONE);
			// A recycled view may have shown a real item, so its delete listener is cleared here.
			holder.imgDelete.setOnClickListener(null);
			holder.txtName.setText(null);
			holder.txtName.setBackgroundResource(R.drawable.bg_service_item_add);
			holder.txtName.setOnClickListener(this);
		} else {
			holder.imgDelete.setVisibility(View.VISIBLE);
			holder.imgDelete.setOnClickListener(this);
			// The tag carries the item so onClick knows which entry to remove.
			holder.imgDelete.setTag(item);
			holder.txtName.setBackgroundResource(R.drawable.bg_service_item_selected);
			holder.txtName.setText(item.getName());
			// Only the add cell's name view is clickable; real names lose any listener left from
			// recycling.
			holder.txtName.setOnClickListener(null);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Both kinds of cell share this listener, so the clicked view's id decides between
		// deleting and adding.
		if (v.getId() == R.id.imgDelete) {
			mServiceItems.remove((ServiceItem)v.getTag());
			notifyDataSetChanged();
		} else if (v.getId() == R.id.txtName) {
			if (mAddClickListener != null) {
				mAddClickListener.onAddClick();
			}
		}
	}
	
	/** 点击添加按钮回调 */
	public interface OnAddClickListener {
		public void onAddClick();
	}
	
	private static class ViewHolder {
		TextView txtName;
		ImageView imgDelete;
	}
}
