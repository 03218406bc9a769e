/*
 * Backs a doctor list: addDatas keeps only the doctors not marked hidden and refreshes the list.
 * getView inflates one row per doctor and hands each widget to a DoctorCtl built for that doctor,
 * which fills in the star grade, avatar, relation badge, online light, name, hospital, duty, unit
 * and specialty.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.view.DoctorCtl;

import java.util.ArrayList;
import java.util.List;

public class AdapterDoctors extends BaseAdapter{
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before any data arrives; addDatas replaces this list
	 * with a new filtered one rather than appending to it.
	 */
	private List<Doctor> list=new ArrayList<>();
	public AdapterDoctors(Context context){
		this.context=context;
	}
	
	public void addDatas(List<Doctor> list){
		//隐藏的医生不显示
		List<Doctor> tmp=new ArrayList<Doctor>();
		// A doctor whose isHide() is true is dropped, so positions count visible doctors only;
		// e.g. five doctors with two hidden give getCount() 3.
		for (Doctor docInfo : list) {
			if(!docInfo.isHide()){
				tmp.add(docInfo);
			}
		}
		this.list =tmp;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		View view;
			// Each call inflates a new row and the Holder stays local, only grouping the lookups;
			// the row's tag holds the position.
			view=LayoutInflater.from(context).inflate(R.layout.list_item_doctor_list2, null);
			view.setTag(position);
			holder.imgHead=(ImageView) view.findViewById(R.id.head);
			holder.imgOnlineState=(ImageView) view.findViewById(R.id.online_state);
			holder.imgStar=(ImageView) view.findViewById(R.id.star);
			holder.tvName=(TextView) view.findViewById(R.id.name);
			holder.tvHosName=(TextView) view.findViewById(R.id.hos_name);
			holder.tvDuty=(TextView) view.findViewById(R.id.duty);
			holder.tvUnit=(TextView) view.findViewById(R.id.unit);
			holder.tvBeGoodAt=(TextView) view.findViewById(R.id.be_good_at);
			holder.llRelationFlag=(LinearLayout) view.findViewById(R.id.relation_flag_viewgroup);
		Doctor doctor=list.get(position);
		DoctorCtl ctl=new DoctorCtl(doctor);
		//头像上的星级
		ctl.inflateGrade(holder.imgStar,false);
		//头像
		ctl.inflateHead(holder.imgHead);
		//头像上的角标
		boolean hasRelation=ctl.inflateRelationIcon(holder.llRelationFlag);
		//指示灯
		ctl.inflateOnlineState(holder.imgOnlineState);
		//名字
		ctl.inflateName(holder.tvName);
		//在哪个医院
		ctl.inflateHosName(holder.tvHosName);
		//职位
		ctl.inflateDuty(holder.tvDuty);
		// The flag from inflateRelationIcon is passed on, so the unit label is filled knowing
		// whether a relation badge was shown.
		ctl.inflateUnitIcon(holder.tvUnit,hasRelation);
		//擅长
		ctl.inflateBegoodat(holder.tvBeGoodAt);
		return view;
	}
	
	class Holder{
		ImageView imgHead;
		ImageView imgOnlineState;
		ImageView imgStar;
		TextView tvName;
		TextView tvHosName;
		TextView tvDuty;
		TextView tvUnit;
		TextView tvBeGoodAt;
		LinearLayout llRelationFlag;
	}
}
