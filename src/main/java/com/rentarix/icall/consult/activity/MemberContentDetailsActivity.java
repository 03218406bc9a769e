/*
 * Shows the details of one membership service, passed in the intent as a VipContent. It fills the
 * title, description and remark, then adds one row per item in the service content string. If no
 * VipContent arrives, the activity finishes at once.
 */
package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.VipContent;

/**
 * 会员服务条款详情
 *<P></P>
 */
public class MemberContentDetailsActivity extends Activity {

    private TextView mServiceContentTitleTv;
    private TextView mServiceContentExplainTv;
    private TextView mServiceContentRemarkTv;
    private LinearLayout mServiceContentLinear;
    private VipContent mVipContent;
    private LayoutInflater mLayoutInflater;

    public static final String EXTRA_NAME = "VipContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_content_details);
        
        // Clears the window background so the parts of the screen the layout does not cover show
        // whatever is behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        if(getIntent() != null) {
            // The extra key is EXTRA_NAME; callers must put a serializable VipContent under it.
            mVipContent = (VipContent) getIntent().getSerializableExtra(EXTRA_NAME);
        }
        initView();
        // Must follow initView, because updateData writes to the views it looks up.
        updateData(mVipContent);
    }

    protected void initView() {
        mServiceContentTitleTv = (TextView) findViewById(R.id.member_details_title);
        mServiceContentLinear = (LinearLayout) findViewById(R.id.member_details_entry);
        mServiceContentExplainTv = (TextView) findViewById(R.id.member_details_explain);
        mServiceContentRemarkTv = (TextView) findViewById(R.id.member_details_remark);

        mLayoutInflater = LayoutInflater.from(MemberContentDetailsActivity.this);
    }

    private void updateData(VipContent vipContent) {
        if(vipContent == null) {
            finish();
            return;
        }
        mServiceContentTitleTv.setText(vipContent.getServiceName());
        mServiceContentExplainTv.setText(vipContent.getDescription());
        mServiceContentRemarkTv.setText(vipContent.getRemark());

        // Items are separated by "-": for "A-B--C" the split gives A, B, an empty string and C,
        // and createEntryLine skips the empty one, adding three rows.
        String[] serviceContent = vipContent.getServiceContent().split("-");
        //循环插入TextView
        createEntryLine(serviceContent);
    }

    private void createEntryLine(String[] serviceContent) {
        if(serviceContent == null || serviceContent.length <= 0)
            return;

        for(int i = 0; i < serviceContent.length; ++i) {
            if(TextUtils.isEmpty(serviceContent[i]))
                continue;

            ViewGroup rootView = (ViewGroup)mLayoutInflater.inflate(R.layout.item_member_details_entry, null, false);
            if(rootView != null) {
                // The row layout's second child must be the TextView that holds the item text.
                TextView tv = (TextView) rootView.getChildAt(1);
                tv.setText(serviceContent[i]);
                // Rows are appended in the order of the split, after any views already in the
                // container.
                mServiceContentLinear.addView(rootView);
            }
        }
    }
}
