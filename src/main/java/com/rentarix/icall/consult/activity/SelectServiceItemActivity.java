/*
 * Shows the current user's service items in a grid and lets the user select several, delete one,
 * or add a custom one. The "action_type" extra chooses the mode: 1 sends the selection to
 * DoctorServiceModifyUI for a result, 2 returns it to the caller, and any other value finishes at
 * once. getServiceItem and onDelete issue requests through HttpsConnect2 with this activity as the
 * callback. parse turns each reply's JSON into an object by its tag, and onUpdateUI applies it to
 * the adapter. The selection passed in under TAG_SELECT_ITEM is reapplied after each list load.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.adapter.GridServiceAdapter;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.ServiceItem;
import com.rentarix.icall.consult.bean.ServiceItemListBean;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectServiceItemActivity extends SLDActivity implements GridServiceAdapter.OnDeleteClickListener, GridServiceAdapter.OnAddClickListener{
	
	public final static String TAG_SELECT_ITEM = "SelectItem";
	
	private GridServiceAdapter mAdapter ;
	private GridView mGridView ;
	private User mCurUser ;
	/**
	 * Remembers the item whose delete request is in flight so onUpdateUI can remove it. A second
	 * delete before the reply overwrites it.
	 */
	private ServiceItem mServiceItemDelete ;
	private ArrayList<ServiceItem> mSelectItems ;
	//选择服务套餐模式 ：修改：1，新建：2
	private int mOperateType = 0 ;
	
	@Override
	protected int getLayoutID() {
		return R.layout.layout_select_serviceitem;
	}

	@Override
	protected void initView() {
		
		
		
		this.mCurUser = CASApplication.getInstance().getUserInfo();
		
		
		// May be null when the caller sent no selection; it is handed to the adapter as is.
		mSelectItems = (ArrayList<ServiceItem>) this.getIntent().getSerializableExtra(TAG_SELECT_ITEM);
		
		mOperateType = this.getIntent().getIntExtra("action_type", 0);
		
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();			
			}
		});	
		
		setActionbarTitle(R.string.please_service_item);
		
		if(mOperateType == 1){
			
			setActionbarMenuView(R.layout.action_bar_menu_next, new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					
					ArrayList<ServiceItem> list = (ArrayList<ServiceItem>) mAdapter.getSeleteItem() ;
					
					// An empty selection keeps the user on this screen with a toast.
					if(list == null || list.size() == 0){
						
						Toast.makeText(SelectServiceItemActivity.this, "请选择服务项目", Toast.LENGTH_SHORT).show();
						
						return ;
					}
					
					
					Intent itent = new Intent(SelectServiceItemActivity.this, DoctorServiceModifyUI.class);
					
					itent.putExtra(TAG_SELECT_ITEM, list);
					
					itent.putExtra("action_type", 1);
					
					// The reply under request code 1 is handled in onActivityResult by its
					// "str_flag" value.
					startActivityForResult(itent, 1);
					
					
				}
			});	
			
		}else if(mOperateType == 2){
			
			
			setActionbarMenuView(R.layout.action_bar_menu_commit, new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					
				ArrayList<ServiceItem> list = (ArrayList<ServiceItem>) mAdapter.getSeleteItem() ;
					
					if(list == null || list.size() == 0){
						
						Toast.makeText(SelectServiceItemActivity.this, "请选择服务项目", Toast.LENGTH_SHORT).show();
						return ;
					}
					
					Intent intent = new Intent();
					
					intent.putExtra(TAG_SELECT_ITEM, list);
					
					setResult(RESULT_OK, intent);
					
					finish();
					
				}
			});	
		}else{
			finish();
			// Returning skips the grid and adapter setup for an unknown mode.
			return ;
		}
		 setActionbarShow(true);
		mGridView = (GridView) this.findViewById(R.id.gridView);
		
		
			
		// This activity serves as both the delete and the add listener for the grid.
		mAdapter = new GridServiceAdapter(this, this, this);
		
		mGridView.setAdapter(mAdapter);
		
		
		getServiceItem();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void getServiceItem(){
		
		// Closed in onUpdateUI when the list arrives.
		showLoadingDialog() ;
		String doctorid = mCurUser.getUserId() ;
		HttpsConnect2.getInstance().getServiceItemList(doctorid, this);
	}
	
	private void deleteServiceItem(String serviceItemId){
		// Deletes with an empty id send no request.
		if(!TextUtil.isEmpty(serviceItemId)){
			HttpsConnect2.getInstance().deleteServiceItem(serviceItemId, this);
		}
	}

	@Override
	public void onUpdateUI(Object obj, String tag) {
		
		closedLoadingDialog() ;
		
		if(SCRequest.DOCTOR_SERVICE_ITEM_lIST.equals(tag)){
			// The grid is cleared before the new list is added, so reloads never duplicate items.
			// A null reply still clears it, then a null list is passed on.
			mAdapter.clean();
			mAdapter.notifyDataSetChanged();
			List<ServiceItem> list = null ;
			if(obj != null){
				list = ((ServiceItemListBean)obj).getServiceItemList() ;
			}
			
			mAdapter.addServiceItem(list);
			// Re-marks the items selected on entry; changes made since are not carried over.
			mAdapter.addSelectItem(mSelectItems);
			mAdapter.notifyDataSetChanged();
			
		}else if(SCRequest.DOCTOR_DELETE_SERVICE_ITEM.equals(tag)){
			// The remembered item is removed only when the parsed result equals 1; any other value
			// leaves the grid unchanged.
			if((Integer)obj == 1){
				mAdapter.removeServiceItem(mServiceItemDelete);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onError(String reason) {
		super.onError(reason) ;
		ToastUtil.showMessage(reason) ;
	}

	@Override
	public Object parse(String json, String tag) {
		// Tags other than the two requests made here parse to null.
		if(SCRequest.DOCTOR_SERVICE_ITEM_lIST.equals(tag)){
			return SCParser.parseServiceItemList(json);
		}else if(SCRequest.DOCTOR_DELETE_SERVICE_ITEM.equals(tag)){
			return SCParser.getResult(json);
		}
		return null;
	}

	@Override
	public void onDelete(ServiceItem si) {
		// The loading dialog opens only when a request will actually be sent.
		if(si != null && !TextUtil.isEmpty(si.getId())){
			mServiceItemDelete = si ;
			showLoadingDialog() ;
			deleteServiceItem(si.getId());
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 1){
			
			if(data != null){
				
				int flag = data.getIntExtra("str_flag", 0);
				
				// Flag 11 keeps the screen, 12 closes it, and 13 replaces the current selection
				// with the list returned.
				if(flag == 11){
				}else if(flag == 12){
					finish();
				}else if(flag == 13){
					
					if(data.hasExtra(TAG_SELECT_ITEM)){
						mAdapter.cleanSelectItem();
						List<ServiceItem> backList = (List<ServiceItem>) data.getSerializableExtra(TAG_SELECT_ITEM);
						mAdapter.addSelectItem(backList);
						mAdapter.notifyDataSetChanged();
					}
					
					
				}
			}
			
			
			
		}else if(requestCode == 2){
			
		}else if(requestCode == INT_REQ_CUSTOM){
			// Any returned intent reloads the whole list, whatever the result code.
			if(data != null){
				getServiceItem();
			}
		}
	}
	public final static int INT_REQ_CUSTOM = 101;
	@Override
	public void onAddClikc() {
		Intent intent = new Intent(this, CustomServiceItemActivity.class);
		this.startActivityForResult(intent, INT_REQ_CUSTOM);
	}
	

}
