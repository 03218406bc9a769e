/*
 * Binds one PhoneContact row of a list: index letter header, divider, photo, name, number and a
 * selection checkbox. Tapping the checkbox flips the contact's selected flag and broadcasts the
 * contact so another screen can refresh.
 */
package com.rentarix.icall.consult.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.PhoneContact;

import java.io.Serializable;

/**
 * 手机联系人控制类
 * 
 */
public class PhoneContactCtl extends LogicCtl<PhoneContact> {

	public PhoneContactCtl(PhoneContact t) {
		super(t);
	}

	/**
	 * Shows the letter header unless the previous contact has the same letter. When pre is null
	 * (first row) or either letter fails the isNull check, the header stays visible. For example,
	 * previous "A" with current "A" hides it, and current "B" shows it.
	 */
	public void inflateIndex(TextView tv, PhoneContact pre) {
		tv.setText(m.getLetter());
		tv.setVisibility(View.VISIBLE);
		if(pre != null){
			String lpre = pre.getLetter();
			String lcur = m.getLetter();
			if (!isNull(lpre) && !isNull(lcur)) {
				if (lpre.equals(lcur)) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Same rule as the other overload, with the divider hidden and shown together with the header.
	 */
	public void inflateIndex(TextView tv,View divider, PhoneContact pre) {
		tv.setText(m.getLetter());
		tv.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		if(pre != null){
			String lpre = pre.getLetter();
			String lcur = m.getLetter();
			if (!isNull(lpre) && !isNull(lcur)) {
				if (lpre.equals(lcur)) {
					tv.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
				} else {
					tv.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void inflateHead(ImageView iv) {
		
		Bitmap bm = m.getHead();
		// Without a bitmap, the image view keeps whatever it showed before.
		if(bm != null){
			iv.setImageBitmap(bm);
		}
	}

	public void inflateName(TextView tv) {
		setTxt(tv, m.getName());
	}

	public void inflateNum(TextView tv) {
		setTxt(tv, m.getNum());
	}
	
	/**
	 * Broadcasts the changed contact so the import screen can refresh its data (it reads a
	 * Serializable extra).
	 */
	private void sendUpdate(Context context){
		Intent intent = new Intent("DoctorImportSicksActivity.update.ui.data.up.down");
		// The cast requires PhoneContact to be Serializable, otherwise it throws
		// ClassCastException.
		intent.putExtra("com.rentarix.icall.consult.bean.DoctorImportSicksActivity.intent.param.phonecontact", (Serializable) m);
		context.sendBroadcast(intent);
	}

	public void inflateChoice(CheckBox cb) {
		final Context context =  cb.getContext();
		// The box starts from the model's flag, and the click handler then flips the model. Box
		// and model stay in step as long as only this handler changes either.
		cb.setChecked(m.isSelected());
		cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m.setSelected(!m.isSelected());
				sendUpdate(context);
			}
		});
		// The default check mark is removed and the consult_checkbox_bg background takes its
		// place.
		cb.setButtonDrawable(null);
		cb.setBackgroundResource(R.drawable.consult_checkbox_bg);
	}
	
}
