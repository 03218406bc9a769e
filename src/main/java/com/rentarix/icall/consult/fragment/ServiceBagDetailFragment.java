/*
 * Shows one service package passed in through the fragment arguments and lets the user buy it
 * through one of three payment channels. onActivityCreated reads the ServiceInfo, registers a
 * receiver for the WeChat pay result and wires up the views. The pay button sends a buyService
 * request, and its reply goes through the mPost handler, which closes the loading dialog and
 * passes the reply content to the Alipay, WeChat or UnionPay helper chosen by mSelectedPay.
 * Payment outcomes are reported by toasts from mPayResult and, for WeChat, also from the broadcast
 * receiver.
 */
package com.rentarix.icall.consult.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.BaseResponse;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.ServiceInfo;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.pay.AlipayPay;
import com.rentarix.icall.pay.UnionPay;
import com.rentarix.icall.pay.WXPay;
import com.rentarix.icall.pay.util.Key;
import com.rentarix.icall.pay.util.PayResult;
import com.rentarix.icall.utils.ToastUtil;

/**
 * 服务包详情
 */
public class ServiceBagDetailFragment extends com.rentarix.icall.ui.BaseFragment {
	/**
	 * Argument key for the ServiceInfo to show; onActivityCreated finishes the host activity when
	 * it is missing.
	 */
	public static final String SERVICE_INFO = "serviceInfo";
	private CustomProgressDialog mDialog;
	private ServiceInfo mInfo;
	
	
    private TextView mName;
    private TextView mPrice;
    private TextView mDesc;
    private TextView mLongTime;
    private LinearLayout mAlipay;
    private LinearLayout mWxpay;
    private LinearLayout mUnionpay;
    private ImageView mAlipaySelected;
    private ImageView mWxpaySelected;
    private ImageView mUnionpaySelected;
    private Button mPay;
    public final int ALIPAY = 0;
    public final int WXPAY = 1;
    public final int UNIONPAY = 2;
    /**
     * Starts at ALIPAY; both the pay button and mPost read it to choose the payment channel.
     */
    private int mSelectedPay = ALIPAY;
    
    /**
     * Read from the application's user info in onActivityCreated and sent with each buyService
     * request.
     */
    private String userId;
	
	/**
	 * Dismisses any visible dialog first, so repeated calls do not stack two spinners.
	 */
	private void show() {
		dismiss();
		mDialog = CustomProgressDialog.createDialog(getActivity());
		mDialog.show();
	}

	/**
	 * mDialog is cleared only when it was showing; a dialog that was created but is not showing
	 * stays referenced.
	 */
	private void dismiss() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}
	
	/**
	 * Copies the caller's bundle into a new one, so later additions by the caller do not reach
	 * this fragment's arguments. The bundle should carry SERVICE_INFO.
	 */
	public static ServiceBagDetailFragment newInstance(Bundle b) {
		Bundle bundle = new Bundle(b);
		ServiceBagDetailFragment fragment = new ServiceBagDetailFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_service_bag_detail;
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a ServiceInfo the screen cannot be filled, so the activity is closed and the
		// receiver is never registered.
		mInfo = (ServiceInfo) getArguments().getSerializable(SERVICE_INFO);
		if(mInfo == null) {
			getActivity().finish();
			return;
		}
		userId = CASApplication.getInstance().getUserInfo().getUserId();
		IntentFilter filter = new IntentFilter();
		// Listens for the WeChat pay result broadcast, which carries a BaseResponse under the key
		// "br".
		filter.addAction("com.rentarix.icall.wxapi.MicroMsg.SDKSample.WXPayEntryActivity");
		getActivity().registerReceiver(BrodercaseReceiver,filter);
		init();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This guard mirrors onActivityCreated, which registers the receiver only when mInfo is
		// present. Unregistering a receiver that was never registered throws.
		if (mInfo != null) {
			getActivity().unregisterReceiver(BrodercaseReceiver);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Closes the loading dialog if the fragment leaves while a purchase request is still
		// pending.
		dismiss();
	}
	
	private void init() {
		mName = (TextView) findViewById(R.id.sb_name);
		mPrice = (TextView) findViewById(R.id.sb_price);
		mDesc = (TextView) findViewById(R.id.sb_desc);
		mLongTime = (TextView) findViewById(R.id.sb_long_time);
		mAlipay = (LinearLayout) findViewById(R.id.sb_alipay);
		mWxpay = (LinearLayout) findViewById(R.id.sb_wxpay);
		mUnionpay = (LinearLayout) findViewById(R.id.sb_unionpay);
		mAlipaySelected = (ImageView) findViewById(R.id.iv_m_one);
		mWxpaySelected = (ImageView) findViewById(R.id.iv_m_two);
		mUnionpaySelected = (ImageView) findViewById(R.id.iv_m_three);
		mPay = (Button) findViewById(R.id.sb_pay);
		mAlipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click on the method that is already chosen is ignored.
				if(mSelectedPay != ALIPAY) {
					selectedPay(ALIPAY);
				}
			}
		});
		mWxpay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSelectedPay != WXPAY) {
					selectedPay(WXPAY);
				}
			}
		});
		mUnionpay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSelectedPay != UNIONPAY) {
					selectedPay(UNIONPAY);
				}
			}
		});
		mPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Maps the selection to the server's code: ALIPAY gives 0, WXPAY gives 1, and any
				// other value gives 2.
				String payType = null;
				if(mSelectedPay == ALIPAY) {
					payType = "0";
				}else if(mSelectedPay == WXPAY) {
					payType = "1";
				}else {
					payType = "2";
				}
				pay(payType);
			}
		});
		updateView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void updateView() {
		mName.setText(mInfo.getServiceName());
		// The price is shown with the yuan suffix appended; the duration text comes from
		// ServiceInfo.getShowLongTime.
		mPrice.setText(mInfo.getPrice()+"元");
		mDesc.setText(mInfo.getDescription());
		mLongTime.setText(ServiceInfo.getShowLongTime(mInfo.getLongTime()));
	}
	
	/**
	 * Sets exactly one of the three indicators to the selected image. A value other than the three
	 * constants changes no image but is still stored.
	 */
	private void selectedPay(int selected) {
		if(selected == ALIPAY) {
			mAlipaySelected.setImageResource(R.drawable.selected);
			mWxpaySelected.setImageResource(R.drawable.not_selected);
			mUnionpaySelected.setImageResource(R.drawable.not_selected);
		}else if(selected == WXPAY) {
			mAlipaySelected.setImageResource(R.drawable.not_selected);
			mWxpaySelected.setImageResource(R.drawable.selected);
			mUnionpaySelected.setImageResource(R.drawable.not_selected);
		}else if(selected == UNIONPAY){
			mAlipaySelected.setImageResource(R.drawable.not_selected);
			mWxpaySelected.setImageResource(R.drawable.not_selected);
			mUnionpaySelected.setImageResource(R.drawable.selected);
		}
		mSelectedPay = selected;
	}
	
	private HttpsConnect2  req = HttpsConnect2.getInstance();;
	
	/**
	 * Shared callback for all three channels: success shows a fixed message, and failure shows the
	 * error text passed in.
	 */
	private PayResult mPayResult = new PayResult() {
		
		@Override
		public void onSuccess(String result) {
			ToastUtil.showMessage(R.string.pay_service_success);
		}
		
		@Override
		public void onFail(String error) {
			ToastUtil.showMessage(error);
		}
	};
	
	/**
	 * Creates the order on the server first; mPost then hands the non-empty reply content to the
	 * chosen payment helper. The last request argument is always "0" here.
	 */
	private void pay(String payType) {
		show();
		req.buyService(userId, mInfo.getServiceId(), payType, Key.getAppVersion(), "0", new HttpResponse() {
			
			@Override
			public void onSuccess(SCRequest response) {
				// An empty body counts as a failure, the same as a network error.
				if(!TextUtils.isEmpty(response.getContent())) {
					Message msg = new Message();
					msg.what = WHAT_BUG_SERVICE_SUCCESS;
					msg.obj = response.getContent();
					// The callbacks only post to mPost, so dialog and payment UI work run on the
					// handler's thread.
					mPost.sendMessage(msg);
				} else {
					mPost.sendEmptyMessage(WHAT_BUG_SERVICE_ERROR);
				}
			}
			
			@Override
			public void onError(String reason) {
				mPost.sendEmptyMessage(WHAT_BUG_SERVICE_ERROR);
				
			}
		});
	}
    
    /**
     * Message codes for mPost: 0 carries the reply content in obj, 1 reports a failed purchase
     * request.
     */
    private final int WHAT_BUG_SERVICE_SUCCESS = 0;
    private final int WHAT_BUG_SERVICE_ERROR = WHAT_BUG_SERVICE_SUCCESS + 1;
	
	@SuppressLint("HandlerLeak")
	private Handler mPost = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_BUG_SERVICE_SUCCESS:
				dismiss();
				// The channel is read from mSelectedPay when the message is handled, so a
				// selection changed during the request decides which helper receives the content.
				if(mSelectedPay == ALIPAY) {
					AlipayPay.getInstance(getActivity()).pay((String) msg.obj, mPayResult);
				}else if(mSelectedPay == WXPAY) {
					WXPay.getInstance(getActivity()).pay((String) msg.obj, mPayResult);
				}else if(mSelectedPay == UNIONPAY) {
					UnionPay.getInstance(getActivity()).pay((String) msg.obj, mPayResult);
				}
				break;
			case WHAT_BUG_SERVICE_ERROR:
				ToastUtil.showMessage(R.string.service_bag_error);
				dismiss();
				break;
			}
		}
	};
	
	private BroadcastReceiver BrodercaseReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the WeChat pay action is handled, and it is the only action in the registered
			// filter.
			if(intent.getAction().equals("com.rentarix.icall.wxapi.MicroMsg.SDKSample.WXPayEntryActivity")) {
				BaseResponse br = (BaseResponse) intent.getSerializableExtra("br");
				handleWXPayResult(br);
			}
		}
	};
	
	private void handleWXPayResult(BaseResponse br) {
		// Shows the success message only for response type 5 with error code 0; any other response
		// is silently ignored.
		if(br.getRespType()==5&&br.getErrCode()==0){
			ToastUtil.showMessage(R.string.pay_success);
		}
	}

}
