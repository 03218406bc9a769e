/*
 * Lists the service products a doctor offers, for the user id given in "extra_user_id". initView
 * sets up the list and starts the download, and the screen closes when the extra is absent. The
 * response is parsed by SickParser.parseDoctorProduct, filterData drops products whose status is
 * "0", and updateProductList shows either the list or the empty-state text. Each row's buy button
 * copies its product into a ServiceInfo and opens ServiceBagDetailActivity with it.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.bean.ServiceInfo;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.sickcase.model.ServiceBean;
import com.rentarix.icall.sickcase.model.ServiceProduct;
import com.rentarix.icall.sickcase.parser.SickParser;

import java.util.ArrayList;

public class DoctorServiceProductUI extends SLDActivity {

	private ListView mServiceProduct;
	private ProductsAdapter mAdapter;
    private TextView mEmptyView;
    
    /**
     * Sent with the download request; it is set only when the extra is present.
     */
    private String mUserID;
    

	@Override
	protected int getLayoutID() {
		return R.layout.service_product_ui;
	}

	@Override
	protected void initView() {
		mEmptyView = (TextView)findViewById(R.id.service_product_empty);
		mServiceProduct = (ListView)findViewById(R.id.service_product_listview);
		mEmptyView.setText(R.string.service_no_product_for_sick);
		mAdapter = new ProductsAdapter();
		mServiceProduct.setAdapter(mAdapter);

		setActionbarHomeView(R.layout.action_bar_home_back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setActionbarTitle(R.string.service_setting_name);
		setActionbarMenuViewVisible(false);
		setActionbarShow(true);

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("extra_user_id")) {
			mUserID = intent.getStringExtra("extra_user_id");
			doDownloadProduct();
		}else {
			finish();
		}
	}
	
	private void doDownloadProduct(){
		showLoadingDialog();
		HttpsConnect2.getInstance().doGetDoctorServiceListByOther(mUserID, this);
	}
	
	/**
	 * A null list and an empty list both switch to the empty view, and the adapter then keeps its
	 * earlier rows.
	 */
	private void updateProductList(ArrayList<ServiceProduct> products){
		if (products == null || products.size() == 0) {
			mServiceProduct.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
		}else {
			mServiceProduct.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mAdapter.setDatas(products);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateUI(Object obj, String flag) {
		closedLoadingDialog();
		ArrayList<ServiceProduct> products = (ArrayList<ServiceProduct>) obj;
		updateProductList(filterData(products));
	}
	
	/**
	 * Keeps every product whose status is not exactly "0", so a null or "2" status is still shown;
	 * statuses "1", "0" and null keep the first and third. A null input gives an empty list, not
	 * null.
	 */
	private ArrayList<ServiceProduct> filterData(ArrayList<ServiceProduct> products){
		ArrayList<ServiceProduct> data = new ArrayList<ServiceProduct>();
		data.clear();
		//仅显示开启服务
		if (products != null) {
			for (ServiceProduct product : products) {
				if (!"0".equals(product.getStatus())) {
					data.add(product);
				}
			}
			return data;
		}
		return data;
	}

	@Override
	public Object parse(String json, String flag) {
		return SickParser.parseDoctorProduct(json);
	}
	
	class ProductsAdapter extends BaseAdapter
	{
		private ArrayList<ServiceProduct> datas = new ArrayList<ServiceProduct>();
		
		/**
		 * Copies the items into its own list, so later changes to the caller's list do not reach
		 * the rows; null just clears them.
		 */
		public void setDatas(ArrayList<ServiceProduct> arrlist)
		{
			datas.clear();
			if(arrlist != null)
			{
				for(ServiceProduct s : arrlist)
				{
					datas.add(s);
				}
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new view is inflated, and its ViewHolder stored as the tag, only
		 * when convertView is null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null)
			{
				convertView = getInflate().inflate(R.layout.service_product_item2, null);
				holder = new ViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.service_product_item_name);
				holder.state = (TextView)convertView.findViewById(R.id.service_product_item_state);
				holder.content = (TextView)convertView.findViewById(R.id.service_product_item_content);
				holder.price = (TextView)convertView.findViewById(R.id.service_product_item_price);
				holder.time = (TextView)convertView.findViewById(R.id.service_product_item_time);
				holder.modifyBt = (TextView)convertView.findViewById(R.id.service_product_item_modify);
				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder)convertView.getTag();
			}
			updateData(position,holder);
			return convertView;
		}
		
		/**
		 * Refills every field on each bind, since a recycled row still holds the previous
		 * product's text and listener.
		 */
		private void updateData(int position,ViewHolder holder)
		{	
			final ServiceProduct bean =  (ServiceProduct) getItem(position); 
			if(bean!=null)
			{
				holder.name.setText(bean.getServiceName());
				// The state label is always hidden, and the action text is set to the buy label.
				holder.state.setVisibility(View.GONE);
				holder.content.setText(bean.getDescription());
				// Shown as a whole number with the fraction cut off.
				holder.price.setText(String.valueOf((int) bean.getPrice()));
				holder.price.setTextColor(getResources().getColor(R.color.color_2CC8B0));
				holder.time.setText(ServiceBean.getValidTime(bean.getLongTime()));
				
				holder.modifyBt.setText("购买");
				holder.modifyBt.setVisibility(View.VISIBLE);
				
				// A new listener on each bind captures this row's product.
				holder.modifyBt.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (bean != null) {
							ServiceInfo serviceInfo = new ServiceInfo();
							
							// Each numeric conversion falls back to zero on any exception, so a
							// null or "abc" create time gives 0L and one bad field does not stop
							// the detail screen from opening.
							try {
								serviceInfo.setCreateTime(Long.valueOf(bean.getCreateTime()));
							} catch (Exception e) {
								serviceInfo.setCreateTime(0L);
							}
							
							try {
								serviceInfo.setUpdateTime(Long.valueOf(bean.getUpdateTime()));
							} catch (Exception e) {
								serviceInfo.setUpdateTime(0L);
							}
							
							try {
								serviceInfo.setStatus(Integer.valueOf(bean.getStatus()));
							} catch (Exception e) {
								serviceInfo.setStatus(0);
							}
							
							try {
								serviceInfo.setPrice(Float.valueOf(bean.getPrice()));
							} catch (Exception e) {
								serviceInfo.setPrice(0.0F);
							}
							
							try {
								serviceInfo.setRefPrice(Float.valueOf(bean.getRefPrice()));
							} catch (Exception e) {
								serviceInfo.setRefPrice(0.0F);
							}
							serviceInfo.setLongTime(bean.getLongTime());
							serviceInfo.setDoctorId(bean.getDoctorId());
							serviceInfo.setDoctorName(bean.getDoctorName());
							serviceInfo.setServiceId(bean.getServiceId());
							serviceInfo.setServiceName(bean.getServiceName());
							serviceInfo.setDescription(bean.getDescription());
							
							Intent i = new Intent(DoctorServiceProductUI.this, ServiceBagDetailActivity.class);
							
							i.putExtra("serviceInfo", serviceInfo);
							startActivity(i);
						}
					}
				});

			}
		}

		class ViewHolder
		{
			TextView name;
			TextView state;
			TextView content;
			TextView price;
			TextView time;
			TextView modifyBt;
		}

	}

}
