/*
 * Lists phone contacts for import through AdapterBase2. Its init hook looks up the row widgets,
 * and its process hook lets a PhoneContactCtl fill the index header, avatar, name, number and
 * checkbox for each contact.
 */
package com.rentarix.icall.consult.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.PhoneContact;
import com.rentarix.icall.consult.view.PhoneContactCtl;

public class AdapterImportSicks extends AdapterBase2<PhoneContact, AdapterImportSicks.Holder> {
	
	public AdapterImportSicks(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public void clickItem(View convertView){
		// Only a tag that is a Holder is acted on; the checkbox's own click handling then runs as
		// if tapped, and callOnClick needs API 15, hence the lint suppression.
		Object obj=convertView.getTag();
		if(obj!=null&&obj instanceof Holder){
			Holder h=(Holder)obj;
			h.cb.callOnClick();
		}
	}

	@Override
	protected int getItemLayout() {
		return R.layout.consult_import_sicks_item;
	}

	@Override
	protected Holder init(int position, View v) {
		Holder h=new Holder();
		h.vsTitle=(TextView) find(R.id.title, v);
		h.ivHead=(ImageView) find(R.id.head, v);
		h.tvName=(TextView) find(R.id.name, v);
		h.tvNum=(TextView) find(R.id.num, v);
		h.cb=(CheckBox) find(R.id.checkBox, v);
		return h;
	}

	@Override
	protected void process(int position, Holder h) {
		PhoneContact pc=mDatas.get(position);
		PhoneContactCtl ctl=new PhoneContactCtl(pc);
		// The first row has no contact above it, so null is passed; other rows pass their
		// predecessor.
		if(position==0){
			ctl.inflateIndex(h.vsTitle, null);
		}else{
			ctl.inflateIndex(h.vsTitle, mDatas.get(position-1));
		}
		ctl.inflateHead(h.ivHead);
		ctl.inflateName(h.tvName);
		ctl.inflateNum(h.tvNum);
		ctl.inflateChoice(h.cb);
	}
	
	class Holder{
		TextView vsTitle;
		ImageView ivHead;
		TextView tvName;
		TextView tvNum;
		CheckBox cb;
	}
	
}
