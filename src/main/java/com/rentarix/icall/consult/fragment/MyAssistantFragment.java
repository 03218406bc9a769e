package com.rentarix.icall.consult.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.MyAssistantActivity;
import com.rentarix.icall.consult.bean.Helper;
import com.rentarix.icall.consult.bean.JSONResultField;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * My assistants (page 0 of MyAssistantActivity): the doctor's assistants from the server; a tap
 * opens the assistant's detail page.
 */
public class MyAssistantFragment extends BaseFragment {
	private ListView mListView;
	private TextView mEmpty;
	private List<Helper> mHelpers = new ArrayList<Helper>();
	private HelperAdapter mAdapter = new HelperAdapter();
	private Handler mMain = new Handler(Looper.getMainLooper());

	@Override
	protected int getFragment() {
		return R.layout.fragment_my_assistant;
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (ListView) findView(R.id.assistant_list);
		mEmpty = (TextView) findView(R.id.assistant_empty);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
				args.putSerializable(Helper.TAG, mHelpers.get(position));
				((MyAssistantActivity) getActivity()).replaceFragment(1, args);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		bindActionBar((MyAssistantActivity) getActivity(), 0);
		query();
	}

	/**
	 * The action bar of a page of MyAssistantActivity: on the list (page 0) back closes and the
	 * right item opens page 2; on the other pages back returns to the list.
	 */
	static void bindActionBar(final MyAssistantActivity act, final int page) {
		act.menuVisibility(page);
		act.setMyAssistantActivityClick(new MyAssistantActivity.MyAssistantActivityClick() {
			@Override
			public void onActionBarLeftClick() {
				onBackClick();
			}

			@Override
			public void onActionBarRightClick() {
				if (page == 0) {
					act.replaceFragment(2, null);
				}
			}

			@Override
			public void onActionBarRightVisibility(MenuItem menuItem) {
				menuItem.setVisible(page == 0);
			}

			@Override
			public void onBackClick() {
				if (page == 0) {
					act.finish();
				} else {
					act.replaceFragment(0, null);
				}
			}
		});
	}

	private void query() {
		startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorVoip", Global.getVoip());
		HttpsConnect2.getInstance().request(SCRequest.QUERY_MY_DOCTOR_HELPER_LIST, params, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest request) {
				final JSONResultField result = SCParser.parserMyHelperList(request.getContent());
				if (result == null || !SCParser.CODE_SUCCESS.equals(result.getCode())) {
					onError(null);
					return;
				}
				mMain.post(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						show(result.getHelper());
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

	private void show(List<Helper> helpers) {
		if (!isAdded()) {
			return;
		}
		mHelpers = helpers != null ? helpers : new ArrayList<Helper>();
		mAdapter.notifyDataSetChanged();
		mEmpty.setVisibility(mHelpers.isEmpty() ? View.VISIBLE : View.GONE);
	}

	class HelperAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mHelpers.size();
		}

		@Override
		public Object getItem(int position) {
			return mHelpers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_my_assistant, parent, false);
			}
			Helper h = mHelpers.get(position);
			CacheManager.inflateHead(h.getWebPhotoPath(), (ImageView) convertView.findViewById(R.id.assistant_head),
					R.drawable.default_head, true);
			((TextView) convertView.findViewById(R.id.assistant_name)).setText(h.getHelperName());
			((TextView) convertView.findViewById(R.id.assistant_phone)).setText(h.getPhone());
			return convertView;
		}
	}
}
