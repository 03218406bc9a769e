/*
 * Shows one paid membership record, passed in the intent under KEY_PAY_DETAIL, laid out
 * differently for the two sides of the payment. bindView reads the record and the current account.
 * A doctor sees the patient's name with income labels. Anyone else sees the doctor's name, duty
 * and department, plus a head image downloaded asynchronously. Both then get the membership
 * period, level text and icon, and amount; the download callback hands the bitmap to onView, which
 * applies it on the UI thread.
 */
package com.rentarix.icall.consult.activity;

import android.graphics.Bitmap;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.IncomeDetailItem;
import com.rentarix.icall.consult.cb.IImageDown;
import com.rentarix.icall.consult.util.ConsultImageUtil;
import com.rentarix.icall.utils.Global;

public class PayDetailActivity extends AbstractActivity implements View.OnClickListener {

	private static final String TAG = PayDetailActivity.class.getSimpleName();
	
	public static final String KEY_PAY_DETAIL = "pay_detail";
	
	private ActionBar mActionBar;
	
	private View mLayoutPatient;
	
	private View mLayoutDoctor;
	
	private ImageView mImgDtrHead;
	
	private TextView mTxtMoney;
	
	/**
	 * 患者名称
	 */
	private TextView mTxtPatName;
	
	/**
	 * 医生名称
	 */
	private TextView mTxtDtrName;
	
	/**
	 * 职位 - 科室
	 */
	private TextView mTxtLevleDept;
	
	/**
	 * 开通时间 结束时间
	 */
	private TextView mTxtMemDate;
	
	/**
	 * 会员类型
	 */
	private TextView mTxtMemLevel;
	
	/**
	 * 会员类型图片
	 */
	private ImageView mImgMemLevel;
	
	/**
	 * 消费金额
	 */
	private TextView mTxtJinE;
	
	private IncomeDetailItem detail;

	@Override
	protected int getLayoutID() {
		return R.layout.layout_pay_detail;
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
	
	@Override
	protected void bindView() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		//icon不显示
		setActionbarIcon(false);
		// With no record in the intent the method returns before any view is filled, leaving the
		// layout's defaults on screen.
		detail = (IncomeDetailItem) getIntent().getSerializableExtra(KEY_PAY_DETAIL);
		if(detail == null) {
			return;
		}
		mLayoutPatient = findViewById(R.id.layoutPatient);
		mLayoutDoctor = findViewById(R.id.layoutDoctor);
		mImgDtrHead = (ImageView) findViewById(R.id.imgHead);
		mTxtMoney = (TextView) findViewById(R.id.doctor_patient_money);
		ConsultInfo account = Global.consultUserInfo();
		// Without an account the screen closes; isDoctor decides which of the two layouts is
		// visible and which title and money label are used.
		if(account == null) {
			finish();
			return;
		} else  if(account.isDoctor()){
			mActionBar.setTitle(R.string.income_detail);
			mLayoutPatient.setVisibility(View.VISIBLE);
			mLayoutDoctor.setVisibility(View.GONE);
			mTxtPatName = (TextView) findViewById(R.id.txtPatientName);
			mTxtPatName.setText(detail.getSickName());
			mTxtMoney.setText(R.string.income_money);
		} else {
			mActionBar.setTitle(R.string.consume_detail);
			mLayoutPatient.setVisibility(View.GONE);
			mLayoutDoctor.setVisibility(View.VISIBLE);
			mTxtDtrName = (TextView) findViewById(R.id.txtDoctorName);
			mTxtMoney.setText(R.string.consume_money);
			mTxtLevleDept = (TextView) findViewById(R.id.txtLevelDepart);
			mTxtDtrName.setText(detail.getDoctorName());
			// String.valueOf turns a null duty into the text "null"; the department follows after
			// two spaces.
			mTxtLevleDept.setText(new StringBuilder(String.valueOf(detail.getDuty())).append("  ").append(detail.getDepart()).toString());
			if(!TextUtils.isEmpty(detail.getWebPhoto())) {
				// The download reports back through onDownload, which may not run on the UI
				// thread, so onView posts the image update.
				ConsultImageUtil.downLoad(detail.getWebPhoto(), new IImageDown() {
					@Override
					public void onDownload(String url, Bitmap img) {
						onView(img);
					}
				});
			}
		} 
		
		mTxtMemDate = (TextView) findViewById(R.id.txtMemDate);
		mTxtMemLevel = (TextView) findViewById(R.id.txtMemLevel);
		mImgMemLevel = (ImageView) findViewById(R.id.imgMemLevel);
		mTxtJinE = (TextView) findViewById(R.id.txtJinE);
		String startTime = detail.getStartTime();
		String endTime = detail.getEndTime();

		// Keeps the first ten characters and turns "-" into "/", so a value shaped "YYYY-MM-DD
		// hh:mm:ss" becomes "YYYY/MM/DD"; a non-empty value shorter than ten characters makes
		// delete throw.
		if(!TextUtils.isEmpty(startTime)) {
			startTime = new StringBuffer(detail.getStartTime()).delete(10, detail.getStartTime().length()).toString().replace("-", "/");
		}
		if(!TextUtils.isEmpty(endTime)) {
			endTime = new StringBuffer(detail.getEndTime()).delete(10, detail.getEndTime().length()).toString().replace("-","/");
		}
		// An empty time is left as it is, so a missing start or end shows as an empty side, or as
		// "null" when the value is null, around the "-".
		mTxtMemDate.setText(new StringBuilder(String.valueOf(startTime)).append("-").append(endTime).toString());
		// Level codes outside "1" to "4", or an empty level, leave the text and icon as the layout
		// defines them.
		if(!TextUtils.isEmpty(detail.getLevel())) {
			/**
			 *【1：钻石会员；2：金牌会员；3：银牌会员；4：免费顾问】
			 */
			if("1".equals(detail.getLevel())) {
				mTxtMemLevel.setText(R.string.mem_level_jewel);
				//钻石
				mImgMemLevel.setImageResource(R.drawable.icon_diamonds);
			} else if("2".equals(detail.getLevel())) {
				mTxtMemLevel.setText(R.string.mem_level_gold);
				//金牌
				mImgMemLevel.setImageResource(R.drawable.icon_gold_medal);
			} else if("3".equals(detail.getLevel())) {
				mTxtMemLevel.setText(R.string.mem_level_silver);
				//银牌
				mImgMemLevel.setImageResource(R.drawable.icon_silver_medal);
			} else if("4".equals(detail.getLevel())) {
				mTxtMemLevel.setText(R.string.mem_level_advisory);
				//免费顾问
				mImgMemLevel.setImageResource(R.drawable.icon_advisory);
			}
		}
		// Concatenating with "" turns the amount into text whatever its type.
		mTxtJinE.setText(""+detail.getCostMoney());
	
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * A null bitmap is ignored and the current head image is kept.
	 */
	private void onView(final Bitmap img) {
		if(img != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mImgDtrHead.setImageBitmap(img);
				}
			});
		}
	}

}
