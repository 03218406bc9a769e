/*
 * Lists service products. setDatas copies in a new list and refreshes the view. getView reuses a
 * row's ViewHolder, and updateData fills the name, the open or closed state, a detail line and a
 * price with its billing unit. The detail line is the service item names joined by getLableValue,
 * or the product description when there are no items.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.ServiceItem;
import com.rentarix.icall.sickcase.model.ServiceProduct;

import java.util.ArrayList;
import java.util.List;

public class ServiceProductAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ServiceProduct> datas=new ArrayList<ServiceProduct>();
	

	public ServiceProductAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Copies the elements so later changes to the caller's list do not reach the adapter; null
	 * clears the list. It then notifies the list view.
	 */
	public void setDatas(List<ServiceProduct> data){
		this.datas.clear();
		if(data!=null){
			for(ServiceProduct s:data){
				this.datas.add(s);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the first equal element but does not notify, so the caller must refresh the list
	 * view.
	 */
	public void removeProduct(ServiceProduct sp){
		if(this.datas.contains(sp)){
			this.datas.remove(sp);
		}
	}
	
	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int index) {
		return datas.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.service_product_item, null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.service_product_item_name);
			holder.state=(TextView) convertView.findViewById(R.id.service_product_item_state);
			holder.content=(TextView) convertView.findViewById(R.id.service_product_item_content);
			holder.price=(TextView) convertView.findViewById(R.id.service_product_item_price);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		updateData(index,holder);
		
		return convertView;
	}
	 
	private void updateData(int index,ViewHolder holder){
		ServiceProduct bean=(ServiceProduct) getItem(index);
		if(bean!=null){
			holder.name.setText(bean.getServiceName());
			// Status "0" shows closed and "1" shows opened; any other value leaves the state text
			// as it was on a reused row.
			if("0".equals(bean.getStatus())){
				holder.state.setText("已关闭");
			}else if("1".equals(bean.getStatus())){
				holder.state.setText("已开通");
			}
			String detail=getLableValue(bean.getServiceItem());
			// Falls back to the description when no service items are named.
			if(TextUtils.isEmpty(detail)){
				holder.content.setText(bean.getDescription());
			}else{
				holder.content.setText(detail);	
			}
			setUnitText(holder.price,bean.getPrice(),bean.getLongTime());
		}
	}
	
	/**
	 * Drops the fraction of the price by casting to int. For example, 99.9 with unit "M" shows
	 * "99元/月". An empty or unknown unit leaves the text unchanged.
	 */
	private void setUnitText(TextView view,float price,String time){
		if(view!=null && !TextUtils.isEmpty(time)){
			if("O".equals(time)){
				view.setText(new StringBuilder().append((int)price).append("元/次").toString());
			}else if("W".equals(time)){
				view.setText(new StringBuilder().append((int)price).append("元/周").toString());
			}else if("M".equals(time)){
				view.setText(new StringBuilder().append((int)price).append("元/月").toString());
			}else if("Q".equals(time)){
				view.setText(new StringBuilder().append((int)price).append("元/季").toString());
			}else if("Y".equals(time)){
				view.setText(new StringBuilder().append((int)price).append("元/年").toString());
			}
		}
	}

	/**
	 * Joins the item names with ", " and returns an empty string for null or empty input.
	 */
	private String getLableValue(List<ServiceItem> lables){
		StringBuffer content=new StringBuffer();
		if(lables==null || lables.size()==0)return content.toString();
		
		for(ServiceItem sil:lables){
			content.append(sil.getName()).append(", ");
		}
		// Deletes only the comma of the last separator, so ["A","B"] becomes "A, B, " and then "A,
		// B ", with the trailing space kept.
		content.deleteCharAt(content.lastIndexOf(", "));
		
		return content.toString();
	}
	
	class ViewHolder{
		TextView name;
		TextView state;
		TextView time;
		TextView modifyBt;
		TextView content;
		TextView price;
	}
	
}
