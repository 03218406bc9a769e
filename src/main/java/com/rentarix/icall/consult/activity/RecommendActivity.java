/*
 * Shows the logged-in user's recommendation record. It fetches the record for the phone number
 * from Global, then turns the reply into a MyPersonInfo tree. That tree holds the direct count,
 * the indirect count, the total money and one entry per first-level person, and it is handed to
 * RecommendUtil for display. A failed or empty reply still renders, with the values of an empty
 * Direct.
 */
package com.rentarix.icall.consult.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.MenuItem;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.cb.HttpResponse2;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.recommend.MyPersonInfo;
import com.rentarix.icall.consult.util.recommend.PersonInfo;
import com.rentarix.icall.consult.util.recommend.RecommendUtil;
import com.rentarix.icall.consult.util.recommend.entity.Direct;
import com.rentarix.icall.consult.util.recommend.entity.DirectPerson;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推荐<br/>
 */
public class RecommendActivity extends AbstractActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.recommend1;
	}
	@Override
	protected void bindView() {
		setActionbar(R.string.recommend_record, true,false);
		// Without a phone number no request can be made, so the screen closes right away.
		final String phone = Global.getPhoneNum();
		if(TextUtils.isEmpty(phone)){
			ToastUtil.showMessage("param of phone is empty");
			finish();
			return;
		}
		final Dialog dialog = CustomProgressDialog.createDialog(this, false);
		dialog.show();
		HttpsConnect.getInstance().reqGetRecommend(1, phone, new HttpResponse2<Direct>(){

			@Override
			public void onResponse(boolean isOk, String ret, Direct t) {
				// The dialog is closed whatever the outcome; on failure the toast is shown but
				// setData still runs, so the page renders from whatever Direct arrives, or an
				// empty one.
				dialog.dismiss();
				if(!isOk){
					ToastUtil.showMessage(R.string.consult_request_net_error1);
				}
				setData(t);
			}
			
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home closes the screen; the event is still passed on to super.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void setData(Direct data){
		if(data==null){// 无数据时用空对象填充
			data = new Direct();
		}
		// Counts and money are stored as strings, so a first-level count of 3 becomes "3".
		final MyPersonInfo datas = new MyPersonInfo();
		datas.setDirectPersonNum(String.valueOf(data.getFirstLvlCounts()));
		datas.setIndirectPersonNum(String.valueOf(data.getSecondLvlCounts()));
		datas.setMoney(String.valueOf(data.getTotalMoney()));
		// The name is set only when it is non-empty; otherwise MyPersonInfo keeps its own default.
		String name = Global.consultUserInfo().getName();
		if(!TextUtils.isEmpty(name)){
			datas.setName(name);
		}
		List<PersonInfo> tmp = new ArrayList<PersonInfo>();
		// Each first-level person becomes an entry holding name, money and phone; second-level
		// people appear only as a count.
		for(DirectPerson dp:data.getFirstLvlList()){
			MyPersonInfo p = new MyPersonInfo();
			p.setName(dp.getFirstLvlName());
			p.setMoney(dp.getFirstMoney());
			p.setPhoneNum(dp.getFirstLvlPhone());
			tmp.add(p);
		}
		datas.setDirectly(tmp);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// RecommendUtil is built on the main thread and given this activity along with the
				// finished data.
				RecommendUtil ru = new RecommendUtil(RecommendActivity.this);
				ru.setDatas(datas);
			}
		});
		
	}
	
}
