/*
 * Shows the doctor's coin balance and the call bills earned from patients. The balance is passed
 * in through the intent. The bill list is requested from the server using the stored phone number,
 * and this activity is the callback. Both callbacks post to mHandler, which dismisses the progress
 * dialog and shows either the filled list or the empty-state text. Tapping a row sends that
 * CallBill to DoctorIncomeDetailActivity.
 */
package com.rentarix.icall.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.CallBill;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.NetUtil;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生版————钱宝管理列表
 * */
public class DoctorIncomeListActivity extends AbstractActivity implements AdapterView.OnItemClickListener, HttpResponse {
	private ListView mLv;
	private TextView mTv;
	private TextView mGoldCountTv;
	private TextView mGoldCountLove;
	private CoinAdapter mDataAdapter;
	private List<CallBill> mBills;
	private CustomProgressDialog mDialog;
	
	@Override
	protected int getLayoutID() {
		return R.layout.consult_interrogation_coin;
	}
	
	@Override
	protected void bindView() {
		setActionbar(R.string.my_coins_doctor, true, false);
		initView();
	}

	protected void initView() {
		mLv = (ListView) findViewById(R.id.listView);
		mTv = (TextView) findViewById(R.id.empty_textview);
		mDataAdapter = new CoinAdapter(this);
		mLv.setAdapter(mDataAdapter);
		mLv.setOnItemClickListener(this);
		
		mGoldCountTv = (TextView) findViewById(R.id.gold_count);
		mGoldCountLove = (TextView) findViewById(R.id.gold_count_love);
		// A missing or empty balance is shown as "0", and the explanatory text is formatted with
		// the same value.
		String goldCount = getIntent().getStringExtra("com.rentarix.icall.user_info_gold_count");
		if(TextUtils.isEmpty(goldCount)){
			goldCount = "0";
		}
		mGoldCountTv.setText(goldCount);
		
		setPlaceholder(mGoldCountLove,R.string.consult_gold_doctor_explain,goldCount);
		
		String phone = Global.getPhoneNum();
		// Without a phone number no request is sent and no dialog is created. The handler never
		// runs, so the list and empty views keep their layout visibility.
		if(!TextUtils.isEmpty(phone)){
			mDialog = CustomProgressDialog.createDialog(this, true);
			mDialog.show();
			HttpsConnect.getInstance().reqQueryCallBills(phone, true, this);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	private void setPlaceholder(TextView tv,int id,String text){
		String desc = getResources().getString(id);
		tv.setText(String.format(desc,text));
	}

	@Override
	public void onSuccess(SCRequest data) {
		try {
			// A parse failure is treated as a network failure: a message is shown and the handler
			// still runs, so the dialog is closed either way.
			this.mBills = SCParser.getCostRecord(data.getContent());
			mHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			NetUtil.showMsgReqNetFailed();
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created during construction on the main thread, so its messages run on the UI thread
	 * whatever thread the HTTP callbacks use. Both message codes (0 and 1) are handled the same
	 * way, and the outcome depends only on mBills.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(mDialog != null){
				mDialog.dismiss();
				mDialog = null;
			}
			// Null or zero bills show the empty text. After an error, a list loaded earlier stays
			// visible.
			if(mBills != null&&mBills.size() > 0){

				mLv.setVisibility(View.VISIBLE);
				mTv.setVisibility(View.GONE);
				mDataAdapter.setDatas(mBills);
			}else{
				mLv.setVisibility(View.GONE);
				mTv.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onError(String reason) {
		NetUtil.showMsgReqNetError();
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object data = mDataAdapter.getItem(position);
		Intent intent = new Intent();
		if(data != null){
			intent.putExtra("com.rentarix.icall.intent_const_coin_record", (CallBill)data);
		}
		intent.setClass(this, DoctorIncomeDetailActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Holds the rows shown in the ListView. It starts with an empty list, so getCount is 0 until
	 * setDatas is called.
	 */
	class CoinAdapter extends BaseAdapter {
		private List<CallBill> listData;
		private Context context;

		public CoinAdapter(Context context) {
			super();
			listData = new ArrayList<CallBill>();
			this.context = context;
		}

		public void addDatas(CallBill datas) {
			// Duplicates are judged by CallBill.equals; a record already present is neither added
			// nor redrawn.
			if (!listData.contains(datas)) {
				listData.add(datas);
				notifyDataSetChanged();
			}
		}

		public void setDatas(List<CallBill> listData) {
			// The caller's list reference is stored directly, so later changes to mBills show up
			// on the next redraw.
			this.listData = listData;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the holder stored as the view's tag on first inflation is reused
			// for later rows.
			Holder holder = new Holder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.patient_love_bottle_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.name);
				holder.tvTime = (TextView) convertView.findViewById(R.id.love_time);
				holder.tvNum = (TextView) convertView.findViewById(R.id.love_num);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tvName.setText(listData.get(position).getSickName());
			holder.tvTime.setText(listData.get(position).getStartTime());
			// The coin count is put into the love_num format string through the outer activity's
			// helper.
			setPlaceholder(holder.tvNum,R.string.love_num,listData.get(position).getGoldCount());
			return convertView;
		}

		class Holder {
			TextView tvName;
			TextView tvTime;
			TextView tvNum;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the dialog outliving the activity when it is destroyed before a
		// response arrives.
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
