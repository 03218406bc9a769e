/*
 * Renders one-line rows of provinces, cities, department groups or departments, chosen by the type
 * passed to setData. The row at the selected index gets the selected background. The setLeft(true)
 * flag is read in getView, so it only affects rows built after the call.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.City;
import com.rentarix.icall.consult.bean.Depart;
import com.rentarix.icall.consult.bean.DepartGroup;
import com.rentarix.icall.consult.bean.Province;

import java.util.ArrayList;
import java.util.List;

public class AdapterPPWListView extends BaseAdapter {
	private List<? extends Object> datas = new ArrayList<Object>();
    private Context context;
    private boolean isSetLfet = false;
    /**
     * Selects the cast in getView: 0 Province, 1 City, 2 DepartGroup, and any other value,
     * including the initial -1, Depart; the list items must be of that class or the cast fails.
     */
    private int type = -1;
    /**
     * Defaults to 0, so the first row shows as selected until setSelected is called.
     */
    private int mSelectedIndex = 0;
    
	public AdapterPPWListView(Context context) {
		this.context = context;
	}
	
	
	public void setSelected(int selected) {
		this.mSelectedIndex = selected;
		notifyDataSetChanged();
	}

	public void setData(List<? extends Object> datas, int type) {
		this.type = type;
		this.datas = datas;
		notifyDataSetChanged();
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int item) {
		return datas.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	// 创建View方法
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// Every call inflates a fresh row, so the padding and background set below never carry
		// over from an earlier row.
		View view = LayoutInflater.from(context).inflate(R.layout.consult_seedoctor_listview_item, null);
		if (isSetLfet) {
			RelativeLayout rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
			setLeft(rl_layout);
		}
		holder.ivIcon = (ImageView) view.findViewById(R.id.icon);
		holder.tvValue = (TextView) view.findViewById(R.id.value);
		view.setTag(holder);

		if (type == 0) {
			Province value = (Province) datas.get(position);
			holder.tvValue.setText(value.getName());
		} else if (type == 1) {
			City value = (City) datas.get(position);
			holder.tvValue.setText(value.getName());
		} else if(type== 2){
		    DepartGroup value = (DepartGroup) datas.get(position);
			holder.tvValue.setText(value.getPname());
		}else {
			Depart value = (Depart) datas.get(position);
			holder.tvValue.setText(value.getName());
		}
		if (mSelectedIndex == position) {
			view.setBackgroundResource(R.drawable.consult_seedoctor_listview_bg_selected);
		} else {
			view.setBackgroundResource(R.drawable.consult_seedoctor_listview_bg);
		}

		return view;
	}
	
	public void setLeft(boolean isSet) {
		this.isSetLfet = isSet;
	}

	class Holder {
		ImageView ivIcon;
		TextView tvValue;
	}

	private void setLeft(RelativeLayout rl_layout) {
		if (rl_layout != null) {
			// The 20 is in pixels, since setPadding takes raw pixel values.
			rl_layout.setPadding(20, 0, 0, 0);
			rl_layout.setGravity(Gravity.CENTER_VERTICAL);
		}
	}
}
