/*
 * Shows the coin balance passed in through the intent and lists the coin spending records fetched
 * for the current phone number. bindView sets the action bar, looks up the views in initView, then
 * runs initData, which builds the adapters and starts the bill query; the order matters because
 * initData writes to those views. The HTTP callback onSuccess parses and sorts the records, then
 * posts message 0 to a main-looper Handler, which fills the ListView or shows the no-record text.
 * Tapping a record opens PatientCostDetailActivity with that bill.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.adapter.AdapterGridViewProduct;
import com.rentarix.icall.consult.bean.CallBill;
import com.rentarix.icall.consult.bean.ChargeCoinRecord;
import com.rentarix.icall.consult.bean.ProductCoin;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.DateComparator;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.dialog.CCPProgressDialog;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @category 患者端 - 个人中心 我的虫币
 */
public class PatientSettings extends AbstractActivity implements AdapterView.OnItemClickListener, HttpResponse {
	
	private String TAG = "PatientCoinActivity";
	public static final String PHONE = "phone";
	public static final String SICK_PHONE = "sickPhone";
	
	private TextView tv_mycoin;

	private TextView tv_mycoin_love;
	
	private String remainingCoin = "";
	
	private TextView tv_no_record;
	// 虫币消费明细ListView
	private ListView lv_cost;
	// 虫币消费明细数据集合
	private List<CallBill> listCostCoinRecord;
	// 充值虫币明细数据集合
	private List<ChargeCoinRecord> listChargeCoinRecord;

	private SCRequest request;

	private CoinAdapter adapter;
	private ChargeAdapter chargeadapter;
	// 虫币产品GridView
	private GridView gv_product;
	private AdapterGridViewProduct productAdapter;
	private List<ProductCoin> listProductCoin;
	private CustomProgressDialog mLoadingDialog;

	private CCPProgressDialog mLoading = null;

	/**
	 * Bound to the main looper so list and visibility changes run on the UI thread whatever thread
	 * onSuccess is called on. Message 0 shows the records, and an empty result shows
	 * tv_no_record instead of the list; 1 shows the coin products, 2 the balance loaded again.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (listCostCoinRecord.size() > 0) {
					adapter.addDatas(listCostCoinRecord);
					// The adapter is set again on every result; addDatas has already replaced its
					// data with the same list object the activity holds.
					lv_cost.setAdapter(adapter);
					lv_cost.setVisibility(View.VISIBLE);
					tv_no_record.setVisibility(View.GONE);
				} else {
					lv_cost.setVisibility(View.GONE);
					tv_no_record.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				productAdapter.addDatas(listProductCoin);
				gv_product.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_mycoin.setText((String) msg.obj);
				tv_mycoin_love.setText(getString(R.string.love_bottle_explain, msg.obj));
				break;
			}
		};
	};

	protected void bindView() {
		setActionbar(R.string.love_bottle, true, false);
		initView();
		initData();
	}

	protected int getLayoutID() {
		return R.layout.paitent_coin_activity;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	protected void initView() {
		tv_mycoin = (TextView) this.findViewById(R.id.tv_mycoin);
		
		tv_mycoin_love = (TextView) this.findViewById(R.id.tv_mycoin_love);
		lv_cost = (ListView) this.findViewById(R.id.listView);
		
		lv_cost.setOnItemClickListener(this);
		
		tv_no_record = (TextView) this.findViewById(R.id.tv_no_record);

		// 购买虫币: loads the products; a tap on one selects it and opens PayPlatform for it
		gv_product = (GridView) this.findViewById(R.id.gv_product);
		this.findViewById(R.id.tv_buy_coin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpsConnect.getInstance().request(SCRequest.QUERY_PRODUCTS, null, PatientSettings.this);
			}
		});
		gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				productAdapter.setSelection(position);
				Intent intent = new Intent(PatientSettings.this, PayPlatform.class);
				intent.putExtra("mobile", Global.getPhoneNum());
				intent.putExtra("product", listProductCoin.get(position).getId());
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * A paid purchase (RESULT_OK from PayPlatform) loads the balance again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(PHONE, Global.getPhoneNum());
			HttpsConnect.getInstance().request(SCRequest.QUERY_USER_BALANCE, map, this);
		}
	}

	private void initData() {
		// A missing or empty goldNum extra is shown as "0", both in the balance and in the
		// explanation text.
		remainingCoin = getIntent().getStringExtra("goldNum");
		if(TextUtil.isEmpty(remainingCoin)) {
			remainingCoin = "0";
		}
		request = new SCRequest();
		listChargeCoinRecord = new ArrayList<ChargeCoinRecord>();
		listCostCoinRecord = new ArrayList<CallBill>();
		
		adapter = new CoinAdapter(PatientSettings.this);
		chargeadapter = new ChargeAdapter(PatientSettings.this);
		productAdapter = new AdapterGridViewProduct(PatientSettings.this);
		gv_product.setAdapter(productAdapter);
		
		tv_mycoin.setText(remainingCoin);
		
		// The balance is passed as the format argument of the love_bottle_explain string resource.
		tv_mycoin_love.setText(getString(R.string.love_bottle_explain, remainingCoin));
		
		// The loading dialog is opened inside queryScCallBillList and dismissed by onSuccess or
		// onError.
		queryScCallBillList(Global.getPhoneNum());

	}
	
	/**
	 * Uses the resource text as a String.format pattern with text as its only argument; if the
	 * resource holds no format specifier, the argument is ignored and the text is shown unchanged.
	 */
	private void setPlaceholder(TextView tv, int id, String text) {
		String love_bottle_explain = getResources().getString(id);
		tv.setText(String.format(love_bottle_explain, text));
	}

	/**
	 * Each position maps to the view at that index of a fixed list, which is added to the
	 * container on instantiate and removed on destroy; isViewFromObject can compare by identity
	 * because instantiateItem returns the view itself as the page key.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * 虫币消费明细listview
	 * 
	 */
	class CoinAdapter extends BaseAdapter {

		private List<CallBill> listData = new ArrayList<CallBill>();
		private Context context;
		private List<Holder> listHolder = new ArrayList<Holder>();

		public CoinAdapter(Context context_) {
			this.context = context_;
		}

		/**
		 * Keeps the given list itself, not a copy, so row positions match listCostCoinRecord,
		 * which onItemClick relies on to find the tapped bill.
		 */
		public void addDatas(List<CallBill> data) {
			this.listData = data;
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused, so each call inflates a fresh row and fills it from the
			// bill at position.
			Holder holder = new Holder();
			View v = LayoutInflater.from(context).inflate(R.layout.patient_love_bottle_item, null);
			v.setTag(position);

			holder.tvName = (TextView) v.findViewById(R.id.name);
			holder.tvTime = (TextView) v.findViewById(R.id.love_time);
			holder.tvNum = (TextView) v.findViewById(R.id.love_num);
			listHolder.add(holder);

			holder.tvName.setText(listData.get(position).getName());
			holder.tvTime.setText(listData.get(position).getCreateTime());
			// The gold count is formatted into the love_num resource text through setPlaceholder.
			setPlaceholder(holder.tvNum, R.string.love_num, listData.get(position).getGoldCount());

			return v;
		}

		class Holder {
			TextView tvName;
			TextView tvTime;
			TextView tvNum;
		}
	}

	/**
	 * 充值虫币明细listview
	 * 
	 */
	class ChargeAdapter extends BaseAdapter {

		private List<ChargeCoinRecord> listData = new ArrayList<ChargeCoinRecord>();
		private Context context;
		private List<Holder> listHolder = new ArrayList<Holder>();

		public ChargeAdapter(Context context_) {
			this.context = context_;
		}

		/**
		 * Like CoinAdapter.addDatas, the list is held by reference and the view is refreshed.
		 */
		public void addDatas(List<ChargeCoinRecord> data) {
			this.listData = data;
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
			Holder holder = new Holder();
			// A holder is built and tagged only for a freshly inflated row; a recycled row reuses
			// its tagged holder.
			if (convertView == null) {
				convertView = (View) LayoutInflater.from(context).inflate(R.layout.paitent_cost_record_item, null);
				holder.tvTime = (TextView) convertView.findViewById(R.id.time);
				holder.tvNum = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
				listHolder.add(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Shows only the first ten characters of the charge time, so getChargeTime() must be
			// non-null and at least ten characters long.
			holder.tvTime.setText(listData.get(position).getChargeTime().substring(0, 10));
			holder.tvNum.setText(listData.get(position).getChargeNum());
			return convertView;
		}

		class Holder {
			TextView tvTime;
			TextView tvNum;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores clicks before any records have loaded; otherwise position indexes the same list
		// the adapter shows.
		if (listCostCoinRecord == null || listCostCoinRecord.size() <= 0)
			return;
		CallBill mCostCoinRecord = listCostCoinRecord.get(position);
		Intent intent = new Intent(this, PatientCostDetailActivity.class);
		intent.putExtra("record", mCostCoinRecord);
		startActivity(intent);
	}

	/**
	 * Closes the loading dialog if one was opened and shows the failure reason as a toast; the
	 * list stays as it was.
	 */
	@Override
	public void onError(String reason) {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		ToastUtil.showMessage(reason);
	}

	@Override
	public void onSuccess(SCRequest request) {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		// The bills, the coin products and the balance are handled here; a response for any other
		// address just closes the dialog.
		if (request.getAddress().equals(SCRequest.QUERY_BILLS)) {
			try {
				LogUtil.i(TAG, request.getContent());
				// Parsing replaces listCostCoinRecord with a new list, which is sorted with
				// DateComparator before posting, so the handler and onItemClick both see the
				// sorted order. If parsing or sorting throws, the error is logged and no message
				// is posted, leaving the previous list on screen.
				listCostCoinRecord = SCParser.getCostRecord(request.getContent());
				Collections.sort(listCostCoinRecord, new DateComparator());
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i(TAG, e.toString());
			}
		} else if (request.getAddress().equals(SCRequest.QUERY_PRODUCTS)) {
			try {
				listProductCoin = SCParser.getProductCoin(request.getContent());
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				LogUtil.i(TAG, e.toString());
			}
		} else if (request.getAddress().equals(SCRequest.QUERY_USER_BALANCE)) {
			try {
				handler.obtainMessage(2, SCParser.parseChargeResult(request.getContent()).getGoldCount()).sendToTarget();
			} catch (Exception e) {
				LogUtil.i(TAG, e.toString());
			}
		}
	}

	/**
	 * 根据手机号查询账单
	 * 
	 * @param phone
	 */
	public void queryScCallBillList(String phone) {
		// The dialog is kept in mLoadingDialog so the callbacks can dismiss it; passing this as
		// the callback routes the result to onSuccess or onError.
		mLoadingDialog = CustomProgressDialog.createDialog(PatientSettings.this, true);
		mLoadingDialog.show();
		HttpsConnect.getInstance().reqQueryCallBills(phone, false, this);
	}

	/**
	 * 查询充值明细
	 * 
	 * @param phone
	 */
	public void queryPayHistoryList(String phone) {
		// Reuses the shared request built in initData, so it must be called after initData; the
		// phone number is sent under the PHONE key and the reply returns through this activity's
		// callbacks.
		mLoading = CCPProgressDialog.showCCPProgressDialog(PatientSettings.this, "正在请求服务器，请稍等...", true, 0, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(PHONE, phone);
		request.setAddress(SCRequest.QUERY_PAY_HISTORY_LIST);
		request.setParams(map);
		request.setCb(PatientSettings.this);
		HttpsConnect.getInstance().connect(request);
	}
}
