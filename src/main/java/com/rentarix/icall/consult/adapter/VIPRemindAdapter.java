/*
 * Shows a list of VIP reminders that cannot be clicked. Each row gives a doctor's name, a medal
 * icon for the level and the part of the end time before the first space. The list is held by
 * reference and replaced through setArrays, and a null list gives an empty view.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.Vip;

import java.util.List;

public class VIPRemindAdapter extends BaseAdapter {

	private Context mContext;
	private List<Vip> vips = null;

	public VIPRemindAdapter(Context context, List<Vip> vips) {
		mContext = context;
		this.vips = vips;
	}
	
	public void setArrays(List<Vip> vips){
		// Keeps the caller's list itself, so later changes to it show after the next notify.
		this.vips = vips == null ? null : vips;
		notifyDataSetChanged();
	}

	
	/**
	 * Every row is disabled, so the list reports no clicks or selection.
	 */
	@Override 
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for one.
		return vips == null || vips.size() == 0 ? 0 : vips.size();
	}

	@Override
	public Object getItem(int position) {
		return vips == null || vips.size() == 0 ? null : vips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return vips == null || vips.size() == 0 ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Also re-inflates a recycled view that carries no holder tag.
		if(convertView == null || convertView.getTag() == null){
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vipremind_listitem, null);
			holder = new ViewHolder();
			holder.doctorName = (TextView) convertView.findViewById(R.id.doctor_name);
			holder.vipImageView = (ImageView) convertView.findViewById(R.id.vip_imageview);
			holder.remind = (TextView) convertView.findViewById(R.id.vip_remind);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.doctorName.setText(vips.get(position).getDoctorName());
		int drawId = R.drawable.icon_diamonds;
		// Level "1" gives diamond, "2" gold and any other value silver; getLevel must not be null
		// because equals is called on it.
		if(vips.get(position).getLevel().equals("1")){
			drawId = R.drawable.icon_diamonds;
		}else if(vips.get(position).getLevel().equals("2")){
			drawId = R.drawable.icon_gold_medal;
		}else{
			drawId = R.drawable.icon_silver_medal;
		}
		holder.vipImageView.setBackgroundResource(drawId);
		// Keeps the text before the first space, or the whole string when there is none;
		// getEndTime must not be null.
		holder.remind.setText(vips.get(position).getEndTime().split(" ")[0]);
		return convertView;
	}
	
	
	private class ViewHolder{
		ImageView vipImageView;
		TextView doctorName;
		TextView remind;
	}

}
