/*
 * Shows coin products as grid cells, each labelled with its coin count followed by the my_coins
 * string, and highlights the one cell whose position matches the index last passed to
 * setSelection.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.ProductCoin;
import com.rentarix.icall.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView的适配器
 */
public class AdapterGridViewProduct extends BaseAdapter {

	private List<ProductCoin> list;
	private Context context;
	private String TAG="AdapterGridViewProduct";
	public AdapterGridViewProduct(Context context) {
		this.context = context;
		list=new ArrayList<>();
	}

	/**
	 * 添加数据
	 * @param list
	 */
	public void addDatas(List<ProductCoin> list){
		// Keeps the caller's list reference as is and replaces the earlier list; the grid reads it
		// again on the next refresh.
		this.list =list;
		notifyDataSetChanged();
	}
	
	/**
	 * Selected position; -1 matches no position, so every cell draws the unselected background
	 * until setSelection is called.
	 */
	private int tempClick=-1;
	/**
	 * 设置选择
	 * @param arg
	 */
	public void setSelection(int arg){
		tempClick=arg;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int item) {
		return list.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	//创建View方法
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// Recycled cells carry their Holder as tag, so the TextView lookup happens only when a
		// cell is first inflated.
		if(convertView==null){
			convertView = LayoutInflater.from(this.context).inflate( R.layout.product_gridview, null);
			holder.bt_Coin = (TextView) convertView.findViewById(R.id.bt_coin);
			holder.bt_Coin.setTag(position);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		ProductCoin coin=list.get(position);
		holder.bt_Coin.setText(coin.getCoinNum()+context.getString(R.string.my_coins));
		
		if(tempClick==position){
			LogUtil.i(TAG, "tempClick==position");
			holder.bt_Coin.setBackgroundResource(R.drawable.choose_coin_kind_p);
		}else{
			holder.bt_Coin.setBackgroundResource(R.drawable.choose_coin_kind);
			LogUtil.i(TAG, "tempClick！=position");
		}
		return convertView;
	}

	class Holder {
		TextView bt_Coin;
	}

}
