/*
 * Shows the signed-in user's services in three tabs (period VIP services, per-session services and
 * the user's doctors) in one list, or an empty-state message. A tab click runs resetState, which
 * marks the tab, records it in mSelect and starts a request with this activity as callback. The
 * reply goes through parse into a list, and onUpdateUI passes it to updateListViewUI and the
 * adapter. A row's button calls onModify, which stops a running service and then reloads the
 * per-session list, or opens the evaluation screen.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.text.TextUtils;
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
import com.rentarix.icall.consult.view.TabButton;
import com.rentarix.icall.sickcase.cb.OnModifyListener;
import com.rentarix.icall.sickcase.model.ServiceBean;
import com.rentarix.icall.sickcase.net.DownLoadManager;
import com.rentarix.icall.sickcase.parser.SickParser;
import com.rentarix.icall.sqlite.UserSQLManager;

import java.util.ArrayList;

public class DoctorServicesUI extends SLDActivity implements View.OnClickListener, OnModifyListener{
	
	/**
	 * Index of the shown tab: 0 VIP, 1 per-session, 2 doctors, -1 when none is selected;
	 * updateListViewUI reads it to pick the empty message.
	 */
	private int mSelect=-1;
	private TabButton mMyVipTb,mTimesTb,mMyDoctorTb;
	private TextView  mEmptyTv;
	public ListView mServiceLists;
	private ServicesAdapter mAdapter;
	private User mUser;

	@Override
	protected int getLayoutID() {
		return R.layout.doctor_vip_service;
	}
	
	@Override
	protected void initView() {
		mMyVipTb = (TabButton) findViewById(R.id.doctor_service_my_vip);
		mTimesTb = (TabButton) findViewById(R.id.doctor_service_times);
		mMyDoctorTb = (TabButton) findViewById(R.id.doctor_service_my_doctor);
		mEmptyTv = (TextView) findViewById(R.id.service_vip_empty);
		mServiceLists = (ListView) findViewById(R.id.doctor_service_listview);
		
		mMyVipTb.setOnClickListener(this);
		mTimesTb.setOnClickListener(this);
		mMyDoctorTb.setOnClickListener(this);
		
		mAdapter = new ServicesAdapter();
		mServiceLists.setAdapter(mAdapter);
		
		setActionbarHomeView(R.layout.action_bar_home_back,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setActionbarTitle(R.string.service_ui_vip_name);
		setActionbarMenuViewVisible(false);
		setActionbarShow(true);
		
		// Every request uses mUser.getUserId(), so the user is read before the first tab loads;
		// without a stored user the screen closes instead.
		mUser = UserSQLManager.getInstance().queryUserInfo();
		if(mUser==null){
			finish();
		}else{
			resetState(R.id.doctor_service_my_vip);
		}
	}
	
	/**
	 * Deselects all three tabs first so that one at most stays selected; any other id leaves none
	 * selected, mSelect at -1 and sends no request.
	 */
	private void resetState(int res){
		mSelect = -1;
		mMyVipTb.setSelected(false);
		mTimesTb.setSelected(false);
		mMyDoctorTb.setSelected(false);
		switch (res) {
		case R.id.doctor_service_my_vip:
			mSelect = 0;
			mMyVipTb.setSelected(true);
			doGetMySickList("Y,Q,M,W");
			break;
		case R.id.doctor_service_times:
			mSelect = 1;
			mTimesTb.setSelected(true);
			doGetMySickList("O");
			break;
		case R.id.doctor_service_my_doctor:
			mSelect = 2;
			mMyDoctorTb.setSelected(true);
			doGetMyDoctorList();
			break;
		}
	}
	
	public void updateListViewUI(ArrayList<ServiceBean> data){
		// Null or empty data hides the list and shows the message; mSelect 2 picks the doctor
		// text, any other value the VIP text. The adapter is not touched here.
		if(data==null||data.size()==0){
			if(mSelect!=2){
				mEmptyTv.setText(R.string.service_vip_empty);
			}else{
				mEmptyTv.setText(R.string.service_my_doctor_empty);
			}
			mEmptyTv.setVisibility(View.VISIBLE);
			mServiceLists.setVisibility(View.GONE);
		}else{
			mEmptyTv.setVisibility(View.GONE);
			mServiceLists.setVisibility(View.VISIBLE);
			mAdapter.setDatas(data);
		}
	}
	
	@Override
	public void onModify(Object service,int index) {
		ServiceBean bean = (ServiceBean) service;
		if(bean!=null){
			// An own patient's row stops the service only while it runs ("1"); otherwise its button
			// reads "评价" and evaluates, like the other rows.
			if(bean.isMySick() && "1".equals(bean.getState())){
				//停止服务
				doStopVipService(bean.getVipId());
			}else{
				Intent intent = new Intent(this,ServiceEvaluationUI.class);
				intent.putExtra("extra_data", bean);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onUpdateUI(Object obj, String tag) {
		// parse returns null for a stop reply, so nothing is drawn; the per-session list is
		// requested again instead. The dialog opened by doStopVipService stays up until that list
		// arrives and the else branch closes it.
		if(SCRequest.STOP_SERVICE.equals(tag)){
			//更新课时服务列表
			HttpsConnect2.getInstance().doGetMySickList(mUser.getUserId(), "O", this);
		}else{
			closedLoadingDialog();
			// Relies on parse returning the list (or null) for the list tags.
			updateListViewUI((ArrayList<ServiceBean>)obj);
		}
	}
	
	@Override
	public Object parse(String json, String tag) {
		if(SCRequest.SERVICE_MY_SICK_LIST.equals(tag)){
			return SickParser.parseSickList(json);
		}else if(SCRequest.SERVICE_MY_DOCTOR_LIST.equals(tag)){
			return SickParser.parseDoctorList(json);
		}else if(SCRequest.STOP_SERVICE.equals(tag)){
			return null;
		}
		return null;
	}
	
	private void doGetMySickList(String validTime){
		showLoadingDialog();
		HttpsConnect2.getInstance().doGetMySickList(mUser.getUserId(),validTime, this);
	}
	
	private void doGetMyDoctorList(){
		showLoadingDialog();
		HttpsConnect2.getInstance().doGetMyDoctorList(mUser.getUserId(), this);
	}
	
	private void doStopVipService(String vipId){
		showLoadingDialog();
		HttpsConnect2.getInstance().doStopVipService(vipId, this);
	}
	
	@Override
	public void onClick(View v) {
		resetState(v.getId());
	}
	
	class ServicesAdapter extends BaseAdapter{

		private ArrayList<ServiceBean> datas = new ArrayList<ServiceBean>();
		
		/**
		 * Copies the rows one by one into the adapter's own list, so later changes to the caller's
		 * list don't change what is shown; null just clears it.
		 */
		public void setDatas(ArrayList<ServiceBean> data){
			datas.clear();
			if(data!=null){
				for(ServiceBean bean : data){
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its child views cached in a ViewHolder tag once; later binds
			// reuse the tag.
			if(convertView==null){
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
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final ServiceBean service = (ServiceBean) getItem(position);
			// Button text, visibility and clickability are set on every bind, so a recycled row
			// keeps nothing from its previous item.
			hideModofyButton(holder,service);
			if(!TextUtils.isEmpty(service.getIcon())){
				DownLoadManager.excute().downAvatar(service.getIcon(),holder.icon,R.drawable.default_head);
			}else{
				holder.icon.setImageResource(R.drawable.default_head);
			}
			
			holder.name.setText(service.getName());
			setStatue(service.getState(),holder.state);
			holder.service_name.setText(service.getService_name());
			holder.service_content.setText(service.getService_content());
			holder.service_time.setText(ServiceBean.getValidTime(service.getLongTime()));
			// A new listener per bind captures this row's bean and position, so a recycled button
			// acts on the row now shown.
			holder.modifyBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onModify(service,position);
				}
			});
			return convertView;
		}

		/**
		 * "0" gives the expired text in grey, "1" the in-service text in the default colour; any
		 * other state, null included, gives empty text.
		 */
		private void setStatue(String state,TextView tv){
			String tmp = "";
			int colorRes = R.color.color_69D9C3;
			if("0".equals(state)){
				tmp = "过期";
				colorRes = R.color.color_999999;
			}else if("1".equals(state)){
				tmp = "服务中 ";
			}
			tv.setTextColor(getResources().getColor(colorRes));
			tv.setText(tmp);
		}
		
		/**
		 * Own patient with state "1" and long time "O" gets the stop button; own patient in
		 * another state with long time other than "O" gets "评价"; other rows always get "评价". Every
		 * other case hides the button and makes it unclickable. E.g. own patient, state "0", long
		 * time "Y" gives a visible "评价".
		 */
		private void hideModofyButton(ViewHolder holder,ServiceBean service){
			int visible = View.GONE;
			boolean isClicked = false;
			String tip = "";
			holder.modifyBt.setText("");
			if(service!=null){
				if(service.isMySick()){
					if("1".equals(service.getState())){
						if("O".equals(service.getLongTime())){
							visible = View.VISIBLE;
							isClicked = true;
							tip = "结束服务 ";
						}
					}else{
						if(!"O".equals(service.getLongTime())){
							visible = View.VISIBLE;
							isClicked = true;
							tip = "评价";
						}
					}
				}else{
					visible = View.VISIBLE;
					isClicked = true;
					tip = "评价";
				}
			}
			holder.modifyBt.setText(tip);
			holder.modifyBt.setClickable(isClicked);
			holder.modifyBt.setVisibility(visible);
		}
		
		class ViewHolder{
			ImageView icon;
			TextView name,state,service_name,service_content,service_time,modifyBt;
		}
	}
}
