/*
 * Offers three ways to add a patient: manual entry, import from the phone's contacts, or scanning
 * a QR code. bindView reads the add type from the launching intent, picks the action-bar title
 * from it and wires the three entry views. The same type is forwarded to whichever screen handles
 * the chosen method, including the QR scan result routed back through onActivityResult. initView
 * must run before any click or result callback, since both use views and the SCQrcodeRetAct
 * created there.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.util.SCQrcodeRetAct;
import com.rentarix.icall.utils.LogUtil;

public class DoctorAddSickActivity extends AbstractActivity implements View.OnClickListener
{
	private static final String TAG = DoctorAddSickActivity.class.getSimpleName();
	/**
	 * 添加类型（院内、院外、复诊），决定显示的标题
	 */
	public static final String TYPE_IN = "in";
	public static final String TYPE_OUT = "out";
	public static final String TYPE_ICALL = "";	
	public static final String INTENT_PARAM_TYPE = "DoctorAddSickActivity.add.sick.type";
	public static final String TAG_TYPE = "add_type";
	private View mVAddByWrite;
	private View mVAddByPhoneContact;
	private View mVAddByQrcode;
	private View mVLine;
	private SCQrcodeRetAct mSCQrcodeRetAct;
	/**
	 * Starts as TYPE_IN, but bindView overwrites it with the TAG_TYPE extra, which is null when
	 * the extra is absent.
	 */
	private  String add_type = TYPE_IN;

	@Override
	protected int getLayoutID()
	{
		return R.layout.consult_add_sick;
	}

	@Override
	protected void bindView()
	{
		// The type is read under TAG_TYPE but forwarded under INTENT_PARAM_TYPE. Screens opened
		// from here therefore read a different key than callers of this screen supply.
		add_type = getIntent().getStringExtra(TAG_TYPE);
		if(TYPE_IN.equals(add_type)){
			setActionbar(R.string.consult_add_sick_in, true, false);
		}else if(TYPE_OUT.equals(add_type)){
			setActionbar(R.string.consult_add_sick_out, true, false);
		}else if(TYPE_ICALL.equals(add_type)){
			setActionbar(R.string.consult_add_sick_i, true, false);
		}else{
			// Reached when the extra is missing (null) or unknown. No title is set, but the screen
			// still opens and forwards that value unchanged.
			LogUtil.i(TAG, "patient type is woring!");
		}
		initView();
	}
	
	private void initView()
	{
		mVLine = findViewById(R.id.consult_add_sick_line);
		mVAddByWrite = findViewById(R.id.newly_added_by_write);
		mVAddByPhoneContact = findViewById(R.id.newly_added_by_phonecontact);
		mVAddByQrcode = findViewById(R.id.newly_added_by_qrcode);
		
		mVAddByWrite.setOnClickListener(this);
		mVAddByPhoneContact.setOnClickListener(this);
		mVAddByQrcode.setOnClickListener(this);
		
		// The helper is given this activity so it can start the scan for a result. That result
		// comes back through this activity's onActivityResult.
		mSCQrcodeRetAct = new SCQrcodeRetAct(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent=new Intent();
		intent.putExtra(INTENT_PARAM_TYPE, add_type);
		
		switch (v.getId())
		{
		// 新增患者
		case R.id.newly_added_by_write:
			intent.setClass(this, PatientNewActivity.class);
			startActivity(intent);
			break;
		// 通讯录添加患者
		case R.id.newly_added_by_phonecontact:
			intent.setClass(this, ImportSicksByBook.class);
			startActivity(intent);
			break;
		// 扫一扫添加
		case R.id.newly_added_by_qrcode:
			// Scanning goes through the helper rather than startActivity, so its result returns to
			// onActivityResult below instead of opening a screen directly.
			mSCQrcodeRetAct.startActForRet();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent retIntent)
	{
		// A null result intent (for example a cancelled scan) is passed on without the type. Any
		// non-null result gets the add type attached first.
		if(retIntent!=null){
			retIntent.putExtra(INTENT_PARAM_TYPE, add_type);
		}
		
		mSCQrcodeRetAct.onActivityResult(requestCode, resultCode, retIntent);
	}
	
}
