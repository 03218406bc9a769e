/*
 * Shows the patient comments for a doctor passed in the intent: an average-grade banner, a count
 * line and a list of individual ratings. bindView reads the doctor, sets up the action bar and
 * views, then initData requests the doctor's call bills through HttpsConnect while a loading
 * dialog is shown. The response callback stores and sorts the list and posts a message to
 * mHandler. handleMessage dismisses the dialog and either fills EstimateAdapter or shows an error
 * toast. A missing doctor or grade swaps the whole content for the empty-comments layout.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.adapter.AdapterBase2;
import com.rentarix.icall.consult.bean.CallBill;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.cb.HttpResponse2;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.DateComparator;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.Collections;
import java.util.List;

/**
 * 患者评价
 */
public class MyDoctorComment extends AbstractActivity {
    private ImageView mAverageIv;
    private TextView mAverageTv;
    private TextView mGeneralTv;
    private ListView mLv;
    private EstimateAdapter mAdapter;
    private List<CallBill> mListEstimate;
    private Doctor mDoctor;
    /**
     * Message codes that the request callback posts to mHandler.
     */
    private final int WAHT_UPDATE = 0;
    private final int WAHT_ERROR = 1;
    
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case android.R.id.home:
		finish();
		break;
	default:
		break;
	}
	return super.onOptionsItemSelected(item);
}


    /**
     * Created while the activity is constructed, so it is bound to the main looper. The callback
     * only posts messages here, which keeps adapter and view updates on the UI thread whatever
     * thread the response arrives on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for both outcomes and pairs with the showLoadingDialog call in initData.
            dismissLoadingDialog();
            switch (msg.what) {
            case WAHT_UPDATE:
                ToastUtil.showMessage(getString(R.string.my_doctor_comment_success));
                mAdapter.setDatas(mListEstimate);
                // An empty list leaves the count line hidden; 4 bills, for example, fill
                // general_comment with 4.
                if (mListEstimate != null && mListEstimate.size() > 0) {
                    mGeneralTv.setText(String.format(getString(R.string.general_comment), mListEstimate.size()));
                    mGeneralTv.setVisibility(View.VISIBLE);
                }
                break;
            case WAHT_ERROR:
                ToastUtil.showMessage(R.string.my_doctor_comment_error);
                break;
            }
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_doctor_comment;
    }

	@Override
	protected void bindView() {
		// mDoctor may stay null, and initData then treats it like a doctor without a grade.
		if (null != getIntent()) {
			mDoctor = (Doctor) getIntent().getSerializableExtra("doctor");
		}
		setActionbarIcon(false);
		setActionbarTitle(R.string.patients_comment);
		setActionbarArrowView(true);
		initView();
		initData();
	}

    private void initData() {
        // The list needs both a doctor and a non-empty grade; the request is keyed by the doctor's
        // phone number.
        if (null != mDoctor && !TextUtils.isEmpty(mDoctor.getGrade())) {
            setAverageViewData();
            mAdapter = new EstimateAdapter(this);
            mLv.setAdapter(mAdapter);
            showLoadingDialog();
            HttpsConnect.getInstance().reqQueryCallBills(
                    mDoctor.getPhone(),
                    true,
                    new HttpResponse2<List<CallBill>>() {

                        public void onResponse(boolean isOk, String ret,
                                List<CallBill> t) {
                            if (isOk) {
                                mListEstimate = t;
                                // Sorted with DateComparator before the handoff, so the adapter
                                // shows rows in that order.
                                Collections.sort(mListEstimate, new DateComparator());
                                mHandler.sendEmptyMessage(WAHT_UPDATE);
                            } else {
                                mHandler.sendEmptyMessage(WAHT_ERROR);
                            }
                        }
                   });
        } else {
            // Replaces the whole content view, so the views found in initView are no longer on
            // screen.
            setContentView(R.layout.empty_patients_comment);
        }
    }

    private void initView() {
        mAverageIv = (ImageView) findViewById(R.id.my_comment_average_iv);
        mAverageTv = (TextView) findViewById(R.id.my_comment_average_tv);
        mGeneralTv= (TextView) findViewById(R.id.my_comment_general_tv);
        mLv = (ListView) findViewById(R.id.estimate_lv);
    }

    /**
     * Binds each CallBill to a row: init finds the row's views into a Holder, and process fills
     * them from mDatas, the list given through setDatas.
     */
    class EstimateAdapter extends AdapterBase2<CallBill, EstimateAdapter.Holder> {
        /**
         * Grade codes from CallBill.getGrade: "1" maps to the five-star image, "2" to four stars
         * and "3" to three.
         */
        public static final String FIVESTAR = "1";
        public static final String FOURSTAR = "2";
        public static final String THREESTAR = "3";

        EstimateAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayout() {
            return R.layout.consult_evaluate_item_1_6;
        }

        class Holder {
            ImageView estimateStars;
            TextView estimateTitle;
            TextView estimateContent;
            TextView estimateTime;
        }

        @Override
        protected Holder init(int position, View v) {
            Holder holder = new Holder();
            holder.estimateStars = find(R.id.comment_stars_iv, v);
            holder.estimateTitle = find(R.id.comment_name_tv, v);
            holder.estimateContent = find(R.id.comment_content_tv, v);
            holder.estimateTime = find(R.id.comment_time_tv, v);
            return holder;
        }

        @Override
        protected void process(int position, Holder h) {
        	CallBill cb=mDatas.get(position);
        	String grade=cb.getGrade();
        	int resId=-1;
            if (FIVESTAR.equals(grade)) {
                resId=R.drawable.comment_content_5;
            } else if (FOURSTAR.equals(grade)) {
                resId=R.drawable.comment_content_4;
            }else if(THREESTAR.equals(grade)){
            	resId=R.drawable.comment_content_3;
            }
            // A grade outside these three leaves the star image as the layout or an earlier row
            // left it.
            if (-1!=resId)
            	h.estimateStars.setImageResource(resId);
            // An empty name, description or end time makes that view INVISIBLE, so it keeps its
            // space in the row.
            if (TextUtils.isEmpty(cb.getName())) {
                h.estimateTitle.setVisibility(View.INVISIBLE);
            } else {
                h.estimateTitle.setVisibility(View.VISIBLE);
                h.estimateTitle.setText(cb.getName());
            }
            if (TextUtils.isEmpty(cb.getDescription())) {
                h.estimateContent.setVisibility(View.INVISIBLE);
            } else {
                h.estimateContent.setVisibility(View.VISIBLE);
                h.estimateContent.setText(cb.getDescription());
            }
            if (TextUtils.isEmpty(cb.getEndTime())) {
                h.estimateTime.setVisibility(View.INVISIBLE);
            } else {
                h.estimateTime.setVisibility(View.VISIBLE);
                h.estimateTime.setText(updateTime(cb.getEndTime()));
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also dismisses the dialog when the activity closes before the response arrives.
        dismissLoadingDialog();
    }

    /**
     * 显示评价
     */
    private void setAverageViewData() {
        if (!TextUtils.isEmpty(mDoctor.getGrade())) {
        	int imgResId=-1;
        	int strResId=-1;
            // Grades "1" and "2" pick the five- and four-star banner, and any other non-empty
            // grade falls back to three stars. Every branch sets both ids, so the -1 checks below
            // never skip.
            if (mDoctor.getGrade().equals("1")) {
                imgResId = R.drawable.average_my_comment_5;
                strResId= R.string.average_comment_5;
            } else if (mDoctor.getGrade().equals("2")) {
                imgResId = R.drawable.average_my_comment_4;
                strResId = R.string.average_comment_4;
            } else {
                imgResId = R.drawable.average_my_comment_3;
                strResId = R.string.average_comment_3;
            }
            if (-1!=imgResId)
           	 mAverageIv.setBackgroundResource(imgResId);
           if (-1!=strResId)
           	 mAverageTv.setText(this.getString(strResId));
        } else {
            setContentView(R.layout.empty_patients_comment);
        }

    }

    /**
     * Rewrites "Y-M-D h:m:s" as "Y年M月D日 h:m". Splitting on "-" gives Y, M and "D h:m:s", which
     * become "Y年M月D h:m:s". Splitting that on the space gives "Y年M月D" and "h:m:s"; 日 is appended
     * to the first part, and the second part is cut before its last colon, giving "h:m". A string
     * lacking "-" or ":", or splitting into other part counts, comes back wholly or partly
     * unchanged.
     */
    private String updateTime(String s) {
        if (null != s && s.length() > 0 && s.contains("-") && s.contains(":")) {
            String[] ss = s.split("-");
            if (ss.length == 3) {
                s = ss[0] + "年" + ss[1] + "月" + ss[2];
                ss = s.split(" ");
                if (ss.length == 2) {
                    s = ss[0] + "日";
                    s = s + " " + ss[1].substring(0, ss[1].lastIndexOf(":"));
                }
            }
            LogUtil.v(s);
        }
        return s;
    }

}
