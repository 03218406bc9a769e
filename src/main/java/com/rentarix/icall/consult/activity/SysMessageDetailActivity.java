package com.rentarix.icall.consult.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.HelpersNotice;
import com.rentarix.icall.consult.bean.ResponseCode;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.VipNotices;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.NetUtil;
import com.rentarix.icall.consult.util.RequestHSActivityUtils;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.util.SysMsgUtil;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.pay.AlipayPay;
import com.rentarix.icall.pay.UnionPay;
import com.rentarix.icall.pay.WXPay;
import com.rentarix.icall.pay.util.PayResult;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.utils.DateUtil;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.text.DecimalFormat;

/**
 * 系统通知详细页面
 */
public class SysMessageDetailActivity extends AbstractActivity implements View.OnClickListener, HttpResponse, PayResult{
	public static String ASSITANT = "com.rentarix.icall.action_assitant_info";
	public static String VIP = "com.rentarix.icall.action_vip_info";
	public static String MES_ASSITANT = "assitant";
	public static String MES_VIP = "vip";
	public static String B_AGREE = "agree";
	public static String B_REFUSE = "refuse";
	public static String B_AGREED = "agreed";
	public static String B_REFUSED = "refused";
	public static String B_FAILED = "failed";
	public static String INVITE = "invite";
	public static String APPLY = "apply";
	public static String DOCTOR = "doctor";
	public static String HELPER = "helper";
	public static String SICK = "sick";
	public static String TOP_MESSAGE = "通知详情: ";
	public static String TOP_LEVEL = "会员等级: ";
	public static String TOP_MONTH = "会员期限: ";
	public static String END_MONTH = "个月 ";
	public static String END_TIMES = "次 ";
	public static String TOP_MONEY = "￥";

	public static String PREHANDLEID = "preHandleId";
	public static String PROCESSSTATUS = "processStatue";
	/** 头像 */
	private ImageView iv_head;
	/** 支付方式按钮 */
	private ImageView iv_m_one;
	private ImageView iv_m_two;
	private ImageView iv_m_three;
	/** 布局*/
	private LinearLayout ll_paystyle;
	private LinearLayout ll_check_detail_add;
	
	private LinearLayout ll_stating;
	private LinearLayout ll_stated;
	private LinearLayout ll_check_detail;
	/** 立即支付 查看详情 */
	private Button bt_buy;
	private Button bt_check_detail;
	private Button bt_check_detail_add;
	/** 同意 拒绝 待处理 已处理 待支付 支付完成 等待支付*/
	private ImageView iv_agree;
	private ImageView iv_disagree;
	private TextView tv_stated;
	
	private MyReceiver mReceiver;
	/** 客户的名称 */
	private TextView tv_name;
	/** 通知详情 */
	private TextView tv_message_detail;
	/** 会员期限 会员等级 金额 */
	private TextView tv_level_detail;
	private TextView tv_money_detail;
	private TextView tv_duration_detail;
	/** 时间 */
	private TextView tv_time;
	/** 会员信息*/	
	private VipNotices mSysMessageVip;
	/** 助手信息*/
	private HelpersNotice mSysmessageAssitant;
	/** 弹出框Dialog*/
	private Dialog mDialog;
	/** Intent传过来的参数*/
	private String flag = "";
	private int optionPayWay = 1;	
	/** 会员套餐的ID*/
	private String priceId = "";
	/** 购买的时常*/
	private String duration = "";
	/** 订单的ID 主键ID  拒绝 同意使用*/
	private String preHandleId = "";
	/** 联系人的VOIP信息*/
	private String contactVoip = "";
	
	@Override
	protected int getLayoutID() {
		return R.layout.consult_sys_mes_detail;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.notice_detail, true, false);
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle = true;
		if(item.getItemId() == android.R.id.home){
			finish();
		}else{
			handle = super.onOptionsItemSelected(item);
		}
		return handle;
	}

	
	/**
	 * 初始化控件，读取Intent传过来的参数并加载数据，
	 * 注册会员和助手状态变化的广播
	 */
	protected void initView(){
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		tv_message_detail = (TextView) findViewById(R.id.tv_message_detail);
		tv_level_detail = (TextView) findViewById(R.id.tv_level_detail);
		tv_money_detail = (TextView) findViewById(R.id.tv_money_detail);
		tv_duration_detail = (TextView) findViewById(R.id.tv_duration_detail);
		
		ll_stating = (LinearLayout) findViewById(R.id.ll_stating);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		iv_disagree = (ImageView) findViewById(R.id.iv_disagree);
		
		ll_stated = (LinearLayout) findViewById(R.id.ll_stated);
		tv_stated = (TextView) findViewById(R.id.tv_stated);
		
		ll_check_detail = (LinearLayout) findViewById(R.id.ll_check_detail);
		bt_check_detail = (Button) findViewById(R.id.bt_check_detail);
		
		ll_check_detail_add = (LinearLayout) findViewById(R.id.ll_check_detail_add);
		bt_check_detail_add = (Button) findViewById(R.id.bt_check_detail_add);
		
		ll_paystyle = (LinearLayout) findViewById(R.id.ll_paystyle);
		iv_m_one = (ImageView) findViewById(R.id.iv_m_one);
		iv_m_two = (ImageView) findViewById(R.id.iv_m_two);
		iv_m_three = (ImageView) findViewById(R.id.iv_m_three);
		bt_buy = (Button) findViewById(R.id.buy);
		
		iv_agree.setOnClickListener(this);
		iv_disagree.setOnClickListener(this);
		bt_check_detail.setOnClickListener(this);
		bt_check_detail_add.setOnClickListener(this);
		iv_m_one.setOnClickListener(this);
		iv_m_two.setOnClickListener(this);
		iv_m_three.setOnClickListener(this);
		bt_buy.setOnClickListener(this);
		
		mDialog = CustomProgressDialog.createDialog(this);
		
		/** 获取Intent传递过来的参数*/
		flag = getIntent().getStringExtra("flag");
		preHandleId = getIntent().getStringExtra(PREHANDLEID);
		loadData();
		
		// The receiver reloads the page when member or helper state changes. It is unregistered in
		// onDestroy, so it must stay registered here for as long as the activity lives.
		mReceiver = new MyReceiver();
		IntentFilter mIFilter = new IntentFilter();
		mIFilter.addAction("com.rentarix.icall.intent.CASIntent.INTENT_IM_VIP_RECIVE");
		mIFilter.addAction("com.rentarix.icall.intent.CASIntent.INTENT_IM_HELPER_RECIVE");
		registerReceiver(mReceiver , mIFilter);
	}
	
	/**
	 * 状态改变 重新加载数据库 vip内容 或者 助手内容
	 */
	private void loadData(){
		// Which table is read, and which notice is loaded, depends only on the "flag" extra. Every
		// notice of that kind is marked read before the single record is fetched.
		if(flag != null && MES_VIP.equals(flag)){
			/** 全部设置成已读 会员信息*/
			SQLiteManager.getInstance().setIMSessionRead("system_vip_notice");
			SQLiteManager.getInstance().setAllVipRead();
			mSysMessageVip = getVipNotice(preHandleId);
		}else if(flag != null && MES_ASSITANT.equals(flag)){
			/** 全部设置成已读 助手信息*/
			SQLiteManager.getInstance().setIMSessionRead("system_help_notice");
			SQLiteManager.getInstance().setAllHelperRead();
			mSysmessageAssitant = getHelpersNotice(preHandleId);
		}else{
			// finish() does not return, so execution continues to the null checks below. With an
			// unknown flag neither notice is loaded in this call, and the activity finishes there.
			finish();
		}
		// The helper notice is checked first. A missing record, where the lookup by preHandleId
		// returns null, closes the page instead of showing an empty layout.
		if(mSysmessageAssitant!=null){
			showAssitantNotice();
		}else if(mSysMessageVip != null){
			showVipNotice();
		}else{
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		
	}
	
	/**
	 * Fills the page from a member notice. The action panel shown depends on the state from
	 * SysMsgUtil.transferMsgState together with who the contact is (sick or doctor) and whether
	 * the request was an invite or an apply.
	 */
	private void showVipNotice(){
		if(mSysMessageVip != null){
			String state = mSysMessageVip.getProcessStatus();
			int nState = SysMsgUtil.transferMsgState(state);
			
			String contactIndetify = mSysMessageVip.getContanctIndetify();
			
			String mRelationship = mSysMessageVip.getRelationShip();
			if(!TextUtil.isEmpty(mRelationship)){
				// Any relationship text that contains "invite", in any case, becomes "invite". The
				// check runs before "apply", so text containing both words counts as an invite.
				// Other text is kept as it is and matches neither branch below.
				if(mRelationship.toLowerCase().contains("invite")){
					mRelationship = "invite";
				}else if(mRelationship.toLowerCase().contains("apply")){
					mRelationship = "apply";
				}
			}
			String message = mSysMessageVip.getVipMsgContent();
			String sendMsgDate = mSysMessageVip.getUpdateTime();
			String contanctName = mSysMessageVip.getContanctName();
			
			contactVoip = mSysMessageVip.getContanctId();
			String headPath = mSysMessageVip.getWebPhotoPath();
			
			duration = mSysMessageVip.getMonth();
			String level = mSysMessageVip.getLevel();
			String costMonty = mSysMessageVip.getCostMoney();
			// Formats the cost with two decimals, so "12.5" becomes "12.50". A null or non-numeric
			// cost throws inside the try and is shown as "-9999.99".
			try{
				DecimalFormat m = new DecimalFormat();
				m.applyPattern("0.00");		
				costMonty = m.format(Double.valueOf(costMonty));
			}catch(Exception e){
				costMonty="-9999.99";
			}
			
			/** 如果消息是邀请的 购买的VIP类型 PriceId*/
			priceId = mSysMessageVip.getVipPriceId();
			/** 受邀 或者 申请的消息id  */
			preHandleId = mSysMessageVip.getPreHandleOrderId();
			
			showBasicInfo(contanctName,contactVoip,sendMsgDate,headPath,message);
			showVipContent();
			/** 等级4按次数计算期限 */
			if("4".equals(level)){
				tv_duration_detail.setText(TOP_MONTH+duration+END_TIMES);
			}else{
				tv_duration_detail.setText(TOP_MONTH+duration+END_MONTH);
			}
			tv_level_detail.setText(TOP_LEVEL+SysMsgUtil.transferLevel(level));
			if(!TextUtils.isEmpty(costMonty)){
			    tv_money_detail.setText(TOP_MONEY+costMonty);
			}
			// Each case first picks a panel with one of the show* helpers, then hides or changes
			// the member fields. The order matters because dismissVipContent hides all three
			// member fields.
			switch (nState) {
			case 0: // 待处理
				if(SICK.equals(contactIndetify) && INVITE.equals(mRelationship)){
					/*病人邀请医生**/
					showStated();
					tv_stated.setText(R.string.waiting_pay);
					dismissVipContent();
				}else if(SICK.equals(contactIndetify) && APPLY.equals(mRelationship)){
					/*病人申请医生，待处理**/
					showAgree();
					dismissVipContent();
				}else if(DOCTOR.equals(contactIndetify) && INVITE.equals(mRelationship)){
					showCheckDetail();
					dismissVipContent();
				}
				break;
			case 1: // 已同意
				if(SICK.equals(contactIndetify)){
					showStated();
					tv_level_detail.setVisibility(View.GONE);
					tv_stated.setText(R.string.waiting_pay);
				}else{
					showPay();
				}
				break;
			case 2: // 已拒绝
				showStated();
				tv_stated.setText(R.string.refused);
				if(SICK.equals(contactIndetify)){
					tv_level_detail.setVisibility(View.GONE);
					tv_money_detail.setVisibility(View.GONE);
				}else{
					dismissVipContent();
				}
				break;
			case 3: // 已支付
				if(SICK.equals(contactIndetify)){
					/*病人收 付款完成*/
					showStated();
					tv_stated.setText(R.string.payed);
					showStatedCheckDetail();
					tv_level_detail.setVisibility(View.GONE);
				}else{
					// For a doctor-side paid notice, level "5" also hides the member fields. Other
					// levels keep them visible.
					if("5".equals(level)){
						showStated();
						tv_stated.setText(R.string.payed);
						dismissVipContent();
					}else{
						showStated();
						tv_stated.setText(R.string.payed);
					}
				}
				break;
			case 4: // 支付超时
				showStated();
				tv_stated.setText(R.string.pay_overtime);
				dismissVipContent();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Fills the page from a helper notice. Member fields are always hidden here. Only states 0 to
	 * 2 change the panel; any other state leaves the layout as inflated.
	 */
	private void showAssitantNotice(){
		if(mSysmessageAssitant != null){
			String state = mSysmessageAssitant.getProcessStatus();
			int nState = SysMsgUtil.transferMsgState(state);
			
			String contactIndetify = mSysmessageAssitant.getContanctIndetify();
			
			String mRelationship = mSysmessageAssitant.getInviteType();
			if(!TextUtil.isEmpty(mRelationship)){
				if(mRelationship.toLowerCase().contains("invite")){
					mRelationship = "invite";
				}else if(mRelationship.toLowerCase().contains("apply")){
					mRelationship = "apply";
				}
			}
			String message = mSysmessageAssitant.getMessage();
			String sendMsgDate = mSysmessageAssitant.getSendMsgDate();
			String name = mSysmessageAssitant.getContanctName();
			String contactVoip = mSysmessageAssitant.getContanctId();
			String headPath = mSysmessageAssitant.getWebPhotoPath();
			
			showBasicInfo(name,contactVoip,sendMsgDate,headPath,message);
			dismissVipContent();
			switch (nState) {
			case 0: // 待处理
				// A helper's own pending invite only shows "waiting". Every other pending notice
				// gets the agree and refuse buttons.
				if(HELPER.equals(contactIndetify) && INVITE.equals(mRelationship)){
					showStated();
					tv_stated.setText(R.string.waiting);
				}else{
					showAgree();
				}
				break;
			case 1: // 已同意
				showStated();
				tv_stated.setText(R.string.agreed);
				break;
			case 2: // 已拒绝
				showStated();
				tv_stated.setText(R.string.refused);
				break;
			default:
				break;
			}
		}
	}
	
	private void showBasicInfo(String name,String contactVoip,String sendMsgDate,String headPath,String message){
		/** 昵称--voip--signature--头像 */
		String str_name = SysMsgUtil.getShowName(contactVoip, name);
		tv_name.setText(str_name);
		
		// Defaults to the current time. A sendMsgDate that is not a millisecond number is ignored
		// and the default stays.
		String time = DateUtil.getDateString(System.currentTimeMillis(), 5).trim();
		try{
			if (!TextUtils.isEmpty(sendMsgDate)) {
				time = DateUtil.getDateString(Long.valueOf(sendMsgDate), 5).trim();
			}
		}catch(Exception e){
		}
		tv_time.setText(time);
		tv_message_detail.setText(TOP_MESSAGE+message);
		CacheManager.inflateHead(headPath, iv_head,
				R.drawable.doctorhead, true);
	}
	
	/**
	 * The panel helpers each set all five containers, so exactly one panel is visible after a
	 * call, except showStatedCheckDetail, which shows two. A new panel must be added to every
	 * helper.
	 */
	private void showPay(){
		ll_check_detail.setVisibility(View.GONE);
		ll_check_detail_add.setVisibility(View.GONE);
		ll_paystyle.setVisibility(View.VISIBLE);
		ll_stated.setVisibility(View.GONE);
		ll_stating.setVisibility(View.GONE);
	}
	/**
	 * 功能：只显示查看详情布局
	 */
	private void showCheckDetail(){
		ll_check_detail.setVisibility(View.VISIBLE);
		ll_check_detail_add.setVisibility(View.GONE);
		ll_paystyle.setVisibility(View.GONE);
		ll_stated.setVisibility(View.GONE);
		ll_stating.setVisibility(View.GONE);
	}
	
	private void showAgree(){
		ll_check_detail.setVisibility(View.GONE);
		ll_check_detail_add.setVisibility(View.GONE);
		ll_paystyle.setVisibility(View.GONE);
		ll_stated.setVisibility(View.GONE);
		ll_stating.setVisibility(View.VISIBLE);
	}
	
	private void showStated(){
		ll_check_detail.setVisibility(View.GONE);
		ll_check_detail_add.setVisibility(View.GONE);
		ll_paystyle.setVisibility(View.GONE);
		ll_stated.setVisibility(View.VISIBLE);
		ll_stating.setVisibility(View.GONE);
	}
	/**
	 * 功能：显示处理状态和余额入口
	 */
	private void showStatedCheckDetail(){
		ll_check_detail.setVisibility(View.GONE);
		ll_check_detail_add.setVisibility(View.VISIBLE);
		ll_paystyle.setVisibility(View.GONE);
		ll_stated.setVisibility(View.VISIBLE);
		ll_stating.setVisibility(View.GONE);
	}
	/**
	 * 功能：显示View界面的时常    等级   金额
	 */
	private void showVipContent(){
		tv_duration_detail.setVisibility(View.VISIBLE);
		tv_level_detail.setVisibility(View.VISIBLE);
		tv_money_detail.setVisibility(View.VISIBLE);
	}
	
	private void dismissVipContent(){
		tv_duration_detail.setVisibility(View.GONE);
		tv_level_detail.setVisibility(View.GONE);
		tv_money_detail.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
        case R.id.iv_m_one:
            switchPayWayImage(1);
            break;
        case R.id.iv_m_two:
            switchPayWayImage(2);
            break;
        case R.id.iv_m_three:
            switchPayWayImage(3);
            break;
		// The progress dialog is shown before the request. onSuccess or onError dismisses it.
		case R.id.iv_disagree:
			/** 拒绝 */
			showDialog();
			if(!TextUtils.isEmpty(flag) && MES_VIP.equals(flag)){
				// The member request sends "refused" or "agreed", while the helper request sends
				// "refuse" or "agree". onSuccess matches on these same behavior values, so both
				// places must change together.
				HttpsConnect.getInstance().agreeOrRefuseVip(B_REFUSED, mSysMessageVip.getPreHandleOrderId(), this);
			}else if(!TextUtils.isEmpty(flag) && MES_ASSITANT.equals(flag)){
				HttpsConnect.getInstance().agreeOrRefuseAssitant(B_REFUSE, mSysmessageAssitant.getPreHandleId(), this);
			}
			break;
		case R.id.iv_agree:
			/** 同意 */
			showDialog();
			if(!TextUtils.isEmpty(flag) && MES_VIP.equals(flag)){
				HttpsConnect.getInstance().agreeOrRefuseVip(B_AGREED, mSysMessageVip.getPreHandleOrderId(), this);
			}else if(!TextUtils.isEmpty(flag) && MES_ASSITANT.equals(flag)){
				HttpsConnect.getInstance().agreeOrRefuseAssitant(B_AGREE, mSysmessageAssitant.getPreHandleId(), this);
			}
			break;
		case R.id.bt_check_detail:
			/**查看详情  用户*/
			RequestHSActivityUtils.setDToPOnPatientHSActivity(this, preHandleId, contactVoip);
			break;
		case R.id.bt_check_detail_add:
			/**打开余额页面*/
			Intent intent = new Intent(this, BalanceActivity.class);
			startActivity(intent);
			break;
        case R.id.buy:
            buyMemberPackage();
            break;
                default:
                        break;
		}
	}

    /**
     * Resets all three icons, then marks the chosen one. The option is stored before the icons
     * change, and a value outside 1 to 3 leaves every icon unselected.
     */
    private void switchPayWayImage(int option) {
        optionPayWay = option;
        iv_m_one.setImageDrawable(this.getResources().getDrawable(
                R.drawable.not_selected));
        iv_m_two.setImageDrawable(this.getResources().getDrawable(
                R.drawable.not_selected));
        iv_m_three.setImageDrawable(this.getResources().getDrawable(
                R.drawable.not_selected));
        switch (option) {
        case 1:
            iv_m_one.setImageDrawable(this.getResources().getDrawable(
                    R.drawable.selected));
            break;
        case 2:
            iv_m_two.setImageDrawable(this.getResources().getDrawable(
                    R.drawable.selected));
            break;
        case 3:
            iv_m_three.setImageDrawable(this.getResources().getDrawable(
                    R.drawable.selected));
            break;
        default:break;
        }
    }

    /**
     * Checks the network first. optionPayWay starts at 1 and is set only to 1 to 3 from onClick,
     * so the "choose a payment method" branch depends on it being 0.
     */
    private void buyMemberPackage() {
        NetUtil mNetUtil = NetUtil.getInstance(this);
        if (!mNetUtil.isNetworkAvailable()) {
            ToastUtil.showMessage(getString(R.string.download_data_error));
            return;
        }

        String preCardId = priceId;
        String month = duration;
        String vipOrderPreHandleId = preHandleId;
        
        // A non-empty priceId with payment method 1, 2 or 3 is paid with that provider; the answer
        // comes to onSuccess / onFail.
        if ((!TextUtils.isEmpty(preCardId) && optionPayWay == 1)
                || (!TextUtils.isEmpty(preCardId) && optionPayWay == 3)
                || (!TextUtils.isEmpty(preCardId) && optionPayWay == 2)) {
            if (optionPayWay == 1) {
                AlipayPay.getInstance(this).pay(preCardId, this);
            } else if (optionPayWay == 2) {
                WXPay.getInstance(this).pay(preCardId, this);
            } else {
                UnionPay.getInstance(this).pay(preCardId, this);
            }
        } else if (optionPayWay == 0
                && TextUtils.isEmpty(preCardId)) {
            ToastUtil.showMessage("请选择支付方式");
        } else if (optionPayWay != 0
                && TextUtils.isEmpty(preCardId)) {
            ToastUtil.showMessage("请选择购买产品");
        } else {
            ToastUtil.showMessage("请选择购买产品和对应的支付方式");
        }
    }

	@Override
	public void onSuccess(SCRequest mRequest) {
		// The dialog is dismissed only when the response parses to a non-null ResponseCode. A null
		// result or an exception leaves it showing.
		String jsonResult = mRequest.getContent();	
		try {
			ResponseCode mResponseCode = SCParser.getResponseCode(jsonResult);
			if (mResponseCode != null) {
				String updateTime = mResponseCode.getUpdateTime();
				String code = mResponseCode.getCode();
				String mException = mResponseCode.getException();
				dismissDialog();				
				if("success".equals(code)){
					// The request address and its "behavior" parameter decide which notice is
					// updated. The new status, the server update time and the read flag are
					// written to the database.
					if(SCRequest.AGREE_OR_REFUSE_VIP.equals(mRequest.getAddress())
									&& B_AGREED.equals(mRequest.getParams().get("behavior"))){
						mSysMessageVip.setProcessStatus(B_AGREED);
						mSysMessageVip.setUpdateTime(updateTime);
						mSysMessageVip.setIsRead(1);
						SQLiteManager.getInstance().updateNoticeVipState(mSysMessageVip);
					}else if(SCRequest.AGREE_OR_REFUSE_VIP.equals(mRequest.getAddress())
							&& B_REFUSED.equals(mRequest.getParams().get("behavior"))){
						mSysMessageVip.setProcessStatus(B_REFUSED);
						mSysMessageVip.setUpdateTime(updateTime);
						mSysMessageVip.setIsRead(1);
						SQLiteManager.getInstance().updateNoticeVipState(mSysMessageVip);
					}else if(SCRequest.AGREE_OR_REFUSE_HELPER.equals(mRequest.getAddress())
							&& B_AGREE.equals(mRequest.getParams().get("behavior"))){
						mSysmessageAssitant.setProcessStatus(B_AGREE);
						mSysmessageAssitant.setSendMsgDate(updateTime);
						mSysmessageAssitant.setIsRead(1);
						SQLiteManager.getInstance().updateNoticeAssitantState(mSysmessageAssitant);
					}else if(SCRequest.AGREE_OR_REFUSE_HELPER.equals(mRequest.getAddress())
							&& B_REFUSE.equals(mRequest.getParams().get("behavior"))){
						mSysmessageAssitant.setProcessStatus(B_REFUSE);
						mSysmessageAssitant.setSendMsgDate(updateTime);
						mSysmessageAssitant.setIsRead(1);
						SQLiteManager.getInstance().updateNoticeAssitantState(mSysmessageAssitant);
					}
				}else{
					// Known server exception texts are mapped to friendlier toasts. Any other text
					// is shown as it is.
					if(!TextUtils.isEmpty(mException) && mException.contains("保存数据失败")){
						ToastUtil.showMessage("后台已删除此条数据");
					}else if(!TextUtils.isEmpty(mException) && mException.contains("申请重复")){
						ToastUtil.showMessage("重复申请消息，更新可删除");
					}else{
						ToastUtil.showMessage(mResponseCode.getException());
					}
				}		
				// This broadcast goes out after both success and failure. The receiver in this
				// activity also listens for it, so loadData runs again and redraws from the
				// database.
				Intent mIntent =new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_HELPER_RECIVE");
				CCPAppManager.getContext().sendBroadcast(mIntent);
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
	}

	@Override
	public void onError(String mText) {
		dismissDialog();
		ToastUtil.showMessage(R.string.update_fail);
	}


	@Override
	public void onSuccess(String result) {
	}
	
	@Override
	public void onFail(String result){
		ToastUtil.showMessage(result);
	}
	/**
	 * 接收会员和助手状态发生改变的广播 重新加载数据
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads for either action. The reload reuses the current flag and preHandleId, and
			// by this point preHandleId holds the notice's order id.
			if("com.rentarix.icall.intent.CASIntent.INTENT_IM_VIP_RECIVE".equals(intent.getAction()) 
					|| "com.rentarix.icall.intent.CASIntent.INTENT_IM_HELPER_RECIVE".equals(intent.getAction())){
				loadData();
			}
		}
		
	}
	
	private HelpersNotice getHelpersNotice(String preHandleId) {
		HelpersNotice helpersNotice = SQLiteManager.getInstance()
				.getNoticeHelper(preHandleId);
		return helpersNotice;
	}

	private VipNotices getVipNotice(String preHandleId){
		VipNotices mVipNotice = SQLiteManager.getInstance().getNoticeVip(preHandleId);
		return mVipNotice;
	}
	/** 显示Dialog*/
	private synchronized void showDialog(){
		if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
	}
	/**移除Dialog*/
	private synchronized void dismissDialog(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}



}
