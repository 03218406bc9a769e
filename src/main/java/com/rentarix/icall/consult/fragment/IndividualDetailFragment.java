/*
 * Shows another user's profile and lets the signed-in user connect with them, call them, message
 * them or open their QR code screen. onActivityCreated reads the target ids from the arguments and
 * wires the buttons. Each onResume shows a progress dialog and fetches the profile into mM.
 * Network callbacks never touch the UI directly: they post a code to the mPost handler, which
 * stores mM through ContactService, refreshes the views and closes the dialog. The call, message,
 * QR and settings actions all read mM, so they depend on a load having succeeded.
 */
package com.rentarix.icall.consult.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.DetailSettingActivity;
import com.rentarix.icall.consult.activity.MyCodeUI;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.OtherUserInfoResult;
import com.rentarix.icall.consult.bean.Result;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.BaseFragment;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.utils.CallUtil;
import com.rentarix.icall.utils.ToastUtil;

/**
 * 功能：个人详情
 */
public class IndividualDetailFragment extends BaseFragment {

	private RelativeLayout mHead;
	private ImageView mPhoto;
	private TextView mName;
	private ImageView mSex;
	private ImageButton mQrcode;
	private Button mSolicitude;
	private Button mCall;
	private Button mMsg;
	/**
	 * Ids of the profile on screen, taken from the "connetId" and "otherVoipId" arguments; userId
	 * is the signed-in user's own id, sent with every request.
	 */
	private String otherUserId = "";
	private String otherVoipId = "";
	private String userId = "";
	/**
	 * Profile from the last successful load; null before that and again after onDestroy.
	 */
	private MailListBean mM;
	private HttpsConnect2 req = HttpsConnect2.getInstance();
	private CustomProgressDialog mDialog;
	/**
	 * Message codes switched on by mPost, so the four values must stay distinct.
	 */
	private final int WHAT_SOLICITUDE_SUCCESS = 0;
	private final int WHAT_SOLICITUDE_ERROR = 1;
	private final int WHAT_USERINFO_SUCCESS = 2;
	private final int WHAT_USERINFO_ERROR = 3;
	/**
	 * Argument "ifConnect" (0 when absent), passed unchanged to the profile query.
	 */
	private int ifConnect;

	@SuppressLint("HandlerLeak")
	private Handler mPost = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SOLICITUDE_SUCCESS:
				if (mM == null) break;
				// Sets status 2, the same value the click sent to the server, before storing the
				// bean; the progress dialog is left open here and closed in onUpdateUI's 201045
				// branch.
				mM.setConnectStatus(2);
				ContactService.getInstance().insertMailListOrUpdateConnetStatus(mM, IndividualDetailFragment.this);
				break;
			case WHAT_SOLICITUDE_ERROR:
				dismiss();
				ToastUtil.showMessage(R.string.solicitude_error);
				break;
			case WHAT_USERINFO_SUCCESS:
				if (mM == null) break;
				// Saves the fresh profile locally before drawing it, then closes the dialog that
				// onResume opened.
				ContactService.getInstance().insertOrUpdateMailList(mM, IndividualDetailFragment.this);
				updateView();
				dismiss();
				break;
			case WHAT_USERINFO_ERROR:
				// A failed load leaves nothing to show, so the host activity is closed after the
				// toast.
				dismiss();
				ToastUtil.showMessage(R.string.query_error);
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			default:
				break;
		}
		}

	};

	/**
	 * 显示进度
	 */
	private void show() {
		// Dismisses any earlier dialog before creating a new one, so only one stays on screen.
		dismiss();
		mDialog = CustomProgressDialog.createDialog(getActivity());
		mDialog.show();
	}

	/**
	 * 消失进度
	 */
	private void dismiss() {
		// Nulling mDialog after dismissing makes repeated calls harmless.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public static IndividualDetailFragment newInstance(Bundle args) {
		// Copies the caller's bundle, so the fragment keeps its own Bundle object as arguments.
		Bundle bundle = new Bundle(args);
		IndividualDetailFragment fragment = new IndividualDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_individual_detail;
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// Key 201045 carries a Long id: above zero shows the connect-success toast, zero or below
		// shows the error toast.
		if (document.getRequestKey().equals("201045")) {
			dismiss();
			long id = (Long) document.getObject();
			if (id > 0) {
				ToastUtil.showMessage(R.string.sollcitude_individual_success);
			} else {
				ToastUtil.showMessage(R.string.sollcitude_individual_error);
			}
		} else if (document.getRequestKey().equals("201052")) {
			long id = (Long) document.getObject();
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Missing arguments fall back to empty ids and 0.
		otherUserId = getArguments().getString("connetId", "");
		otherVoipId = getArguments().getString("otherVoipId", "");
		ifConnect = getArguments().getInt("ifConnect",0);
		userId = CASApplication.getInstance().getUserInfo().getUserId();
		// Listens for the detail-settings action, which handleReceiver turns into a screen launch.
		registerReceiver(new String[] { "com.rentarix.icall.action_detail_setting" });
		init();
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);

		if (intent != null) {
			if (intent.getAction().equals("com.rentarix.icall.action_detail_setting")) {
				Intent i = new Intent(this.getActivity(), DetailSettingActivity.class);
				// Passes whatever mM holds at that moment, which is null if no load has finished
				// yet.
				i.putExtra("mail_list_bean", mM);
				this.getActivity().startActivity(i);
			}
		}
	}

	private void init() {
		mHead = (RelativeLayout) findViewById(R.id.detail_head);
		mPhoto = (ImageView) findViewById(R.id.detail_photo);
		mName = (TextView) findViewById(R.id.detail_name);
		mSex = (ImageView) findViewById(R.id.detail_sex);
		mQrcode = (ImageButton) findViewById(R.id.detail_qr_code);
		mSolicitude = (Button) findViewById(R.id.detail_solicitude);
		mCall = (Button) findViewById(R.id.detail_call);
		mMsg = (Button) findViewById(R.id.detail_information);
		mQrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getQrCodeActivity();
			}
		});
		mSolicitude.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
      // The dialog opened here is closed by the error path of mPost or by onUpdateUI on success.
      show();
				req.updateConnectStatus(userId, otherUserId, "2", new HttpResponse() {

					@Override
					public void onSuccess(SCRequest response) {
						Result r = SCParser.getRecommend(response.getContent());
						// Only a parsed result of exactly 1 counts as success; any other value
						// takes the error path.
						if (r.getResult() == 1) {
							mPost.sendEmptyMessage(WHAT_SOLICITUDE_SUCCESS);
						} else {
							mPost.sendEmptyMessage(WHAT_SOLICITUDE_ERROR);
						}
					}

					@Override
					public void onError(String reason) {
						mPost.sendEmptyMessage(WHAT_SOLICITUDE_ERROR);
					}
				});
			}
		});
		mCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both ids come from mM, so the button needs a loaded profile.
				CallUtil.getInstances().sendMsg(new String[] { mM.getUserId(), mM.getVoipId() }, getActivity());
			}
		});
		mMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CCPAppManager.startIMessageActivity(getActivity(), 0, mM.getVoipId(), mM.getPhone(), mM.getUserName(), null, null);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
    // The profile is reloaded on every resume, so returning from another screen shows current
    // data.
    show();
		getOtherUserInfo();
	}

	/**
	 * 查询个人信息
	 */
	private void getOtherUserInfo() {
		req.getOtherUserInfo(userId, otherUserId, otherVoipId,ifConnect, new HttpResponse() {

			@Override
			public void onSuccess(SCRequest response) {
				OtherUserInfoResult ur = SCParser.getOtherUserInfo(response.getContent());
				if (ur == null || ur.getUser() == null) { // no such user: the server's refusal
					onError(response.getContent());
					return;
				}
				MailListBean m = MailListBean.getMailListBean(ur);
				// mM is replaced before the message is sent so that the handler reads the new
				// bean.
				mM = m;
				mPost.sendEmptyMessage(WHAT_USERINFO_SUCCESS);
			}

			@Override
			public void onError(String reason) {
				mPost.sendEmptyMessage(WHAT_USERINFO_ERROR);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismiss();
		// Clearing the bean makes a load that finishes after destruction end in the handler.
		mM = null;
	}

	private void updateView() {

		if (mM == null) {
			// With no profile the screen cannot be filled, so the activity is closed.
			getActivity().finish();
			return;
		}
		mName.setText(mM.getUserName());

		// Sex 0 shows the male icon; any other value shows the female icon.
		if (mM.getSex() == 0) {
			mSex.setImageResource(R.drawable.icon_male);
		} else {
			mSex.setImageResource(R.drawable.icon_female);
		}
		CacheManager.inflateHead(mM.getPhoto(), mPhoto, R.drawable.default_photo2, true, null, true);
		mHead.setVisibility(View.VISIBLE);
		// Status 1 means already connected: the connect button is hidden and the detail_end view
		// is shown; any other status shows the button.
		if (mM.getConnectStatus() == 1) {
			getVis();
		} else {
			mSolicitude.setVisibility(View.VISIBLE);
			findViewById(R.id.detail_end).setVisibility(View.GONE);
		}
	}

	private void getVis() {
		mSolicitude.setVisibility(View.GONE);
		findViewById(R.id.detail_end).setVisibility(View.VISIBLE);
	}

	private void getQrCodeActivity() {
		// Copies the profile fields the QR screen needs into a User that is sent as "extra_data".
		User user = new User();
		user.setUserName(mM.getUserName());
		user.setSex(mM.getSex());
		user.setPhoto(mM.getPhoto());
		user.setHospital(mM.getHospital());
		user.setDepartment(mM.getDepartment());
		user.setVoipId(mM.getVoipId());
		user.setUserId(mM.getUserId());
		user.setIdentity(mM.getIdentity());
		Intent i = new Intent(getActivity(), MyCodeUI.class);
		i.putExtra("extra_data", user);
		getActivity().startActivity(i);
	}
}
