/*
 * Fills patient header widgets (photo, name, sex icon and history lines) from the Patient held in
 * m. setContext must be called before the two history methods, because they load their format
 * strings through mContext.
 */
package com.rentarix.icall.consult.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.Patient;
import com.rentarix.icall.consult.util.ConsultImageUtil;

public class PatientCtl extends LogicCtl<Patient> {

	private Context mContext;
	private final String MALE = "0";
	private final String FEMALE = "1";
	
	public PatientCtl(Patient t) {
		super(t);
	}

	public void setContext(Context context){
		mContext = context;
	}
	
	public void inflateHead(ImageView iv){
		String url = m.getPhoto();
		// With no photo URL, the image view is left untouched.
		if(!TextUtils.isEmpty(url)){
			ConsultImageUtil.inflateHead(url, iv);
		}
	}
	
	public void inflateName(TextView tv){
		String name = m.getName();
		// Falls back to the real name when the name is null or empty.
		if(TextUtils.isEmpty(name)){
			name = m.getRealName();
		}
		setTxt(tv, name);
	}
	
	public void infalteSex(ImageView iv){
		String sex = m.getSex();
		if(TextUtils.isEmpty(sex)){
			iv.setVisibility(View.INVISIBLE);
		}else{
			// Only "1" selects the female icon; any other non-empty value, including "0", shows
			// the male one.
			if(FEMALE.equals(sex)){
				iv.setBackgroundResource(R.drawable.female);
			}else{
				iv.setBackgroundResource(R.drawable.male);
			}
			iv.setVisibility(View.VISIBLE);
		}
	}
	
	public void inflateMedicalHistory(TextView tv){
		String medicalHistory = m.getSickHistory();
		setTextViewFormatData(tv, medicalHistory,R.string.medical_history1);
	}
	
	public void inflateAllergyHistory(TextView tv){
		String allergyHistory = m.getSensHistory();
		setTextViewFormatData(tv, allergyHistory, R.string.allergic_history1);
	}
	
	private void setTextViewFormatData(TextView tv, String value, int strId){
		// Null becomes an empty string so the %s slot is blank; String.format would otherwise
		// print "null".
		if(TextUtils.isEmpty(value)){
				value = "";
		}
		tv.setText(String.format(mContext.getResources().getString(strId), value));
	}
	
}
