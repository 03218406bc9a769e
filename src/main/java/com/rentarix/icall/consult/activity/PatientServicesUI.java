/*
 * Shows the current user's services in a list, with an empty-state message when there are none.
 * Each onResume reloads the locally stored user and closes the screen if there is none. Otherwise
 * it shows a loading dialog and requests the list for that user id, with this activity as the
 * callback. The response goes through parse, which turns the JSON for the doctor-list tag into
 * ServiceBean items, and then onUpdateUI, which closes the dialog and swaps between the list and
 * the empty view. Tapping a row's evaluate button opens ServiceEvaluationUI with that row's item.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.sickcase.cb.OnModifyListener;
import com.rentarix.icall.sickcase.model.ServiceBean;
import com.rentarix.icall.sickcase.parser.SickParser;
import com.rentarix.icall.sqlite.UserSQLManager;

import java.util.ArrayList;

public class PatientServicesUI extends SLDActivity implements OnModifyListener {
	
	private ServicesAdapter mAdapter;
	
	/**
	 * 没有服务时的提示信息
	 */
	private TextView mEmptyTv;
	
	private User mUser;
	
	public ListView mServiceLists;
	
	@Override
	protected int getLayoutID() {
		return R.layout.patient_vip_service;
	}

	@Override
	protected void initView() {
		mEmptyTv = (TextView) findViewById(R.id.service_vip_empty);
		mServiceLists = (ListView) findViewById(R.id.patient_service_listview);
		mAdapter = new ServicesAdapter();
		mServiceLists.setAdapter(mAdapter);
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setActionbarTitle(R.string.service_ui_vip_name);
		setActionbarMenuViewVisible(false);
		setActionbarShow(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mUser = UserSQLManager.getInstance().queryUserInfo();
		if(mUser == null) {
			finish();
		} else {
			doGetMyDoctorList();
		}
	}
	
	/**
	 * A null or empty list hides the ListView and shows mEmptyTv; the adapter keeps its previous
	 * rows in that case, hidden but not cleared.
	 */
	public void updateListViewUI(ArrayList<ServiceBean> datas) {
		if(datas == null || datas.size() == 0) {
			mEmptyTv.setVisibility(View.VISIBLE);
			mServiceLists.setVisibility(View.GONE);
		} else {
			mEmptyTv.setVisibility(View.GONE);
			mServiceLists.setVisibility(View.VISIBLE);
			mAdapter.setDatas(datas);
		}
	}

	@Override
	public void onModify(Object service, int index) {
		Intent intent = new Intent(PatientServicesUI.this, ServiceEvaluationUI.class);
		intent.putExtra("extra_data", (ServiceBean)service);
		startActivity(intent);
	}
	
	class ServicesAdapter extends BaseAdapter {
		
		private ArrayList<ServiceBean> datas = new ArrayList<ServiceBean>();
		
		/**
		 * Copies the items into the adapter's own list, so later changes to the caller's list
		 * don't alter the rows until setDatas is called again; a null argument clears all rows.
		 */
		public void setDatas(ArrayList<ServiceBean> data) {
			datas.clear();
			if(data != null) {
				for(ServiceBean bean : data) {
					datas.add(bean);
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
			// when convertView is null, otherwise the tagged holder is reused, so every field
			// below must be set on each call to overwrite the previous item's values.
			ViewHolder holder = null;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = getInflate().inflate(R.layout.service_vip_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.service_vip_icon);
				holder.name = (TextView) convertView.findViewById(R.id.service_vip_name);
				holder.state = (TextView) convertView.findViewById(R.id.service_vip_state);
				holder.service_name = (TextView) convertView.findViewById(R.id.service_vip_service_name);
				holder.service_content = (TextView) convertView.findViewById(R.id.service_vip_service_content);
				holder.service_time = (TextView) convertView.findViewById(R.id.service_vip_service_time);
				holder.modifyBt = (TextView) convertView.findViewById(R.id.service_vip_modify);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ServiceBean service = (ServiceBean) getItem(position);
			holder.icon.setBackgroundResource(R.drawable.default_head);
			holder.name.setText(service.getName());
			setStatue(service.getState(), holder.state);
			holder.service_name.setText(service.getService_name());
			holder.service_content.setText(service.getService_content());
			holder.service_time.setText(ServiceBean.getValidTime(service.getLongTime()));
			
			// The evaluate button is hidden only when both checks match, state "0" and
			// getLongTime() equal to the string compared here; any other combination shows it.
			if("0".equals(service.getState()) && "O".equals(service.getLongTime())) {
				holder.modifyBt.setText("");
				holder.modifyBt.setClickable(false);
				holder.modifyBt.setVisibility(View.GONE);
			} else {
				holder.modifyBt.setText("评价 ");
				holder.modifyBt.setClickable(true);
				holder.modifyBt.setVisibility(View.VISIBLE);
			}
			// A fresh listener is attached on every bind so a recycled row reports its current
			// item and position to onModify, not the ones it first displayed.
			holder.modifyBt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onModify(service, position);
				}
			});
			return convertView;
		}
		
		/**
		 * State "0" shows the expired label in grey and "1" the in-service label in the default
		 * colour; any other value, including null, leaves the text empty in the default colour.
		 */
		private void setStatue(String stateStr, TextView tv) {
			String tmp = "";
			int colorRes = R.color.color_69D9C3;
			if("0".equals(stateStr)) {
				tmp = "过期";
				colorRes = R.color.color_999999;
			} else if("1".equals(stateStr)) {
				tmp = "服务中 ";
			}
			tv.setTextColor(getResources().getColor(colorRes));
			tv.setText(tmp);
		}
		
		class ViewHolder{
			ImageView icon;
			TextView name;
			TextView state;
			TextView service_name;
			TextView service_content;
			TextView service_time;
			TextView modifyBt;
		}
		
	}

	@Override
	public void onUpdateUI(Object obj, String tag) {
		closedLoadingDialog();
		updateListViewUI((ArrayList<ServiceBean>)obj);
	}

	@Override
	public Object parse(String json, String tag) {
		if (SCRequest.SERVICE_MY_DOCTOR_LIST.equals(tag)) {
			return SickParser.parseDoctorList(json);
		}
		return null;
	}
	
	private void doGetMyDoctorList() {
		showLoadingDialog();
		HttpsConnect2.getInstance().doGetMyDoctorList(mUser.getUserId(), this);
	}
	
	
}
