/*
 * Shows the signed-in user's profile page (name, sex icon, audit status and avatar, plus hospital,
 * department and a doctor menu for doctors) and sends taps on its rows to other screens.
 * onCreateView inflates the layout and makes the fragment the click listener of each row. onResume
 * reloads the user from CASApplication every time and refills the text and avatar, so changes made
 * on other screens show on return. onClick handles the general rows and passes any other id to
 * startDoctorMenu. For the income row, startDoctorMenu first asks the server for the user and
 * opens the income screen from the callback through openIncome.
 */
package com.rentarix.icall.consult.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.DoctorAddSickActivity;
import com.rentarix.icall.consult.activity.DoctorAuthActivity;
import com.rentarix.icall.consult.activity.DoctorIncomeListActivity;
import com.rentarix.icall.consult.activity.DoctorServiceListUI;
import com.rentarix.icall.consult.activity.DoctorServicesUI;
import com.rentarix.icall.consult.activity.DoctorSettings;
import com.rentarix.icall.consult.activity.ICallSettingActivity;
import com.rentarix.icall.consult.activity.MyAssistantActivity;
import com.rentarix.icall.consult.activity.MyCodeUI;
import com.rentarix.icall.consult.activity.MyDoctorComment;
import com.rentarix.icall.consult.activity.PersonBaseInfoActivity;
import com.rentarix.icall.consult.activity.RecommendActivity;
import com.rentarix.icall.consult.activity.ReferrerActivity;
import com.rentarix.icall.consult.activity.UploadImageActivity;
import com.rentarix.icall.consult.activity.WalletActivity;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.RequestHSActivityUtils;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.sickcase.SickCaseListUI;
import com.rentarix.icall.sickcase.net.DownLoadManager;
import com.rentarix.icall.utils.Global;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

	private HttpsConnect2 mHttp = HttpsConnect2.getInstance();
	private User mUserInfo;
	private ImageView mImgHead;
	private ImageView mImgSex;
	private TextView mTxtName;
	private TextView mTxtHospital;
	private TextView mTxtDepartment;
	private TextView mTxtAleardyAuth;// 认证状态
	private View mLayoutService;
	private View mViewLine;
	/**
	 * Ids of the rows that make up the doctor-only menu; each id here must exist in
	 * layout_my_info, or the findViewById(id) call in onCreateView returns null and
	 * setOnClickListener throws.
	 */
	private View mLayoutDoctorMenu;
	/** Rows of the doctor's menu, each opening one of the doctor's screens (startDoctorMenu). */
	private static final int[] DOCTOR_MENU = { R.id.layoutConsultState, R.id.layoutHealthService,
			R.id.layoutMyServices, R.id.layoutIncome, R.id.layoutComment, R.id.layoutAddSick,
			R.id.layoutAssistant, R.id.layoutRecommend };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserInfo = CASApplication.getInstance().getUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume rather than relying on the copy from onCreate, so profile edits
		// made on another screen appear; a null user is treated as fatal and the RuntimeException
		// leaves onResume.
		mUserInfo = CASApplication.getInstance().getUserInfo();
		if (mUserInfo == null) {
			throw new RuntimeException(" MyInfoFragment:obtain userInfo fail");
		}
		fillData();
		setHead();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_my_info, null);
		mImgHead = (ImageView) view.findViewById(R.id.imgHead);
		mImgSex = (ImageView) view.findViewById(R.id.imgSex);
		mTxtAleardyAuth = (TextView) view.findViewById(R.id.txtAleardyAuth);
		mTxtName = (TextView) view.findViewById(R.id.txtName);
		mTxtHospital = (TextView) view.findViewById(R.id.txtHospital);
		mTxtDepartment = (TextView) view.findViewById(R.id.txtDepartment);

		view.findViewById(R.id.imgQrcode).setOnClickListener(this);
		view.findViewById(R.id.imgHead).setOnClickListener(this);
		view.findViewById(R.id.layoutHead).setOnClickListener(this);
		view.findViewById(R.id.layoutDoctor).setOnClickListener(this);
		view.findViewById(R.id.layoutMoneyBag).setOnClickListener(this);
		mLayoutService = view.findViewById(R.id.layoutService);
		mViewLine = view.findViewById(R.id.viewLine);
		view.findViewById(R.id.layoutReferrer).setOnClickListener(this);
		view.findViewById(R.id.layoutSickCase).setOnClickListener(this);
		view.findViewById(R.id.layoutIhu).setOnClickListener(this);
		mLayoutDoctorMenu = view.findViewById(R.id.layoutDoctorMenu);
		// Every menu row gets the same listener; onClick matches none of these ids, so they fall
		// through to startDoctorMenu.
		for (int id : DOCTOR_MENU) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	/**
	 * Needs onCreateView to have run and mUserInfo to be non-null, which onResume guarantees
	 * before calling.
	 */
	private void fillData() {
		mTxtName.setText(mUserInfo.getUserName());
		// Only IDENTITY_DOCTOR users see hospital, department and the doctor menu; for any other
		// identity all three are set to GONE, so a view reused after a role change is hidden
		// again.
		if (mUserInfo.getIdentity() == User.IDENTITY_DOCTOR) {
			mTxtHospital.setText(mUserInfo.getHospital());
			mTxtDepartment.setText(mUserInfo.getDepartment());
			mTxtHospital.setVisibility(View.VISIBLE);
			mTxtDepartment.setVisibility(View.VISIBLE);
			mLayoutDoctorMenu.setVisibility(View.VISIBLE);
		} else {
			mTxtHospital.setVisibility(View.GONE);
			mTxtDepartment.setVisibility(View.GONE);
			mLayoutDoctorMenu.setVisibility(View.GONE);
		}

		// Made visible first because an earlier pass may have hidden it; sex 0 shows male, 1 shows
		// female, and any other value hides the icon.
		mImgSex.setVisibility(View.VISIBLE);
		if (mUserInfo.getSex() == 0) {
			mImgSex.setImageResource(R.drawable.male);
		} else if (mUserInfo.getSex() == 1) {
			mImgSex.setImageResource(R.drawable.female);
		} else {
			mImgSex.setVisibility(View.GONE);
		}
		// Audit status arrives as a string: "2" is in progress, "1" passed and "-1" failed; the
		// literal-first equals also handles null, which clears the label like any other value.
		if ("2".equals(mUserInfo.getAuditeStatus())) {
			mTxtAleardyAuth.setText(R.string.auth_ing);
		} else if ("1".equals(mUserInfo.getAuditeStatus())) {
			mTxtAleardyAuth.setText(R.string.auth_pass);
		} else if ("-1".equals(mUserInfo.getAuditeStatus())) {
			mTxtAleardyAuth.setText(R.string.auth_fail);
		} else {
			mTxtAleardyAuth.setText("");
		}

		// The service row gets its listener here rather than in onCreateView, so it becomes
		// tappable only after the first onResume.
		mLayoutService.setOnClickListener(this);
	}

	private void setHead() {
		// Loads the avatar from the user's photo value into mImgHead, passing default_head as the
		// default image.
		DownLoadManager.excute().downAvatar(mUserInfo.getPhoto(), mImgHead, R.drawable.default_head);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layoutService:
			Intent intent = new Intent(getActivity(), DoctorServiceListUI.class);
			startActivity(intent);
			break;
		case R.id.imgHead:
			// The upload screen receives the save-photo request URL under "url" and the parameter
			// name "photo" under "param".
			Bundle bundle = new Bundle();
			bundle.putString("url", SCRequest.NEW_SAVE_USER_PHOTO);
			bundle.putString("param", "photo");
			SCIntent.stratActivity(getActivity(), UploadImageActivity.class, bundle);
			break;
		case R.id.layoutHead:
			Intent headIntent = new Intent(getActivity(), PersonBaseInfoActivity.class);
			startActivity(headIntent);
			break;
		case R.id.imgQrcode:
			Intent i = new Intent(getActivity(), MyCodeUI.class);
			startActivity(i);
			break;
		case R.id.layoutDoctor:
			Intent autuIntent = new Intent(getActivity(), DoctorAuthActivity.class);
			startActivity(autuIntent);
			break;
		case R.id.layoutMoneyBag:
			Intent walletIntent = new Intent(getActivity(), WalletActivity.class);
			startActivity(walletIntent);
			break;
		case R.id.layoutSickCase:
			startActivity(new Intent(getActivity(), SickCaseListUI.class));
			break;
		case R.id.layoutReferrer:
			Intent intent5 = new Intent(getActivity(), ReferrerActivity.class);
			startActivity(intent5);
			break;
		case R.id.layoutIhu:
			Intent intent2 = new Intent(getActivity(), ICallSettingActivity.class);
			startActivity(intent2);
			break;
		default:
			startDoctorMenu(v.getId());
			break;
		}
	}

	/**
	 * Called from the HTTP callback of the income request; runOnUiThread makes the startActivity
	 * run on the main thread whatever thread the callback arrives on.
	 */
	private void openIncome(final String goldCount) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(getActivity(), DoctorIncomeListActivity.class);
				intent.putExtra(SCIntent.USER_INFO_GOLD_COUNT, goldCount);
				startActivity(intent);
			}
		});
	}

	/**
	 * Cases that only set the class break to the shared startActivity at the end; health service
	 * and income return early because they open their screen themselves, and an unknown id returns
	 * without starting anything.
	 */
	private void startDoctorMenu(int id) {
		Intent intent = new Intent();
		switch (id) {
		case R.id.layoutConsultState:
			intent.setClass(getActivity(), DoctorSettings.class);
			break;
		case R.id.layoutHealthService:
			RequestHSActivityUtils.setToDoctorHSActivity(getActivity(), mUserInfo.getVoipId());
			return;
		case R.id.layoutMyServices:
			intent.setClass(getActivity(), DoctorServicesUI.class);
			break;
		case R.id.layoutIncome:
			// the balance is the goldCount of the user's answer (old API), asked when the screen opens
			HttpsConnect.getInstance().reqUserByVoipId(mUserInfo.getVoipId(), new HttpResponse() {
				@Override
				public void onSuccess(SCRequest response) {
					try {
						// A parse failure is sent to onError, so the income screen still opens,
						// with the locally held gold count instead of the server's.
						openIncome(SCParser.getResUser(response.getContent()).getGoldCount());
					} catch (Exception e) {
						onError(e.toString());
					}
				}

				@Override
				public void onError(String reason) {
					openIncome(Global.consultUserInfo().getGoldCount());
				}
			});
			return;
		case R.id.layoutComment:
			// The comment screen gets a Doctor holding only the current phone number and grade;
			// putExtra accepts it only because Doctor is Parcelable or Serializable.
			Doctor doctor = new Doctor();
			doctor.setPhone(Global.getPhoneNum());
			doctor.setGrade(Global.consultUserInfo().getGrade());
			intent.setClass(getActivity(), MyDoctorComment.class);
			intent.putExtra("doctor", doctor);
			break;
		case R.id.layoutAddSick:
			intent.setClass(getActivity(), DoctorAddSickActivity.class);
			intent.putExtra(DoctorAddSickActivity.TAG_TYPE, DoctorAddSickActivity.TYPE_ICALL);
			break;
		case R.id.layoutAssistant:
			intent.setClass(getActivity(), MyAssistantActivity.class);
			// Opens the assistant screen on its first tab (index 0).
			intent.putExtra(MyAssistantActivity.FRAGMENT_INDEX, 0);
			break;
		case R.id.layoutRecommend:
			intent.setClass(getActivity(), RecommendActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
}
