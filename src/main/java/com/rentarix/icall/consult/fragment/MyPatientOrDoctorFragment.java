/*
 * Lists the current user's patients (identity 0) or private doctors (any other identity) and lets
 * the user open a chat or send a call message to each. queryData shows a progress dialog and calls
 * getMySick or getMyDoctor. On success the parsed list goes to ContactService.updateServiceDatas
 * together with this fragment. onUpdateUI handles a document with key "201051" by copying its
 * MemberInfo list, toggling the empty view and refilling the adapter. Failures post
 * WHAT_NETWORK_ERROR to a Handler, which closes the dialog and shows a toast. Each row shows the
 * other party, chosen by whether the current user is that row's doctor.
 */
package com.rentarix.icall.consult.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.MailListJSON;
import com.rentarix.icall.consult.bean.MemberInfo;
import com.rentarix.icall.consult.bean.MemberInfoJsonList;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CallUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

public class MyPatientOrDoctorFragment extends com.rentarix.icall.ui.BaseFragment {

	/**
	 * Argument key: 0 selects the patient list; any other value selects the doctor list.
	 */
	public static final String IDENTITY = "identity";
	private static final int WHAT_NETWORK_ERROR = 1;
	private ListView mListView;
	private int mIdentity = 0;
	private ArrayList<MemberInfo> mInfos;
	private HttpsConnect2 req = HttpsConnect2.getInstance();
	private MyPODAdapter mAdapter;
	private TextView mEmpty;
	private String userId;
	private CustomProgressDialog mDialog;
	
	@SuppressLint("HandlerLeak")
	private Handler mPost = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_NETWORK_ERROR:
				dismiss();
				ToastUtil.showMessage(R.string.request_error);
				break;
			}
		};
	};
	
	private void show(){
		// Creates a new dialog on every call; dismiss clears the reference only when the dialog is
		// showing.
		mDialog = CustomProgressDialog.createDialog(getActivity());
		mDialog.show();
	}
	
	private void dismiss(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_my_patient_or_doctor;
	}
	
	@Override
	public void onError(String requestKey, Exception ex) {
		// A failed request still closes the progress dialog opened by queryData.
		super.onError(requestKey, ex);
		dismiss();
	}
	
	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// "201050" is accepted without action; only "201051" carries the member list.
		if (document.getRequestKey().equals("201050")) {

		} else if (document.getRequestKey().equals("201051")) {
			dismiss();
			// The old list is emptied first; if the document has no object, mInfos stays empty (or
			// null) and showEmpty shows the empty text.
			if (mInfos != null) {
				mInfos.clear();
			}
			if (document.getObject() != null) {
				// clone makes a shallow copy, so later changes to the document's list do not
				// change mInfos; the MemberInfo objects themselves are shared.
				mInfos = (ArrayList<MemberInfo>) ((ArrayList<MemberInfo>) document.getObject()).clone();
			}
			showEmpty();
			mAdapter.setData(mInfos);
		}
	}
	
	/**
	 * Copies only the IDENTITY int from the given bundle; if that key is missing, getInt returns 0
	 * and the fragment shows patients.
	 */
	public static MyPatientOrDoctorFragment newInstance(Bundle bundle) {
		MyPatientOrDoctorFragment fragment = new MyPatientOrDoctorFragment();
		Bundle b = new Bundle();
		b.putInt(IDENTITY, bundle.getInt(IDENTITY));
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mIdentity = getArguments().getInt(IDENTITY);
		// Held as a string so it can be compared with the row ids, which are turned into strings
		// with + "".
		userId = CASApplication.getInstance().getUserInfo().getUserId() + "";
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new MyPODAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mEmpty = (TextView) findViewById(R.id.empty);
		if (mIdentity == 0) {
			mEmpty.setText(R.string.empty_member);
		} else {
			mEmpty.setText(R.string.empty_private_doctor);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MemberInfo info = (MemberInfo) mAdapter.getItem(position);
				// If the current user is this row's doctor, the chat opens with the patient;
				// otherwise it opens with the doctor.
				if (userId.equals(info.getDoctorId() + "")) {
					CCPAppManager.startIMessageActivity(getActivity(), 0L, info.getSickVoip(), info.getSickPhone(), info.getSickName(), null,
							null);
				}  else {
					CCPAppManager.startIMessageActivity(getActivity(), 0L, info.getDoctorVoip(), info.getDoctorPhone(),
							info.getDoctorName(), null, null);
				}
			}
		});
		queryData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mInfos != null) {
			mInfos.clear();
		}
		mInfos = null;
		req = null;
		mAdapter = null;
		mListView = null;
	}
	
	private void queryData() {
		show();
		if (mIdentity == 0) {
			CCPPreferences.getSharedPreferences().getLong(
					CCPPreferenceSettings.QUERY_MY_PATIENT_LIST.getId(),
					(Long) CCPPreferenceSettings.QUERY_MY_PATIENT_LIST.getDefaultValue());
			req.getMySick(CASApplication.getInstance().getUserInfo().getUserId(), "", new HttpResponse() {
				@Override
				public void onSuccess(SCRequest response) {
					try {
						// The current time is saved as the last query time before parsing, so it
						// is recorded even when parsing then fails.
						CCPPreferences.savePreference(CCPPreferenceSettings.QUERY_MY_PATIENT_LIST, System.currentTimeMillis(), true);
						// Both branches parse with getMySick; this branch takes the sick list,
						// while the doctor branch takes getDoctorList from the same result.
						MemberInfoJsonList s = SCParser.getMySickList(response.getContent());
						List<MailListJSON> infos = s.getSickList();
						updateMemberData(infos);
					} catch (InvalidClassException e) {
						e.printStackTrace();
						mPost.sendEmptyMessage(WHAT_NETWORK_ERROR);
					}
				};

				@Override
				public void onError(String reason) {
					mPost.sendEmptyMessage(WHAT_NETWORK_ERROR);
				};
			});
		} else {
			CCPPreferences.getSharedPreferences().getLong(
					CCPPreferenceSettings.QUERY_MY_DOCTOR_LIST.getId(),
					(Long) CCPPreferenceSettings.QUERY_MY_DOCTOR_LIST.getDefaultValue());
			req.getMyDoctor(CASApplication.getInstance().getUserInfo().getUserId(), "", new HttpResponse() {
				@Override
				public void onSuccess(SCRequest response) {
					try {
						CCPPreferences.savePreference(CCPPreferenceSettings.QUERY_MY_DOCTOR_LIST, System.currentTimeMillis(), true);
						MemberInfoJsonList s = SCParser.getMySickList(response.getContent());
						List<MailListJSON> infos = s.getDoctorList();
						updateMemberData(infos);
					} catch (InvalidClassException e) {
						e.printStackTrace();
						mPost.sendEmptyMessage(WHAT_NETWORK_ERROR);
					}
				};

				@Override
				public void onError(String reason) {
					mPost.sendEmptyMessage(WHAT_NETWORK_ERROR);
				};
			});
		}
	}
	
	/**
	 * A null list counts as an error; otherwise the list goes to ContactService with the identity
	 * as a string ("0" or "1"), the user id and this fragment.
	 */
	private void updateMemberData(List<MailListJSON> infos) {
		if (infos != null) {
			ContactService.getInstance().updateServiceDatas(infos, mIdentity + "", userId, this);
		} else {
			mPost.sendEmptyMessage(WHAT_NETWORK_ERROR);
		}
	}
	
	/**
	 * Exactly one of the empty text and the list is visible: the list only when mInfos holds at
	 * least one member.
	 */
	private void showEmpty() {
		if (mInfos != null && mInfos.size() > 0) {
			mEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mEmpty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	private class MyPODAdapter extends ArrayAdapter<MemberInfo> {

		private LayoutInflater mInflater;

		public MyPODAdapter(Context context) {
			super(context, 0);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The clear runs with notifications off, so it triggers no refresh by itself;
		 * notifications are then turned back on, so each add refreshes (three members give three
		 * notifications), and null data gets one explicit refresh to show the cleared list.
		 */
		public void setData(List<MemberInfo> data) {
			setNotifyOnChange(false);
			clear();
			setNotifyOnChange(true);
			if (data != null) {
				for (MemberInfo info : data) {
					add(info);
				}
			} else {
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			final ViewHolder holder;
			// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				v = mInflater.inflate(R.layout.item_my_p_o_d, parent, false);
				holder = new ViewHolder(v.findViewById(R.id.item_name), v.findViewById(R.id.item_status), v.findViewById(R.id.item_photo),
						v.findViewById(R.id.item_identity), v.findViewById(R.id.item_phone_btn));
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			final MemberInfo info = getItem(position);
			// Shows the other party: the patient's name when the current user is the row's doctor,
			// otherwise the doctor's name.
			if (userId.equals(info.getDoctorId() + "")) {
				holder.mName.setText(info.getSickName());
			}  else {
				holder.mName.setText(info.getDoctorName());
			}
			// Status 0 shows the grey "to serve" label, 1 shows the green "in service" label, and
			// any other value hides the label; only status 1 lets the call button respond.
			if (info.getStatus() == 0) {
				holder.mStatus.setText(R.string.service_to);
				holder.mStatus.setVisibility(View.VISIBLE);
				holder.mStatus.setTextColor(getActivity().getResources().getColor(R.color.hint_text_color));
				holder.mPhone.setClickable(false);
			} else if (info.getStatus() == 1) {
				holder.mStatus.setText(R.string.service_in);
				holder.mStatus.setVisibility(View.VISIBLE);
				holder.mStatus.setTextColor(getActivity().getResources().getColor(R.color.color_28cdb1));
				holder.mPhone.setClickable(true);
			} else {
				holder.mStatus.setVisibility(View.INVISIBLE);
				holder.mPhone.setClickable(false);
			}
			// The identity badge is shown whenever getOtherIdentity is not 0.
			if (info.getOtherIdentity() == 0) {
				holder.mIdentity.setVisibility(View.INVISIBLE);
			} else {
				holder.mIdentity.setVisibility(View.VISIBLE);
			}
			String photo = null;
			// The photo is chosen by the list type (patient list shows patient photos), not by the
			// doctor-id comparison used for the name.
			if (mIdentity == 0) {
				photo = info.getSickPhoto();
			} else {
				photo = info.getDoctorPhoto();
			}
			CacheManager.inflateHead(photo, holder.mPhoto, R.drawable.default_photo2, true, null, true);
			if (info.getStatus() == 1) {
				holder.mPhone.setClickable(true);
			}
			holder.mPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String voip;
					String userId;
					// In the doctor list (identity 1) the message goes to the doctor, otherwise to
					// the patient, as a pair of user id then VoIP id; this local userId hides the
					// field of the same name.
					if (mIdentity == 1) {
						voip = info.getDoctorVoip();
						userId = info.getDoctorId();
					} else {
						voip = info.getSickVoip();
						userId = info.getSickId();
					}
					CallUtil.getInstances().sendMsg(new String[] { userId, voip }, getActivity());
				}
			});
			// Must follow setOnClickListener, which makes the view clickable again; this line
			// restores the rule that only status 1 responds.
			holder.mPhone.setClickable(info.getStatus() == 1);
			return v;
		}

		/**
		 * Casts the row's views to their widget types, so the ids in item_my_p_o_d must be a
		 * TextView for name and status and ImageViews for photo, identity and phone.
		 */
		class ViewHolder {
			private TextView mName;
			private TextView mStatus;
			private ImageView mPhoto;
			private ImageView mIdentity;
			private ImageView mPhone;

			public ViewHolder(View mName, View mStatus, View mPhoto, View mIdentity, View mPhone) {
				this.mName = (TextView) mName;
				this.mStatus = (TextView) mStatus;
				this.mPhoto = (ImageView) mPhoto;
				this.mIdentity = (ImageView) mIdentity;
				this.mPhone = (ImageView) mPhone;
			}
		}
	}
}
