/*
 * Shows the service package passed in through the intent, lets the user pick one of three payment
 * channels, and starts a purchase for it. Tapping pay sends buyService with the chosen channel
 * code, and the network callback posts a message to mPost. handleMessage closes the loading dialog
 * and hands the returned order content to the Alipay, WeChat or UnionPay helper, all sharing the
 * mPayResult callback. mSelectedPay is read twice: once to build the channel code and again when
 * the reply is dispatched. Broadcasts registered in initView report the WeChat result or the end
 * of an Alipay payment, and either can close the screen.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.consult.bean.BaseResponse;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.ServiceInfo;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.pay.AlipayPay;
import com.rentarix.icall.pay.UnionPay;
import com.rentarix.icall.pay.WXPay;
import com.rentarix.icall.pay.util.Key;
import com.rentarix.icall.pay.util.PayResult;
import com.rentarix.icall.utils.ToastUtil;

public class ServiceBagDetailActivity extends BaseActivity {
    
    /**
     * Intent extra key for the Serializable ServiceInfo read in initView; without a ServiceInfo
     * under this key the activity finishes at once.
     */
    public static final String SERVICE_INFO = "serviceInfo";

    private ServiceInfo mInfo;

    private TextView mName;
    private TextView mPrice;
    private TextView mDesc;
    private TextView mLongTime;
    private Button mPay;

    private LinearLayout mAlipay;
    private LinearLayout mWxpay;
    private LinearLayout mUnionpay;

    private ImageView mAlipaySelected;
    private ImageView mWxpaySelected;
    private ImageView mUnionpaySelected;

    /**
     * Channel codes kept in mSelectedPay; the pay button maps them to the strings "0", "1" and "2"
     * sent to the server.
     */
    public final int ALIPAY = 0;
    public final int WXPAY = 1;
    public final int UNIONPAY = 2;
    private int mSelectedPay = ALIPAY;

    /**
     * Shared HTTP client instance used by pay() for the buyService request.
     */
    private HttpsConnect2 req = HttpsConnect2.getInstance();

    /**
     * One callback given to every payment helper: success shows a fixed message, and failure shows
     * the error text the helper passes back.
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

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_service_bag_detail;
    }

    @Override
    protected void initView() {
        setActionbarTitle(R.string.service_bag_detail_title);
        setActionbarShow(true);
        setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActionbarMenuViewVisible(false);

        // Returning right after finish() skips register() and init(), so no receivers are
        // registered and no views are bound for a missing ServiceInfo.
        mInfo = (ServiceInfo) getIntent().getSerializableExtra(SERVICE_INFO);
        if (mInfo == null) {
            finish();
            return;
        }

        // Cached in the field declared below and sent as the buyer id by pay().
        userId = CASApplication.getInstance().getUserInfo().getUserId();

        // Subscribes to the two actions that handleReceive tells apart.
        register(new String[] {
                "com.rentarix.icall.wxapi.MicroMsg.SDKSample.WXPayEntryActivity",
                "com.rentarix.icall.action_alia_pay_finished" });

        init();
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        String action = intent.getAction();
        // The WeChat broadcast carries a BaseResponse under the "br" extra, which
        // handleWXPayResult checks before closing.
        if (action.equals("com.rentarix.icall.wxapi.MicroMsg.SDKSample.WXPayEntryActivity")) {
            BaseResponse br = (BaseResponse) intent.getSerializableExtra("br");
            handleWXPayResult(br);
        }else if("com.rentarix.icall.action_alia_pay_finished".equals(action)){
            // The Alipay-finished broadcast closes the screen without looking at any result.
            finish();
        }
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

        // The guard skips the redraw when the tapped channel is already selected; the other two
        // listeners follow the same pattern.
        mAlipay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSelectedPay != ALIPAY)
                    selectedPay(ALIPAY);
            }
        });

        mWxpay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSelectedPay != WXPAY)
                    selectedPay(WXPAY);
            }
        });

        mUnionpay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSelectedPay != UNIONPAY)
                    selectedPay(UNIONPAY);
            }
        });

        mPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The initial "0" is replaced in every branch: ALIPAY gives "0", WXPAY gives "1",
                // and any other value gives "2".
                String payType = "0";
                if (mSelectedPay == ALIPAY) {
                    payType = "0";
                } else if (mSelectedPay == WXPAY) {
                    payType = "1";
                } else {
                    payType = "2";
                }

                pay(payType);

            }
        });

        updateView();
    }

    private void updateView() {
        mName.setText(mInfo.getServiceName());
        // The cast drops the fraction, so a price of 99.9 shows as "99元".
        mPrice.setText(((int) mInfo.getPrice()) + "元");
        mDesc.setText(mInfo.getDescription());

        mLongTime.setText(ServiceInfo.getShowLongTime(mInfo.getLongTime()));
    }

    /**
     * Sets exactly one of the three indicator images to selected for a known code, then records
     * the choice that the pay button and handleMessage read later.
     */
    private void selectedPay(int selected) {
        if (selected == ALIPAY) {
            mAlipaySelected.setImageResource(R.drawable.selected);
            mWxpaySelected.setImageResource(R.drawable.not_selected);
            mUnionpaySelected.setImageResource(R.drawable.not_selected);
        } else if (selected == WXPAY) {
            mAlipaySelected.setImageResource(R.drawable.not_selected);
            mWxpaySelected.setImageResource(R.drawable.selected);
            mUnionpaySelected.setImageResource(R.drawable.not_selected);
        } else if (selected == UNIONPAY) {
            mAlipaySelected.setImageResource(R.drawable.not_selected);
            mWxpaySelected.setImageResource(R.drawable.not_selected);
            mUnionpaySelected.setImageResource(R.drawable.selected);
        }
        mSelectedPay = selected;
    }

    private void pay(String payType) {
        // The dialog stays up until handleMessage calls closedLoadingDialog, which happens for
        // both the success and the error message.
        showLoadingDialog();
        // The arguments are the user id, the service id, the channel code, the app version and the
        // literal "0".
        req.buyService(userId, mInfo.getServiceId(), payType,
                Key.getAppVersion(), "0", new HttpResponse() {

                    @Override
                    public void onSuccess(SCRequest response) {
                        // Only non-empty content is treated as an order payload; an empty reply
                        // takes the same error path as a failed request.
                        if (!TextUtils.isEmpty(response.getContent())) {
                            // Results go through mPost so that closing the dialog and starting the
                            // payment helper run in handleMessage.
                            Message msg = new Message();
                            msg.what = WHAT_BUG_SERVICE_SUCCESS;
                            msg.obj = response.getContent();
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
     * Only a response whose type is 5 and whose error code is 0 shows success and closes the
     * screen; any other response is ignored and the screen stays open.
     */
    private void handleWXPayResult(BaseResponse br) {
        // 5 is the WeChat pay response type
        if (br.getRespType() == 5
                && br.getErrCode() == 0) {
            ToastUtil.showMessage(R.string.pay_success);
            finish();
        }
    }

    /**
     * Message codes sent by pay() and switched on in handleMessage.
     */
    private final int WHAT_BUG_SERVICE_SUCCESS = 0;
    private final int WHAT_BUG_SERVICE_ERROR = 1;

    private String userId;

    @SuppressLint("HandlerLeak")
    private Handler mPost = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closedLoadingDialog();

            switch (msg.what) {
                case WHAT_BUG_SERVICE_SUCCESS:
                    // The helper is chosen from mSelectedPay as it stands when the reply arrives,
                    // and msg.obj is the content string set in pay().
                    if (mSelectedPay == ALIPAY) {
                        AlipayPay.getInstance(ServiceBagDetailActivity.this)
                                .pay((String) msg.obj, mPayResult);
                    } else if (mSelectedPay == WXPAY) {
                        WXPay.getInstance(ServiceBagDetailActivity.this).pay(
                                (String) msg.obj, mPayResult);
                    } else if (mSelectedPay == UNIONPAY) {
                        UnionPay.getInstance(ServiceBagDetailActivity.this)
                                .pay((String) msg.obj, mPayResult);
                    }
                    break;
                case WHAT_BUG_SERVICE_ERROR:
                    ToastUtil.showMessage(R.string.service_bag_error);
                    break;

                default:
                    break;
            }
        }
    };
}
