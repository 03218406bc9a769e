/*
 * Lists income records, replacing its content on each addIncomes call. getView picks the name and
 * amount sign by whether the current user, from Global.consultUserInfo, is a doctor, trims the
 * start time for display and maps a level code to an icon. Empty names and amounts fall back to
 * placeholder text through changeFormat.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.IncomeDetailItem;
import com.rentarix.icall.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailAdapter extends BaseAdapter {
	
	private List<IncomeDetailItem> mIncomes = new ArrayList<IncomeDetailItem>();
	private Context mContext;


	/**
	 * Leaves mContext null, while getView inflates through mContext.
	 */
	public IncomeDetailAdapter(){}
	public IncomeDetailAdapter(Context context){
		mContext = context;
	}


	/**收益列表*/
	public void addIncomes(List<IncomeDetailItem> incomes){
		// Replaces rather than appends, and notifies even for null or empty input, so such input
		// empties the list.
		mIncomes.clear();
		if(incomes==null || incomes.size()==0){
			notifyDataSetChanged();
			return;
		}
		for (int i = 0; i < incomes.size(); i++) {
			mIncomes.add(incomes.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mIncomes.size();
	}

	@Override
	public Object getItem(int position) {
		return mIncomes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view==null){
			LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inf.inflate(R.layout.adapter_income, null);
			holder = new ViewHolder();
			holder.txtName = (TextView)view.findViewById(R.id.txtName);
			holder.txtSum = (TextView)view.findViewById(R.id.txtSum);
			holder.txtDate = (TextView)view.findViewById(R.id.txtDate);
			holder.imgLevel = (ImageView) view.findViewById(R.id.imgLevel);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();

		}
		
		IncomeDetailItem income = (IncomeDetailItem) getItem(position);
		// Doctors see the patient's name and a "+"-prefixed amount, others the doctor's name
		// without a sign; a cost of "50" shows as "+50" for a doctor.
		if(Global.consultUserInfo().isDoctor()){
			holder.txtName.setText(changeFormat(income.getSickName(), false));
		}else{
			holder.txtName.setText(changeFormat(income.getDoctorName(), false));
		}

		if(Global.consultUserInfo().isDoctor()){
			holder.txtSum.setText("+" + changeFormat(income.getCostMoney(), true));
		}else{
			holder.txtSum.setText(changeFormat(income.getCostMoney(), true));
		}


		if (!TextUtils.isEmpty(income.getStartTime())) {
			// delete(n-4, n-1) drops three characters and keeps the last one: "abcdefgh" becomes
			// "abcdh"; start times need at least four characters.
			StringBuffer buffer = new StringBuffer(income.getStartTime());
			buffer.delete(buffer.length() - 4, buffer.length() - 1);
			String showTime = buffer.toString();
			holder.txtDate.setText(showTime);

		}else{
			// Placeholder text meaning "unknown".
			holder.txtDate.setText("未知");
		}


		// An empty level shows no icon. Unknown codes fall
		// back to the silver medal.
		if(!TextUtils.isEmpty(income.getLevel())){
			// Silver medal is the default for codes outside 1 to 5.
			int drawid = R.drawable.icon_silver_medal;
			if("1".equals(income.getLevel())){
				drawid = R.drawable.icon_diamonds;
			}else if("2".equals(income.getLevel())){
				drawid = R.drawable.icon_gold_medal;
			}else if("3".equals(income.getLevel())){
				drawid = R.drawable.icon_silver_medal;
			}else if("4".equals(income.getLevel())){
				drawid = R.drawable.icon_advisory;
			}else if("5".equals(income.getLevel())){
				drawid = R.drawable.icon_flag;
			}
			holder.imgLevel.setImageResource(drawid);
		}else{
			holder.imgLevel.setImageDrawable(null);
		}

		return view;
	}

	/**
	 * Null or empty becomes "0" for numbers and "未知" otherwise: changeFormat("", true) gives "0",
	 * changeFormat(null, false) gives "未知".
	 */
	private String changeFormat(String oldStr, boolean isNumber){
		String newStr = "未知";
		if(TextUtils.isEmpty(oldStr)){
			newStr = isNumber ? "0" : newStr;
		}else{
			newStr = oldStr;
		}
		return newStr;
	}

	private class ViewHolder{
		TextView txtName;
		TextView txtSum;
		TextView txtDate;
		ImageView imgLevel;
	}

}
