package com.rentarix.icall.consult.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.MyAssistantActivity;
import com.rentarix.icall.consult.activity.SelectFromPhoneContacts;
import com.rentarix.icall.consult.bean.JSONResultField;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.util.HashMap;

/**
 * Inviting an assistant (page 2 of MyAssistantActivity): a phone number typed in or picked from
 * the phone book (SelectFromPhoneContacts, relayed by the activity as ADD_ASSISTANT_ACTION) is
 * sent as an invitation.
 */
public class MyAssistantAddFragment extends BaseFragment implements View.OnClickListener {
	public static final String ADD_ASSISTANT_ACTION = "com.rentarix.icall.action_add_assistant";
	private EditText mPhone;
	private Handler mMain = new Handler(Looper.getMainLooper());

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String phone = intent.getStringExtra(SelectFromPhoneContacts.SELECTEDRECOMMEND);
			if (phone != null && mPhone != null) {
				mPhone.setText(CheckUtil.handlePhone(phone));
			}
		}
	};

	@Override
	protected int getFragment() {
		return R.layout.fragment_my_assistant_add;
	}

	@Override
	protected void initView() {
		super.initView();
		mPhone = (EditText) findView(R.id.et_phone);
		findView(R.id.btn_select_contact).setOnClickListener(this);
		findView(R.id.btn_invite).setOnClickListener(this);
		// Kept while the page exists: the picked contact arrives before the page resumes.
		getActivity().registerReceiver(mReceiver, new IntentFilter(ADD_ASSISTANT_ACTION));
	}

	@Override
	public void onResume() {
		super.onResume();
		MyAssistantFragment.bindActionBar((MyAssistantActivity) getActivity(), 2);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_contact:
			Intent intent = new Intent(getActivity(), SelectFromPhoneContacts.class);
			intent.putExtra(SelectFromPhoneContacts.REQUEST_DIRECTION, 2);
			getActivity().startActivityForResult(intent, MyAssistantActivity.REQUEST_CODE_CONTACT);
			break;
		case R.id.btn_invite:
			invite(mPhone.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	private void invite(String phone) {
		if (TextUtils.isEmpty(phone) || !CheckUtil.checkMDN(phone)) {
			ToastUtil.showMessage(R.string.assistant_phone_error);
			return;
		}
		startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorVoip", Global.getVoip());
		params.put("helperPhone", phone);
		HttpsConnect2.getInstance().request(SCRequest.INVITE_HELPER_1_6, params, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest request) {
				JSONResultField result = SCParser.parserInviteHelper(request.getContent());
				final boolean ok = result != null && SCParser.CODE_SUCCESS.equals(result.getCode());
				mMain.post(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						ToastUtil.showMessage(ok ? R.string.assistant_invite_success : R.string.assistant_invite_fail);
						if (ok && isAdded()) {
							((MyAssistantActivity) getActivity()).replaceFragment(0, null);
						}
					}
				});
			}

			@Override
			public void onError(String reason) {
				mMain.post(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						ToastUtil.showMessage(R.string.assistant_invite_fail);
					}
				});
			}
		});
	}
}
