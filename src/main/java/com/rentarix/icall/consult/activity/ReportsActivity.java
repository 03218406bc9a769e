/*
 * Web screen for filling in or viewing follow-up records. getUrl sets up the WebView and action
 * bar from intent extras and picks the page, and getParams_2 builds the page's query from those
 * extras and the local phone number. Page script can call NotifyDoctor.notifyFinishRecord, which
 * rebroadcasts the given record id as CASIntent.INTENT_NOTIFYDOCTOR.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractWeb;
import com.rentarix.icall.consult.util.FollowUpUtil;
import com.rentarix.icall.utils.CASIntent;
import com.rentarix.icall.utils.Global;

/**
 * 用于处理：填写电子病历功能界面
 * */
public class ReportsActivity extends AbstractWeb {
		
	public static final String CATRECORD = "ReportsActivity.catrecord";//在别的界面是否处理病历的数据
	public static final String ISDOCTOR = "ReportsActivity.isdoctor";//是否是医生端进入
	public static final String OPPOSITENUM = "ReportsActivity.oppositenum";//对方的账号
	public static final String TITLEBARNAME = "ReportsActivity.titlebarname";//标题栏名称
	public static final String FollowUpRecordId = "ReportsActivity.FollowUpRecordId";//随访记录ID
	public static final String URL = "ReportsActivity.url";//链接

	private String followupRecordId;
	private boolean isCatRecord;
	private String url;

	@Override
	protected String getUrl() {
		// Besides returning the address, this sets the title, registers the JavaScript bridge, and
		// stores followupRecordId and isCatRecord, which getParams_2 later reads.
		mWebView.isGoback = false;
		mWebView.addJavascriptInterface(new JsCallJava(), "NotifyDoctor");
		Bundle datas = getIntent().getExtras();
		String titleBarName = datas.getString(TITLEBARNAME, getString(R.string.consult_title_followup));
		mActionBar.setTitle(titleBarName);
		followupRecordId = datas.getString(FollowUpRecordId);
		isCatRecord = datas.getBoolean(CATRECORD, false);
		url = datas.getString(URL);
		// When CATRECORD is true the fixed template list page is used and the URL extra is
		// ignored.
		return isCatRecord ? FollowUpUtil.Template1UrlList : url ;
	}

	class JsCallJava {
		@JavascriptInterface
		public void notifyFinishRecord(String followupRecordId) {
			Log.e("JsCallJava", followupRecordId);
			Intent intent = new Intent() ;
			intent.setAction(CASIntent.INTENT_NOTIFYDOCTOR);
			intent.putExtra(FollowUpRecordId, followupRecordId) ;
			sendBroadcast(intent);
		}
	}
	
	@Override
	protected String getParams_2() {
		// A record id takes precedence, then catalogue mode, then the doctor/patient pair. Record
		// id 42 gives "id=42". With no id, no CATRECORD, isDoctor true, own number A and other
		// number B, it gives "doctor_phone=A&sick_phone=B". Otherwise it returns an empty string.
		Bundle datas = getIntent().getExtras();
		boolean isDoctor = datas.getBoolean(ISDOCTOR, false);
		String oppositeNum = datas.getString(OPPOSITENUM, "");
		String myNum = Global.getPhoneNum();
		String params = "";
		if (!TextUtils.isEmpty(followupRecordId)) {
			params = "id=" + followupRecordId;
		} else if (isCatRecord) {
			// In catalogue mode only one side is queried, falling back to the local number when no
			// other number was passed.
			params = isDoctor ? ("doctor_phone=" + (TextUtils.isEmpty(oppositeNum) ? myNum : oppositeNum))
					: ("sick_phone=" + (TextUtils.isEmpty(oppositeNum) ? myNum : oppositeNum));
		} else if (!TextUtils.isEmpty(oppositeNum)) {
			String doctor = isDoctor ? myNum : oppositeNum;
			String sick = isDoctor ? oppositeNum : myNum;
			params = "doctor_phone=" + doctor + "&sick_phone=" + sick;
		}
		return params ;
	}
	
	
}
