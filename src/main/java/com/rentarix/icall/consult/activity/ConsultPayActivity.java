/*
 * Shows the purchase details for a doctor's consultation or service package and starts payment for
 * it. onCreate reads the "flag" extra and picks one of four fill methods: fields come either from
 * intent extras or from a VipNotices record that getVipNotice loads from SQLite by the
 * "preHandleId" extra. Each fill method sets productId, which buyMemberPackage needs before it
 * hands off to AlipayPay, WXPay or UnionPay, chosen by the optionPayWay set through the three
 * selector images. The activity finishes when a PayResult callback arrives, or when the broadcast
 * receiver registered in bindView and unregistered in onDestroy delivers a WXPay result.
 */
package com.rentarix.icall.consult.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.BaseResponse;
import com.rentarix.icall.consult.bean.VipNotices;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.util.NetUtil;
import com.rentarix.icall.pay.AlipayPay;
import com.rentarix.icall.pay.UnionPay;
import com.rentarix.icall.pay.WXPay;
import com.rentarix.icall.pay.util.PayResult;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.utils.ToastUtil;

import java.text.DecimalFormat;

/**
 * 购买详情 配置信息界面
 */
public class ConsultPayActivity extends AbstractActivity implements View.OnClickListener, PayResult {
	/**
	 * Price suffix for service packages (showBuyService, showInviteService); UNIT_FLAG below is
	 * the suffix for the flag-0 and notice views.
	 */
	public static String UNIT_SERVICE = "元/月";
	public static String UNIT_FLAG = "元/面";
	public static String TOP_MONEY = "￥";
	public static String SICK_CONSULT = "疾病咨询";
	public static String GREEN_CHANNEL = "绿色通道服务";
	public static String HEALTH_MANAGE = "健康管理";
	public static String SICK_FOLLOW = "疾病随访";

	private Button bt_buy_now;
	private LinearLayout ll_message_tip, ll_service_detail;
	private ImageView iv_m_one, iv_m_two, iv_m_three;
	private ImageView iv_duration, iv_head;
	private TextView text1, text2, text3, text4;
	private TextView tv_price, tv_money, tv_name, tv_duty;

	/**
	 * Raw "flag" extra from the launching intent; it may be null, and null is routed like any
	 * unknown value.
	 */
	private String flag = "";
	/**
	 * Selected payment way: 1, 2 or 3 maps to AlipayPay, WXPay and UnionPay in buyMemberPackage;
	 * it starts at 1 until a selector image is tapped.
	 */
	private int optionPayWay = 1;
	/**
	 * Price id sent to the payment classes; while it is empty, buyMemberPackage shows a prompt
	 * instead of paying.
	 */
	private String productId = "";
	private String productLong = "";
	/**
	 * Key of the VipNotices row in SQLite that supplies the doctor, price and service data for the
	 * notice-based views.
	 */
	private String preHandleID = "";
	private VipNotices mSysMessageVip;

	@Override
	protected int getLayoutID() {
		return R.layout.consult_pay_detail;
	}

	@Override
	protected void bindView() {
		// Registers for the WXPay result broadcast here; the matching unregisterReceiver is in
		// onDestroy, so the two must stay paired.
		setActionbar(R.string.consult_pay_detail, true, false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rentarix.icall.wxapi.MicroMsg.SDKSample.WXPayEntryActivity");
		registerReceiver(BrodercaseReceiver, filter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initView() {

		iv_m_one = (ImageView) findViewById(R.id.iv_m_one);
		iv_m_two = (ImageView) findViewById(R.id.iv_m_two);
		iv_m_three = (ImageView) findViewById(R.id.iv_m_three);

		iv_m_one.setOnClickListener(this);
		iv_m_two.setOnClickListener(this);
		iv_m_three.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_duty = (TextView) findViewById(R.id.tv_duty);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_money = (TextView) findViewById(R.id.tv_money);

		iv_duration = (ImageView) findViewById(R.id.iv_duration);

		bt_buy_now = (Button) findViewById(R.id.bt_pay_now);
		ll_service_detail = (LinearLayout) findViewById(R.id.ll_service_detail);
		ll_message_tip = (LinearLayout) findViewById(R.id.ll_message_tip);

		bt_buy_now.setOnClickListener(this);
		iv_head = (ImageView) findViewById(R.id.iv_head);

		text1 = (TextView) findViewById(R.id.tv_text_1);
		text2 = (TextView) findViewById(R.id.tv_text_2);
		text3 = (TextView) findViewById(R.id.tv_text_3);
		text4 = (TextView) findViewById(R.id.tv_text_4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound before the flag is read because every show method writes into them.
		initView();
		flag = getIntent().getStringExtra("flag");
		// Flag "0" is a direct purchase described entirely by intent extras, with the tip, service
		// and duration areas hidden.
		if ("0".equals(flag)) {
			ll_message_tip.setVisibility(View.GONE);
			ll_service_detail.setVisibility(View.GONE);
			iv_duration.setVisibility(View.GONE);
			showBuyFlag();
		} else if ("1".equals(flag)) {
			showBuyService();
		} else if ("2".equals(flag)) {// 邀请
			showInviteService();
		} else {
			ll_message_tip.setVisibility(View.GONE);
			ll_service_detail.setVisibility(View.GONE);
			iv_duration.setVisibility(View.GONE);
			showNoticeBuyFlag();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(BrodercaseReceiver);
	}

	// 根据通知记录显示购买信息
	private void showNoticeBuyFlag() {
		// If no stored notice matches, the method returns early, productId stays empty and no
		// payment can start.
		preHandleID = getIntent().getStringExtra("preHandleId");
		mSysMessageVip = getVipNotice(preHandleID);
		if (mSysMessageVip == null) {
			return;
		}
		productId = mSysMessageVip.getVipPriceId();
		productLong = mSysMessageVip.getMonth();

		tv_name.setText(mSysMessageVip.getContanctName());
		if (TextUtils.isEmpty(mSysMessageVip.getDuty())) {
			tv_duty.setText("后台返回错误");
		} else {
			tv_duty.setText(mSysMessageVip.getDuty());
		}
		String money = mSysMessageVip.getCostMoney();
		// Formats the stored amount to two decimals, e.g. "12.5" becomes "12.50"; a null or
		// non-numeric value makes Double.valueOf throw and the fixed "-9999.99" is shown instead.
		try {
			DecimalFormat format = new DecimalFormat();
			format.applyPattern("0.00");
			money = format.format(Double.valueOf(money));
		} catch (Exception e) {
			money = "-9999.99";
		}
		tv_price.setText(money + UNIT_FLAG);
		tv_money.setText(TOP_MONEY + money);
		CacheManager.inflateHead(mSysMessageVip.getWebPhotoPath(), iv_head, R.drawable.doctorhead, true);
	}

	private void showBuyFlag() {
		// 传递参数；1、医生姓名 2、医生职务 3、医生头像
		productId = getIntent().getStringExtra("priceId");
		productLong = getIntent().getStringExtra("month");
		// A missing or empty month defaults to "1".
		productLong = TextUtils.isEmpty(productLong) ? "1" : productLong;
		String price = getIntent().getStringExtra("price");// 价格
		String photoPath = getIntent().getStringExtra("photoPath");
		String doctorName = getIntent().getStringExtra("name");
		String doctorDuty = getIntent().getStringExtra("duty");

		tv_price.setText(price + UNIT_FLAG);
		tv_money.setText(TOP_MONEY + price);

		tv_name.setText(doctorName);
		tv_duty.setText(doctorDuty);
		CacheManager.inflateHead(photoPath, iv_head, R.drawable.doctorhead, true);
		// The screen is still filled when the price id is missing; the toast only warns, and
		// buyMemberPackage blocks payment later.
		if (TextUtils.isEmpty(productId)) {
			ToastUtil.showMessage("产品id为空，不能支付");
		}
	}

	// 邀请服务
	private void showInviteService() {
		preHandleID = getIntent().getStringExtra("preHandleId");
		productId = getIntent().getStringExtra("priceId");
		productLong = getIntent().getStringExtra("month");
		productLong = TextUtils.isEmpty(productLong) ? "1" : productLong;
		// Both ids are required; without them the method returns before loading the notice and the
		// views keep their layout content.
		if (TextUtils.isEmpty(preHandleID) || TextUtils.isEmpty(productId)) {
			ToastUtil.showMessage("订单预处理或者产品ID不能为空");
			return;
		}
		mSysMessageVip = getVipNotice(preHandleID);
		if (mSysMessageVip != null) {
			tv_name.setText(mSysMessageVip.getContanctName());// 医生名称
			if (TextUtils.isEmpty(mSysMessageVip.getDuty())) {
				tv_duty.setText("后台返回错误");
			} else {
				tv_duty.setText(mSysMessageVip.getDuty());
			}
			CacheManager.inflateHead(mSysMessageVip.getWebPhotoPath(), iv_head, R.drawable.doctorhead, true);

			// Service list and price come from intent extras, not from the stored notice, and the
			// price is shown unformatted.
			String service = getIntent().getStringExtra("serviceContent");
			showService(service);
			String price = getIntent().getStringExtra("price");
			tv_price.setText(price + UNIT_SERVICE);
			tv_money.setText(TOP_MONEY + price);
		}
	}

	// 购买服务
	private void showBuyService() {
		preHandleID = getIntent().getStringExtra("preHandleId");
		mSysMessageVip = getVipNotice(preHandleID);
		if (mSysMessageVip == null) {
			return;
		}
		// Product id and month come from the stored notice, so the intent only needs to carry
		// "preHandleId".
		productId = mSysMessageVip.getVipPriceId();
		productLong = mSysMessageVip.getMonth();

		tv_name.setText(mSysMessageVip.getContanctName());
		if (TextUtils.isEmpty(mSysMessageVip.getDuty())) {
			tv_duty.setText("后台返回错误");
		} else {
			tv_duty.setText(mSysMessageVip.getDuty());
		}
		String content = mSysMessageVip.getServiceContent();
		showService(content);

		String money = mSysMessageVip.getCostMoney();
		try {
			DecimalFormat format = new DecimalFormat();
			format.applyPattern("0.00");
			money = format.format(Double.valueOf(money));
		} catch (Exception e) {
			money = "-9999.99";
		}
		tv_price.setText(money + UNIT_SERVICE);
		tv_money.setText(TOP_MONEY + money);
		CacheManager.inflateHead(mSysMessageVip.getWebPhotoPath(), iv_head, R.drawable.doctorhead, true);
	}

	// 服务显示
	private void showService(String content) {
		// An empty content hides the whole service area.
		if (TextUtils.isEmpty(content)) {
			ll_service_detail.setVisibility(View.GONE);
			return;
		}
		// Splits the comma-separated list and fills text1..text4 in order, e.g. "a,b,c" makes
		// text1-text3 visible with those values; five or more items reach the default branch and
		// nothing is set.
		String[] strs = content.split(",");
		switch (strs.length) {
		case 1:
			text1.setVisibility(View.VISIBLE);
			text1.setText(strs[0]);
			break;
		case 2:
			text1.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			text1.setText(strs[0]);
			text2.setText(strs[1]);
			break;
		case 3:
			text1.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			text3.setVisibility(View.VISIBLE);
			text1.setText(strs[0]);
			text2.setText(strs[1]);
			text3.setText(strs[2]);
			break;
		case 4:
			text1.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			text3.setVisibility(View.VISIBLE);
			text4.setVisibility(View.VISIBLE);
			text1.setText(strs[0]);
			text2.setText(strs[1]);
			text3.setText(strs[2]);
			text4.setText(strs[3]);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_m_one:
			switchPayWayImage(1);
			break;
		case R.id.iv_m_two:
			switchPayWayImage(2);
			break;
		case R.id.iv_m_three:
			switchPayWayImage(3);
			break;
		case R.id.bt_pay_now:
			buyMemberPackage();
			break;
		}
	}

	// 支付方式的切换
	private void switchPayWayImage(int option) {
		optionPayWay = option;
		// All three images are reset first so exactly the chosen one ends up showing the selected
		// drawable.
		iv_m_one.setImageDrawable(getResources().getDrawable(R.drawable.not_selected));
		iv_m_two.setImageDrawable(getResources().getDrawable(R.drawable.not_selected));
		iv_m_three.setImageDrawable(getResources().getDrawable(R.drawable.not_selected));
		switch (option) {
		case 1:
			iv_m_one.setImageDrawable(getResources().getDrawable(R.drawable.selected));
			break;
		case 2:
			iv_m_two.setImageDrawable(getResources().getDrawable(R.drawable.selected));
			break;
		case 3:
			iv_m_three.setImageDrawable(getResources().getDrawable(R.drawable.selected));
			break;
		}
	}

	// 检查网络、产品和支付方式
	private void buyMemberPackage() {
		// The network check runs before product and payment validation, so the offline message
		// takes priority.
		if (!NetUtil.getInstance(this).isNetworkAvailable()) {
			ToastUtil.showMessage(getString(R.string.download_data_error));
			return;
		}
		// Payment starts only with a non-empty productId and a way of 1, 2 or 3; otherwise one of
		// the prompts is shown.
		if (TextUtils.isEmpty(productId) || (optionPayWay != 1 && optionPayWay != 3 && optionPayWay != 2)) {
			if (optionPayWay == 0 && TextUtils.isEmpty(productId)) {
				ToastUtil.showMessage("请选择支付方式");
			} else if (optionPayWay != 0 && TextUtils.isEmpty(productId)) {
				ToastUtil.showMessage("请选择购买产品");
			} else {
				ToastUtil.showMessage("请选择购买产品和对应的支付方式");
			}
		} else if (optionPayWay == 1) {
			// Each payment class receives this activity as the PayResult callback, which ends in
			// onSuccess or onFail.
			AlipayPay.getInstance(this).pay(productId, this);
		} else if (optionPayWay == 2) {
			WXPay.getInstance(this).pay(productId, this);
		} else {
			UnionPay.getInstance(this).pay(productId, this);
		}
	}

	// 微信支付结果处理，类型5为支付
	private void handleWXPayResult(BaseResponse br) {
		// Only a response of type 5 with error code 0 gets the success toast; the receiver
		// finishes the activity in every case.
		if (br.getRespType() == 5 && br.getErrCode() == 0) {
			Toast.makeText(this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(String values) {
		finish();
	}

	@Override
	public void onFail(String errorCode) {
		// The error code string is shown to the user as the message before closing.
		ToastUtil.showMessage(errorCode);
		finish();
	}

	private VipNotices getVipNotice(String preHandleId) {
		// May return null when no row matches; every caller checks before using the result.
		return SQLiteManager.getInstance().getNoticeVip(preHandleId);
	}

	private BroadcastReceiver BrodercaseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Filters on the same action string registered in bindView; the response travels as a
			// Serializable extra named "br".
			if (intent.getAction().equals("com.rentarix.icall.wxapi.MicroMsg.SDKSample.WXPayEntryActivity")) {
				BaseResponse br = (BaseResponse) intent.getSerializableExtra("br");
				handleWXPayResult(br);
				finish();
			}
		}
	};
}
