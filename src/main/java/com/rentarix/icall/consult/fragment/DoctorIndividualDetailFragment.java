/*
 * Loads another user's profile over the network and fills a doctor detail screen with it,
 * including up to three service packages and a link to the full service list. Each resume shows a
 * progress dialog and calls queryData; its callback turns the reply into mM and posts to the mPost
 * handler. The handler saves the contact through ContactService, then requests the service list,
 * and only when that request returns does it draw the profile and the service slots. Network
 * callbacks never touch views directly: they set mM or mInfos and post a message code, and mPost
 * does the view work. The solicitude button sends a connect-status update, and onUpdateUI reports
 * the outcome for request key 201045.
 */
package com.rentarix.icall.consult.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.DetailSettingActivity;
import com.rentarix.icall.consult.activity.DoctorServiceProductUI;
import com.rentarix.icall.consult.activity.MyCodeUI;
import com.rentarix.icall.consult.activity.ServiceBagDetailActivity;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.OtherUserInfoResult;
import com.rentarix.icall.consult.bean.Result;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.ServiceInfo;
import com.rentarix.icall.consult.bean.ServiceListResult;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.utils.CallUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.List;

public class DoctorIndividualDetailFragment extends com.rentarix.icall.ui.BaseFragment {

	private ImageView mPhoto, mSex, mQrcode, mAssess;
	private TextView mName, mDuty, mHos, mDepar, mSkills, mDsName1, mDsName2,
			mDsName3, mDsName4, mMoney1, mMoney2, mMoney3, mMoney4;
	/**
	 * Profile currently shown; null until the first user-info success and again after onDestroy,
	 * which is why most handler cases return early when it is null.
	 */
	private MailListBean mM;
	/**
	 * Service packages from the last successful service-list reply; slot clicks index into it, so
	 * slot N needs at least N entries.
	 */
	private List<ServiceInfo> mInfos;
	private LinearLayout mDsItem1, mDsItem2, mDsItem3, mDsItem4;
	private Button mSolicitude, mMsg, mCall;
	/**
	 * Read from the arguments (0 when absent) and passed unchanged to getOtherUserInfo.
	 */
	private int ifConnect;
	private CustomProgressDialog mDialog;
	private String otherUserId = "";
	private String otherVoipId = "";
	private String userId = "";

	/**
	 * Each call dismisses a dialog still showing from an earlier call, then creates a new dialog
	 * and stores it in mDialog.
	 */
	private void show() {
		dismiss();
		mDialog = CustomProgressDialog.createDialog(getActivity());
		mDialog.show();
	}

	private void dismiss() {
		// The reference is cleared only when the dialog was showing; a hidden dialog stays in
		// mDialog until the next show replaces it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public static DoctorIndividualDetailFragment newInstance(Bundle b) {
		// The Bundle copy constructor copies the caller's mappings, so later puts into b do not
		// change this fragment's arguments.
		Bundle bundle = new Bundle(b);
		DoctorIndividualDetailFragment fragment = new DoctorIndividualDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_individual_detail_doctor;
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// For key 201045 the result is a Long id: a positive id gives the success toast, while
		// zero or a negative id gives the error toast; either way the dialog opened by the
		// solicitude click is closed.
		if (document.getRequestKey().equals("201045")) {
			dismiss();
			long requestId = (Long) document.getObject();
			if (requestId > 0l)
				ToastUtil.showMessage(R.string.sollcitude_individual_success);
			else {
				ToastUtil.showMessage(R.string.sollcitude_individual_error);
			}
		} else if (document.getRequestKey().equals("201052")) {
			long r = (Long) document.getObject();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Missing argument keys fall back to empty strings, so the request is then sent with empty
		// ids.
		otherUserId = getArguments().getString("connetId", "");
		otherVoipId = getArguments().getString("otherVoipId", "");
		ifConnect = getArguments().getInt("ifConnect", 0);
		userId = CASApplication.getInstance().getUserInfo().getUserId();
		// Once registered, this action makes handleReceiver open the settings screen.
		registerReceiver(new String[] { "com.rentarix.icall.action_detail_setting" });
		init();
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if (intent != null
				&& intent.getAction().equals(
						"com.rentarix.icall.action_detail_setting")) {
			// The extra carries whatever mM holds at that moment, including null if the profile
			// has not loaded yet.
			Intent i = new Intent(getActivity(), DetailSettingActivity.class);
			i.putExtra("mail_list_bean", mM);
			getActivity().startActivity(i);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads both profile and service list, so returning from any screen this
		// fragment opens refreshes the data.
		show();
		queryData();
	}

	private void queryData() {
		req.getOtherUserInfo(userId, otherUserId, otherVoipId, ifConnect,
				new HttpResponse() {

					@Override
					public void onSuccess(SCRequest response) {
						OtherUserInfoResult ur = SCParser
								.getOtherUserInfo(response.getContent());
						if (ur == null || ur.getUser() == null) { // no such user: the server's refusal
							onError(response.getContent());
							return;
						}
						// The field is set on the callback's thread; the message below moves all
						// further work onto mPost.
						MailListBean m = MailListBean.getMailListBean(ur);
						mM = m;
						mPost.sendEmptyMessage(WHAT_USERINFO_SUCCESS);

					}

					@Override
					public void onError(String reason) {
						mPost.sendEmptyMessage(WHAT_USERINFO_ERROR);
					}
				});
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With mM cleared, replies arriving after destruction hit the null checks in mPost and
		// change nothing.
		dismiss();
		mM = null;
	}

	/**
	 * A shared instance, set when the fragment is constructed and so ready before
	 * onActivityCreated triggers any request.
	 */
	private HttpsConnect2 req = HttpsConnect2.getInstance();

	private void init() {
		mPhoto = (ImageView) findViewById(R.id.ds_photo);
		mName = (TextView) findViewById(R.id.ds_name);
		mSex = (ImageView) findViewById(R.id.ds_sex);
		mQrcode = (ImageView) findViewById(R.id.ds_qr_code);
		mAssess = (ImageView) findViewById(R.id.ds_assess);
		mDuty = (TextView) findViewById(R.id.ds_duty);
		mHos = (TextView) findViewById(R.id.ds_hos);
		mDepar = (TextView) findViewById(R.id.ds_depar);
		mSkills = (TextView) findViewById(R.id.ds_skills);
		mDsItem1 = (LinearLayout) findViewById(R.id.ds_content_1);
		mDsItem2 = (LinearLayout) findViewById(R.id.ds_content_2);
		mDsItem3 = (LinearLayout) findViewById(R.id.ds_content_3);
		mDsItem4 = (LinearLayout) findViewById(R.id.ds_content_4);
		mDsName1 = (TextView) findViewById(R.id.ds_name_1);
		mDsName2 = (TextView) findViewById(R.id.ds_name_2);
		mDsName3 = (TextView) findViewById(R.id.ds_name_3);
		mDsName4 = (TextView) findViewById(R.id.ds_name_4);
		mMoney1 = (TextView) findViewById(R.id.ds_money_1);
		mMoney2 = (TextView) findViewById(R.id.ds_money_2);
		mMoney3 = (TextView) findViewById(R.id.ds_money_3);
		mMoney4 = (TextView) findViewById(R.id.ds_money_4);
		mSolicitude = (Button) findViewById(R.id.detail_solicitude);
		mMsg = (Button) findViewById(R.id.detail_information);
		mCall = (Button) findViewById(R.id.detail_call);
		mQrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getQrCodeActivity();
			}
		});
		mSolicitude.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show();
				// The status sent is "2", the same value the handler writes into mM on success; a
				// parsed result of 1 counts as success and anything else as failure.
				req.updateConnectStatus(userId, otherUserId, "2", new HttpResponse() {

					@Override
					public void onSuccess(SCRequest response) {
						Result r = SCParser.getRecommend(response.getContent());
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
		mMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CCPAppManager.startIMessageActivity(getActivity(), 0l,
						mM.getVoipId(), mM.getPhone(), mM.getUserName(), null,
						null);
			}
		});
		mCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callee receives the other user's id and voip id as a two-element array.
				String[] me = new String[] { mM.getUserId(), mM.getVoipId() };
				CallUtil.getInstances().sendMsg(me, getActivity());
			}
		});
		// The first three slots map to mInfos indexes 0 to 2; the fourth slot opens the doctor's
		// full product list instead of a single package.
		mDsItem1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startServiceBagDetail(0);
			}
		});
		mDsItem2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startServiceBagDetail(1);
			}
		});
		mDsItem3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startServiceBagDetail(2);
			}
		});
		mDsItem4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), DoctorServiceProductUI.class);
				i.putExtra("extra_user_id", mM.getUserId());
				startActivity(i);
			}
		});
	}
	private void updateView() {
		if (null == mM) {
			// Without a profile the host activity is closed rather than showing empty fields.
			getActivity().finish();
			return;
		}
		mName.setText(mM.getUserName());
		// A sex value of 0 shows the male icon; any other value shows the female icon.
		if (mM.getSex() == 0)
			mSex.setImageResource(R.drawable.icon_male);
		else {
			mSex.setImageResource(R.drawable.icon_female);
		}
		CacheManager.inflateHead(mM.getPhoto(), mPhoto,R.drawable.default_photo2,true,null, true);
		// Exact float comparison: only 5 and 4 get their own images, so a level such as 4.5 or 2
		// shows the level-3 image.
		if (mM.getCommentLevel() == 5f) {
			mAssess.setImageResource(R.drawable.comment_content_5);
		} else if (mM.getCommentLevel() == 4f) {
			mAssess.setImageResource(R.drawable.comment_content_4);
		} else {
			mAssess.setImageResource(R.drawable.comment_content_3);
		}
		// A connect status of 1 hides the solicitude button and shows detail_end and
		// doctor_service; any other status does the reverse.
		if (mM.getConnectStatus() == 1) {
			getVis(true);
		} else {
			getVis(false);
		}
		// Each of the four text fields falls back to the same fixed placeholder when the value is
		// null or empty.
		String duty = "无";
		if (!TextUtils.isEmpty((mM.getDuty()))) {
			duty = mM.getDuty();
		}
		String hos = "无";
		if (!TextUtils.isEmpty((mM.getHospital()))) {
			hos = mM.getHospital();
		}
		String depar = "无";
		if (!TextUtils.isEmpty((mM.getDepartment()))) {
			depar = mM.getDepartment();
		}
		String skills = "无";
		if (!TextUtils.isEmpty((mM.getSkills()))) {
			skills = mM.getSkills();
		}
		mDuty.setText(duty);
		mHos.setText(hos);
		mDepar.setText(depar);
		mSkills.setText(skills);
	}

	private void updateServiceView() {
		// Example: with 5 services, slots 1 to 3 show the first three and slot 4 shows the "more"
		// text with its price hidden; with 2 services, slots 3 and 4 are hidden and two slots are
		// filled.
		if (null != mInfos && mInfos.size() > 0) {
			findViewById(R.id.no_open_ds).setVisibility(View.GONE);
			findViewById(R.id.ds_list).setVisibility(View.VISIBLE);
			if (mInfos.size() >= 4) {
				mDsItem4.setVisibility(View.VISIBLE);
				mDsName4.setText(R.string.top_item_desc_more);
				mMoney4.setVisibility(View.INVISIBLE);
				updateDataService(3);
			} else if (mInfos.size() == 3) {
				mDsItem4.setVisibility(View.GONE);
				updateDataService(3);
			} else if (mInfos.size() == 2) {
				mDsItem4.setVisibility(View.GONE);
				mDsItem3.setVisibility(View.GONE);
				updateDataService(2);
			} else if (mInfos.size() == 1) {
				mDsItem4.setVisibility(View.GONE);
				mDsItem3.setVisibility(View.GONE);
				mDsItem2.setVisibility(View.GONE);
				updateDataService(1);
			}
		} else {
			findViewById(R.id.no_open_ds).setVisibility(View.VISIBLE);
			findViewById(R.id.ds_list).setVisibility(View.GONE);
		}
	}

	private void updateDataService(int time) {
		// The argument is the number of slots to fill, at most 3 from the caller; making each slot
		// visible here undoes a GONE left by an earlier, shorter list.
		for (int i = 0; i < time; i++) {
			ServiceInfo info = mInfos.get(i);
			if (i == 0) {
				showDSName(mDsName1, info.getServiceName());
				// The int cast truncates the price, so 29.9 shows as "29", followed by the suffix
				// getShowPrice builds from the duration.
				showDSMoney(mMoney1, String.valueOf((int) info.getPrice()),
						info.getLongTime());
				mDsItem1.setVisibility(View.VISIBLE);
			} else if (i == 1) {
				showDSName(mDsName2, info.getServiceName());
				showDSMoney(mMoney2, String.valueOf((int) info.getPrice()),
						info.getLongTime());
				mDsItem2.setVisibility(View.VISIBLE);
			} else if (i == 2) {
				showDSName(mDsName3, info.getServiceName());
				showDSMoney(mMoney3, String.valueOf((int) info.getPrice()),
						info.getLongTime());
				mDsItem3.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showDSMoney(TextView tv, String money, final String longtime) {
		String price = money + ServiceInfo.getShowPrice(longtime);
		tv.setText(price);
	}

	private void showDSName(TextView tv, String name) {
		if (TextUtils.isEmpty(name)) {
			tv.setText("");
			return;
		}
		// Names longer than six characters are cut to six; a name of exactly four is split 2+2
		// over two lines, so "ABCD" becomes "AB\nCD", while five or six characters stay on one
		// line.
		if (name.length() > 6) {
			name = name.substring(0, 6);
		}
		if (name.length() == 4) {
			StringBuffer buffer = new StringBuffer(name);
			buffer.insert(2, "\n");
			name = buffer.toString();
		}
		tv.setText(name);
	}

	private void getVis(boolean isConnectStatus) {
		// Solicitude and the connected-only sections are always shown in opposite states.
		mSolicitude.setVisibility(isConnectStatus ? View.GONE : View.VISIBLE);
		findViewById(R.id.detail_end).setVisibility(
				isConnectStatus ? View.VISIBLE : View.GONE);
		findViewById(R.id.doctor_service).setVisibility(
				!isConnectStatus ? View.GONE : View.VISIBLE);
	}

	private void getQrCodeActivity() {
		// MyCodeUI receives a User built field by field from the loaded profile.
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

	/**
	 * Message codes that network callbacks post to mPost; each case below handles one of them.
	 */
	private static final int WHAT_SOLICITUDE_SUCCESS = 0;
	private static final int WHAT_SOLICITUDE_ERROR = 1;
	private static final int WHAT_USERINFO_SUCCESS = 2;
	private static final int WHAT_USERINFO_ERROR = 3;
	private static final int WHAT_SERVICE_SUCCESS = 4;
	private static final int WHAT_SERVICE_ERROR = 5;

	/**
	 * Created with the no-argument constructor, so messages run on the thread that built the
	 * fragment.
	 */
	@SuppressLint("HandlerLeak") private Handler mPost = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SOLICITUDE_SUCCESS:
				// 将成员对象 最新的的信息，插入数据库
				if (mM == null) break;
				// This case leaves the progress dialog showing; it is closed in onUpdateUI when
				// the 201045 result arrives.
				mM.setConnectStatus(2);
				ContactService.getInstance().insertMailListOrUpdateConnetStatus(mM, DoctorIndividualDetailFragment.this);
				break;
			case WHAT_SOLICITUDE_ERROR:
				dismiss();
				ToastUtil.showMessage(R.string.solicitude_error);
				break;
			case WHAT_USERINFO_SUCCESS:
				if (mM == null) break;
				ContactService.getInstance().insertOrUpdateMailList(mM, DoctorIndividualDetailFragment.this);
				// The service list is requested only after user info succeeds, and the profile
				// view is drawn only after the service list request returns, whether or not it
				// succeeds.
				req.getServiceList(mM.getUserId(),1, new HttpResponse() {

					@Override
					public void onSuccess(SCRequest response) {
						ServiceListResult result = SCParser.getServiceList(response.getContent());
						// The old list object is emptied before mInfos is pointed at the new list.
						if (null != mInfos) {
							mInfos.clear();
						}
						mInfos = result.getServiceList();
						mPost.sendEmptyMessage(WHAT_SERVICE_SUCCESS);
					}

					@Override
					public void onError(String reason) {
						mPost.sendEmptyMessage(WHAT_SERVICE_ERROR);
					}
				});
				break;
			case WHAT_USERINFO_ERROR:
				// Only the dialog closes; the fields keep whatever the previous successful load or
				// the layout put there.
				dismiss();
				break;
			case WHAT_SERVICE_SUCCESS:
				if (mM == null) break;
				// The profile is drawn before the dialog closes and the service slots after it.
				updateView();
				dismiss();
				updateServiceView();
				break;
			// After a failed service query the dialog is dismissed and the profile fields are
			// still filled.
			case WHAT_SERVICE_ERROR:
				if (mM == null) break;
				updateView();
				dismiss();
				ToastUtil.showMessage(R.string.query_service_error);
				break;

			default:
				break;
			}
		};
	};
	private void startServiceBagDetail(int item) {
		// The index must exist in mInfos, which holds when only visible slots can be clicked.
		final ServiceInfo info = mInfos.get(item);
		// The concatenation yields a String whatever type getUserId returns.
		String doctorId = mM.getUserId() + "";
		Intent i = new Intent(getActivity(), ServiceBagDetailActivity.class);
		i.putExtra("doctorId", doctorId);
		i.putExtra("serviceInfo", info);
		getActivity().startActivity(i);
	}
}
