package com.rentarix.icall.consult.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.DoctorHSActivity;
import com.rentarix.icall.consult.activity.SetPriceOnProjectActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.VipPrice;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The doctor's health services (page 0 of DoctorHSActivity): one row per member level with its
 * price and an open/closed switch. A row opens the price and items of that level
 * (SetPriceOnProjectActivity with ID, LEVEL and doctorVoip); the list is read again on return.
 */
public class DoctorHSFragment extends BaseFragment {
	private ListView mListView;
	private TextView mEmpty;
	private String mDoctorVoip;
	private List<VipPrice> mPrices = new ArrayList<VipPrice>();
	private PriceAdapter mAdapter = new PriceAdapter();
	private Handler mMain = new Handler(Looper.getMainLooper());

	@Override
	protected int getFragment() {
		return R.layout.fragment_doctor_hs;
	}

	@Override
	protected void initView() {
		super.initView();
		Bundle args = getArguments();
		mDoctorVoip = args != null ? args.getString("doctorVoip") : null;
		if (TextUtils.isEmpty(mDoctorVoip)) {
			mDoctorVoip = Global.getVoip();
		}
		mListView = (ListView) findView(R.id.hs_list);
		mEmpty = (TextView) findView(R.id.hs_empty);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VipPrice price = mPrices.get(position);
				Intent intent = new Intent(getActivity(), SetPriceOnProjectActivity.class);
				intent.putExtra("ID", price.getId());
				intent.putExtra("LEVEL", level(price));
				intent.putExtra("doctorVoip", mDoctorVoip);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		((DoctorHSActivity) getActivity()).setOnActivityClick(new DoctorHSActivity.OnActivityClick() {
			@Override
			public void onActionBarLeftClick() {
				getActivity().finish();
			}

			@Override
			public void onBackClick() {
				getActivity().finish();
			}
		});
		query();
	}

	private int level(VipPrice price) {
		try {
			return Integer.parseInt(price.getLevel());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void query() {
		startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorVoip", mDoctorVoip);
		HttpsConnect2.getInstance().request(SCRequest.QUERY_HEALTH_SERVICE_LIST_1_7, params, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest request) {
				final List<VipPrice> list = SCParser.queryHealthServiceList(request.getContent());
				mMain.post(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						show(list);
					}
				});
			}

			@Override
			public void onError(String reason) {
				mMain.post(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						ToastUtil.showMessage(R.string.query_error);
					}
				});
			}
		});
	}

	private void show(List<VipPrice> list) {
		if (!isAdded()) {
			return;
		}
		mPrices = list != null ? list : new ArrayList<VipPrice>();
		mAdapter.notifyDataSetChanged();
		mEmpty.setVisibility(mPrices.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Opens or closes a level; the switch goes back if the server refuses. */
	private void openOrClose(final VipPrice price, final boolean open) {
		startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vipPriceId", price.getId());
		params.put("isOpen", open ? SCParser.YES : SCParser.NO);
		HttpsConnect2.getInstance().request(SCRequest.OPEN_OR_CLOSE_VIP_1_7, params, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest request) {
				boolean ok = false;
				try {
					ok = SCParser.CODE_SUCCESS.equals(SCParser.getCode(request.getContent()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				done(ok);
			}

			@Override
			public void onError(String reason) {
				done(false);
			}

			private void done(final boolean ok) {
				mMain.post(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						if (ok) {
							price.setIsOpen(open ? SCParser.YES : SCParser.NO);
						} else {
							ToastUtil.showMessage(R.string.update_error);
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	class PriceAdapter extends BaseAdapter {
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
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_doctor_hs, parent, false);
			}
			final VipPrice price = mPrices.get(position);
			int name;
			switch (level(price)) {
			case 1:
				name = R.string.mem_level_jewel;
				break;
			case 2:
				name = R.string.mem_level_gold;
				break;
			case 3:
				name = R.string.mem_level_silver;
				break;
			default:
				name = R.string.call_text;
				break;
			}
			((TextView) convertView.findViewById(R.id.hs_level)).setText(name);
			((TextView) convertView.findViewById(R.id.hs_group)).setText(price.getServiceGroupName());
			((TextView) convertView.findViewById(R.id.hs_price)).setText(
					getString(R.string.hs_price, price.getMoney() == null ? "" : price.getMoney()));
			ToggleButton open = (ToggleButton) convertView.findViewById(R.id.hs_open);
			open.setOnCheckedChangeListener(null);
			open.setChecked(SCParser.YES.equals(price.getIsOpen()));
			open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					openOrClose(price, isChecked);
				}
			});
			return convertView;
		}
	}
}
