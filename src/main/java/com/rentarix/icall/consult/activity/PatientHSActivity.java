package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.VipPrice;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.util.SysMsgUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 健康服务 (patient side): the open member levels of the doctor in extra "doctor" (known by voip id).
 * A level is bought in ConsultPayActivity: as the answer to the doctor's invitation ("VipFlag"
 * "doctor_patient", the doctor carries the notice's pre-handle id, flag "2") or directly
 * ("patient", flag "0").
 */
public class PatientHSActivity extends AbstractActivity {

	private Doctor mDoctor;
	private List<VipPrice> mPrices = new ArrayList<VipPrice>();
	private LevelAdapter mAdapter = new LevelAdapter();

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_doctor_hs;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.set_healthy_service, true, false);
		mDoctor = (Doctor) getIntent().getSerializableExtra("doctor");
		if (mDoctor == null) {
			finish();
			return;
		}
		ListView list = (ListView) findViewById(R.id.hs_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				buy(mPrices.get(position));
			}
		});
		query();
	}

	private void query() {
		showLoadingDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorVoip", mDoctor.getVoipid());
		HttpsConnect2.getInstance().request(SCRequest.QUERY_HEALTH_SERVICE_LIST_1_7, params, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest request) {
				dismissLoadingDialog();
				final List<VipPrice> open = new ArrayList<VipPrice>();
				List<VipPrice> all = SCParser.queryHealthServiceList(request.getContent());
				if (all != null) {
					for (VipPrice price : all) {
						if (SCParser.YES.equals(price.getIsOpen())) {
							open.add(price);
						}
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPrices = open;
						mAdapter.notifyDataSetChanged();
						findViewById(R.id.hs_empty).setVisibility(open.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}

			@Override
			public void onError(String reason) {
				dismissLoadingDialog();
				ToastUtil.showMessage(R.string.query_error);
			}
		});
	}

	private void buy(VipPrice price) {
		Intent intent = new Intent(this, ConsultPayActivity.class);
		intent.putExtra("priceId", price.getId());
		intent.putExtra("month", "1");
		intent.putExtra("price", price.getMoney());
		if (TextUtils.isEmpty(mDoctor.getPreHandleOrderId())) {
			intent.putExtra("flag", "0");
			intent.putExtra("photoPath", mDoctor.getPhoto());
			intent.putExtra("name", mDoctor.getName());
			intent.putExtra("duty", mDoctor.getDuty());
		} else {
			intent.putExtra("flag", "2");
			intent.putExtra("preHandleId", mDoctor.getPreHandleOrderId());
			intent.putExtra("serviceContent", price.getServiceGroupName());
		}
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class LevelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPrices.size();
		}

		@Override
		public Object getItem(int position) {
			return mPrices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_doctor_hs, parent, false);
				convertView.findViewById(R.id.hs_open).setVisibility(View.GONE);
			}
			VipPrice price = mPrices.get(position);
			((TextView) convertView.findViewById(R.id.hs_level)).setText(SysMsgUtil.transferLevel(price.getLevel()));
			((TextView) convertView.findViewById(R.id.hs_group)).setText(price.getServiceGroupName());
			((TextView) convertView.findViewById(R.id.hs_price)).setText(getString(R.string.hs_price, price.getMoney()));
			return convertView;
		}
	}
}
