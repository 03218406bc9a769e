/*
 * Lists membership records from one of two sides chosen at construction: INT_INCOME shows what the
 * user received from a patient, any other type what the user paid a doctor. Records build up
 * through addMemberInfo until clean. Each row shows the service name, the price with a received or
 * spent label, the other party's avatar loaded through DownLoadManager, and a start to end date
 * range formatted in GMT+8.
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
import com.rentarix.icall.consult.bean.MemberInfo;
import com.rentarix.icall.sickcase.net.DownLoadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MemberAdapter extends BaseAdapter {
	public static final int INT_CONSUME = 0;
	public static final int INT_INCOME = 1;
	private Context mContext;
	private List<MemberInfo> members = new ArrayList<MemberInfo>();
	private int type;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");   
	public MemberAdapter(Context context, int type) {
		mContext = context;
		this.type = type;
	}
	
	public void addMemberInfo(List<MemberInfo> ms) {
		// Appends without clearing or notifying; null or empty input is ignored.
		if (ms != null && ms.size() > 0) {
			for (MemberInfo m : ms) {
				members.add(m);
			}
		}
	}
	
	public void clean() {
		if (members != null) {
			members.clear();
		}
	}
	
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inf.inflate(R.layout.adapter_member, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) view.findViewById(R.id.imgHead);
			holder.txtServiceName = (TextView) view.findViewById(R.id.txtServiceName);
			holder.txtJinE = (TextView) view.findViewById(R.id.txtJinE);
			holder.txtDate = (TextView) view.findViewById(R.id.txtDate);
			holder.txtName = (TextView) view.findViewById(R.id.txtName);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MemberInfo mi = (MemberInfo) getItem(position);
    	holder.txtServiceName.setText(mi.getServiceName());
    	// Only INT_INCOME picks the patient side; any other value, INT_CONSUME included, shows the
    	// doctor side.
    	if (type == INT_INCOME) {
    		holder.txtJinE.setText("收到 " + mi.getPrice());
    		DownLoadManager.excute().downAvatar(mi.getSickPhoto(), holder.imgHead, R.drawable.default_head);
    		holder.txtName.setText(mi.getSickName());
    	} else {
    		holder.txtJinE.setText("消费 " + mi.getPrice());
    		DownLoadManager.excute().downAvatar(mi.getDoctorPhoto(), holder.imgHead, R.drawable.default_head);
    		holder.txtName.setText(mi.getDoctorName());
    	}
    	// 时间戳单位为秒
    	Date sDate = new Date(mi.getStartTime() * 1000L);
    	// 1000L keeps the product in long arithmetic: 3600 seconds becomes 3,600,000 ms.
    	Date eDate = new Date(mi.getEndTime() * 1000L);
    	String dateText = "" + getStrByDate(sDate) + "--"
							+ getStrByDate(eDate);
    	holder.txtDate.setText(dateText);
		return view;
	}

	/**
	 * A new formatter on each call, pinned to GMT+8 so a row reads the same on any device time
	 * zone; a time of 20:00 UTC shows as the following day.
	 */
	public static String getStrByDate(Date date)
	{
		if (date == null)
			return null;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(date);
	}
	
	private class ViewHolder {
		ImageView imgHead;
		TextView txtServiceName;
		TextView txtJinE;
		TextView txtName;
		TextView txtDate;
	}
}
