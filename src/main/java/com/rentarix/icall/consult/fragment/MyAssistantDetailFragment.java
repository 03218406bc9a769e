package com.rentarix.icall.consult.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.MyAssistantActivity;
import com.rentarix.icall.consult.bean.Helper;
import com.rentarix.icall.consult.bean.JSONResultField;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.ChattingMessageUtil;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.ToastUtil;


/**
 * One assistant (page 1 of MyAssistantActivity, argument Helper.TAG): head, name and phone, a
 * message button and removing him from the doctor's assistants.
 */
public class MyAssistantDetailFragment extends BaseFragment implements View.OnClickListener {
	private Helper mHelper;
	private Handler mMain = new Handler(Looper.getMainLooper());

	@Override
	protected int getFragment() {
		return R.layout.fragment_my_assistant_detail;
	}

	@Override
	protected void initView() {
		super.initView();
		Bundle args = getArguments();
		mHelper = args != null ? (Helper) args.getSerializable(Helper.TAG) : null;
		findView(R.id.btn_send_msg).setOnClickListener(this);
		findView(R.id.btn_delete).setOnClickListener(this);
		if (mHelper != null) {
			CacheManager.inflateHead(mHelper.getWebPhotoPath(), (ImageView) findView(R.id.assistant_head),
					R.drawable.default_head, true);
			((TextView) findView(R.id.assistant_name)).setText(mHelper.getHelperName());
			((TextView) findView(R.id.assistant_phone)).setText(mHelper.getPhone());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MyAssistantFragment.bindActionBar((MyAssistantActivity) getActivity(), 1);
	}

	@Override
	public void onClick(View v) {
		if (mHelper == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_send_msg:
			ChattingMessageUtil.openChatroom(mHelper.getHelperVoip(), mHelper.getPhone(), mHelper.getHelperName(), getActivity());
			break;
		case R.id.btn_delete:
			delete();
			break;
		default:
			break;
		}
	}

	private void delete() {
		startProgressDialog();
		HttpsConnect.getInstance().deleteAgentDoctor(mHelper.getAssDocRelationId(), new HttpResponse() {
			@Override
			public void onSuccess(SCRequest request) {
				JSONResultField result = SCParser.parserDeleteHelperOnMyAssistant(request.getContent());
				final boolean ok = result != null && SCParser.CODE_SUCCESS.equals(result.getCode());
				mMain.post(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
						ToastUtil.showMessage(ok ? R.string.assistant_delete_success : R.string.assistant_delete_fail);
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
						ToastUtil.showMessage(R.string.assistant_delete_fail);
					}
				});
			}
		});
	}
}
