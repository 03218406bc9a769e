/*
 * Feeds a list view with patient rows: a caller fills the list through addPatient, and the list
 * view then calls getCount and getView. getView inflates a row or reuses one, keeps its child
 * views in a ViewHolder, and binds one Patient's photo, name, end time, gender, age, flag and
 * badges. The patientType fixed at construction picks which status and level badges show. The
 * single click listener passed in is attached to every row's more button, and that button carries
 * its Patient as its tag.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.Patient;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.plugin.RoundAngleImageView;
import com.rentarix.icall.consult.view.PatientCtl;
import com.rentarix.icall.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PatientAdapter extends BaseAdapter {
	private Context mContext;
	private List<Patient> patients=new ArrayList<Patient>();
	/**
	 * Fixed for the adapter's lifetime; getView handles values 0 to 3 and leaves the status and
	 * level badges unbound for any other value.
	 */
	private int patientType;
	/**
	 * Shared by every row's more button; the handler can read the clicked Patient from the
	 * button's tag, which getView sets.
	 */
	private View.OnClickListener mOnClick;
	

	public PatientAdapter(Context context,int patientType,View.OnClickListener l) {
		this.mContext=context;
		this.patientType=patientType;
		this.mOnClick = l;
	}
	
	/**
	 * Replaces the content with the given patients in their order, and null or empty input leaves
	 * the list empty. It does not call notifyDataSetChanged, so the caller must refresh the list
	 * view afterwards.
	 */
	public void addPatient(List<Patient> pst){
		patients.clear();
		if(pst!=null && pst.size()>0){
			for(Patient p:pst){
				patients.add(p);
			}
		}
	}
	
	/**
	 * Like addPatient, this does not notify the list view, so the caller must trigger the refresh.
	 */
	public void clearData(){
		patients.clear();
	}
	
	
	
	@Override
	public int getCount() {
		return patients.size();
	}

	@Override
	public Patient getItem(int position) {
		return patients.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than patient identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Only a freshly inflated row gets the click listener and a new holder; a reused row gets
		// its holder back from the tag set below.
		if(null==convertView){
			convertView=((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
	                R.layout.adapter_patient, null);
			convertView.setTag(position);
			holder=new ViewHolder();
			holder.imgView=(RoundAngleImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName=(TextView) convertView.findViewById(R.id.txtName);
			holder.txtDate=(TextView) convertView.findViewById(R.id.txtDate);
			holder.imgGender=(ImageView) convertView.findViewById(R.id.imgGender);
			holder.imgLevel=(ImageView) convertView.findViewById(R.id.imgLevel);
			holder.imgStatus=(ImageView) convertView.findViewById(R.id.imgStatus);
			holder.txtAge=(TextView) convertView.findViewById(R.id.txtAge);
			holder.imgFlag=(ImageView) convertView.findViewById(R.id.imgFlag);
			holder.imgMore=(Button) convertView.findViewById(R.id.imgMore);
			holder.imgMore.setOnClickListener(this.mOnClick);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		Patient p=patients.get(position);
		String url=p.getPhoto();
		// Loads the photo through the cache and falls back to the default patient icon.
		CacheManager.inflateHead(url, holder.imgView,
				R.drawable.icon_patient_default, true);
		// Keeps the button from taking focus, so the row itself still receives item clicks from
		// the list view.
		holder.imgMore.setFocusable(false);
		PatientCtl patientCtl=new PatientCtl(p);
		patientCtl.inflateName(holder.txtName);
		// Clears the date when the end time is empty, so a reused row does not keep the previous
		// patient's date.
		if(!TextUtils.isEmpty(p.getEndTime()))
			holder.txtDate.setText(p.getEndTime());
		else
			holder.txtDate.setText("");
		
		String mViewString = p.getSex();
		// An empty value or "0" counts as male; any other value shows the female icon.
		if(TextUtils.isEmpty(mViewString)||"0".equals(mViewString)){
			String male = mContext.getString(R.string.sex_male);
			holder.imgGender.setBackgroundResource(R.drawable.icon_male);
		}else{
			holder.imgGender.setBackgroundResource(R.drawable.icon_female);
		}
		if(TextUtils.isEmpty(p.getAge())){
			holder.txtAge.setVisibility(View.GONE);
		}else{
			holder.txtAge.setVisibility(View.VISIBLE);
			holder.txtAge.setText(p.getAge());
		}
		// Only a level flag of exactly "5" shows the flag icon.
		if("5".equals(p.getLevelFlag())){
			holder.imgFlag.setVisibility(View.VISIBLE);
		}else{
			holder.imgFlag.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(p.getEndTime()))
			holder.txtDate.setText(p.getEndTime());

		// Binds this row's patient to the button so the shared listener knows which patient was
		// tapped.
		holder.imgMore.setTag(p);
		// Types 0 and 1 show the level badge only for patients with a voip id, using the generic
		// tag icon when the VIP level is empty.
		if(patientType==0){
			holder.imgStatus.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(p.getVoipid())){
				holder.imgLevel.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(p.getVip_level())){
					holder.imgLevel.setBackgroundResource(R.drawable.icon_ihu_tag);
				}else{
					setVipLevelImg(holder.imgLevel,p.getVip_level());
				}
			}else{
				holder.imgLevel.setVisibility(View.GONE);
			}
		}else if(patientType==1){
			holder.imgStatus.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(p.getVoipid())){
				holder.imgLevel.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(p.getVip_level())){
					holder.imgLevel.setBackgroundResource(R.drawable.icon_ihu_tag);
				}else{
					setVipLevelImg(holder.imgLevel,p.getVip_level());
				}
			}else{
				holder.imgLevel.setVisibility(View.GONE);
			}
		}else if(patientType==2){
			// Type 2 shows the in-hospital or out-of-hospital icon from the hospital state and
			// always asks setVipLevelImg for a medal.
			if(!TextUtils.isEmpty(p.getHospital_state())){
				holder.imgStatus.setVisibility(View.VISIBLE);
				if("in".equals(p.getHospital_state())){
					holder.imgStatus.setImageResource(R.drawable.icon_in_hospital);
				}else if("out".equals(p.getHospital_state())){
					holder.imgStatus.setImageResource(R.drawable.icon_out_hospita_item);
				}
			}else{
				holder.imgStatus.setVisibility(View.GONE);
			}
			setVipLevelImg(holder.imgLevel,p.getVip_level());
		}else if(patientType==3){
			// Type 3 also hides the more button, so its rows offer no menu action.
			holder.imgStatus.setVisibility(View.GONE);
			holder.imgMore.setVisibility(View.GONE);
			setVipLevelImg(holder.imgLevel,p.getVip_level());
		} 
		
		
		return convertView;
	}
	
	/**
	 * 
	 * @param imageview 
	 * @param level (2-金牌；3-银牌；4-咨询；1-钻石)
	 */
	private void setVipLevelImg(ImageView imageview, String level) {
		// A null image view is ignored. Levels "1" to "4" pick a badge, and any other value,
		// including null, clears the background and logs.
		if(imageview != null) {
			if ("1".equals(level)) {
				imageview.setBackgroundResource(R.drawable.icon_diamonds);
			} else if ("2".equals(level)) {
				imageview.setBackgroundResource(R.drawable.icon_gold_medal);
			} else if ("3".equals(level)) {
				imageview.setBackgroundResource(R.drawable.icon_silver_medal);
			} else if ("4".equals(level)) {
				imageview.setBackgroundResource(R.drawable.icon_advisory);
			} else {
				imageview.setBackgroundResource(0);
				LogUtil.i("patient vip level is null");
			}
		}
	}

	/**
	 * Caches a row's child views so a reused row skips the findViewById lookups.
	 */
	private class ViewHolder{
		RoundAngleImageView imgView;
		ImageView imgGender;
		ImageView imgLevel;
		ImageView imgStatus;
		ImageView imgFlag;
		TextView txtName;
		TextView txtDate;
		TextView txtAge;
		Button imgMore;
	}
	
}
