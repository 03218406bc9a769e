/*
 * Builds a recommendation list from the phone's contacts and marks which ones are registered users
 * and already connected. requestData asks ContactService for the contacts, and the result comes
 * back through onUpdateUI under key 201042. Non-empty contacts are joined into a phone string and
 * sent to the server together with the last sync timestamp. The server's list is then handed back
 * to ContactService, whose result arrives under key 201043 and is sorted into the adapter. The
 * phones field holds the working list across these steps; rows either invite an unregistered
 * contact by message or open a registered user's detail screen.
 */
package com.rentarix.icall.consult.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.IndividualDetailActivity;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.MailListResult;
import com.rentarix.icall.consult.bean.PhoneMailListBean;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.BitmapUtil;
import com.rentarix.icall.consult.util.CharactorParse;
import com.rentarix.icall.consult.util.SCCallManager;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.BaseFragment;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CheckUtil;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：推荐
 */
public class MailListRecommentFragment extends BaseFragment {

	private ListView mListView;
	private RecommendAdapter mAdapter;
	private TextView mEmpty;
	private String userId;
	private HttpsConnect2 req = HttpsConnect2.getInstance();
	/**
	 * Working list shared by both onUpdateUI branches, the handler and the adapter; it is replaced
	 * at each step, not edited in place, except by splitJointPhone's removals.
	 */
	private ArrayList<PhoneMailListBean> phones = new ArrayList<PhoneMailListBean>();
	private CustomProgressDialog mDialog;
	/**
	 * Handler code used only when the recommendation request fails, so the contacts are still
	 * shown.
	 */
	private final int WHAT_UPDATE_DATA_ADAPTER = 0;

	/**
	 * 显示进度
	 */
	private void show() {
		mDialog = CustomProgressDialog.createDialog(getActivity());
		mDialog.show();
	}

	/**
	 * 消失进度
	 */
	private void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mPost = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_DATA_ADAPTER:
				dismiss();
				// On this path phones has not gone through sortData, so rows keep the contact
				// query's order.
				mAdapter.setData(phones);
				break;
			default:
				break;
			}
		}

	};

	public static MailListRecommentFragment newInstance() {
		MailListRecommentFragment fragment = new MailListRecommentFragment();
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mail_list_recommend;
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// Key 201042 carries the phone's contact list returned by queryPhoneMailList.
		if (document.getRequestKey().equals("201042")) {

			ArrayList<PhoneMailListBean> ps = (ArrayList<PhoneMailListBean>) document.getObject();
			if (ps != null && ps.size() > 0) {
				// clone gives a separate list, so removals in splitJointPhone leave the document's
				// list untouched.
				phones = (ArrayList<PhoneMailListBean>) ps.clone();
				// Time of the last successful recommendation sync, or the setting's default if
				// none was saved; it is sent as a decimal string.
				long timestamp = CCPPreferences.getSharedPreferences().getLong(CCPPreferenceSettings.TIMESTAMP_GET_CONNECT_STATUS.getId(),
						(Long) CCPPreferenceSettings.TIMESTAMP_GET_CONNECT_STATUS.getDefaultValue());
				req.getRecommendData(userId, splitJointPhone(phones), timestamp + "", new HttpResponse() {

					@Override
					public void onSuccess(SCRequest response) {
						MailListResult result = SCParser.getMyConnections(response.getContent());
						// Merges the contacts with the server's list; its result comes back as a
						// 201043 document for updateAdapter.
						ContactService.getInstance().insertOrQueryPhoneMailList(phones, result.getList(),
								MailListRecommentFragment.this);
						try {
							// The timestamp is saved only on success, so a failed request resends
							// the previous value next time.
							CCPPreferences.savePreference(CCPPreferenceSettings.TIMESTAMP_GET_CONNECT_STATUS, System.currentTimeMillis(), true);
						} catch (InvalidClassException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String reason) {
						mPost.sendEmptyMessage(WHAT_UPDATE_DATA_ADAPTER);
					}
				});
			} else {
				// No contacts means nothing to recommend, so the empty view replaces the list and
				// the dialog opened by requestData is closed.
				dismiss();
				mEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} else if (document.getRequestKey().equals("201043")) {
			updateAdapter(document);
		}
	}

	@Override
	public void onError(String requestKey, Exception ex) {
		super.onError(requestKey, ex);
		closeConnectionProgress();
		dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mEmpty = (TextView) findViewById(R.id.empty);
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new RecommendAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		userId = CASApplication.getInstance().getUserInfo().getUserId();
		requestData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismiss();
	}

	/**
	 * 查询手机通讯录
	 */
	private void requestData() {
		// The dialog stays open until the empty branch, the failure handler, updateAdapter or
		// onError closes it.
		show();
		ContactService.getInstance().queryPhoneMailList(MailListRecommentFragment.this);
	}

	/**
	 * 拼接手机号
	 */
	private String splitJointPhone(List<PhoneMailListBean> phones) {
		// Example: if handlePhone yields "111", an empty string and "222" for three contacts, the
		// result is "111,222" and the middle contact is removed from the list.
		String phoneStr = "";
		if (phones != null && phones.size() > 0) {
			Iterator<PhoneMailListBean> it = phones.iterator();
			while (it.hasNext()) {
				PhoneMailListBean pm = it.next();
				String phone = CheckUtil.handlePhone(pm.getPhoneNumber());
				if (TextUtils.isEmpty(phone)) {
					// Removing through the iterator changes the caller's list, so contacts without
					// a usable number never reach the server or the adapter.
					it.remove();
					continue;
				}
				phoneStr += phone + ",";
			}
			if (phoneStr.length() > 0) {
				// Drops the trailing comma that the loop adds after the last number.
				phoneStr = phoneStr.substring(0, phoneStr.length() - 1);
				return phoneStr;
			}
		}
		return phoneStr;
	}

	/**
	 * 更新组件
	 */
	private void updateAdapter(Document dp) {
		dismiss();
		if (phones != null) {
			// If the document carries no list, phones is left as this cleared, empty list and the
			// adapter is emptied.
			phones.clear();
		}
		if (dp.getObject() != null) {
			phones = (ArrayList<PhoneMailListBean>) ((ArrayList<PhoneMailListBean>) dp.getObject()).clone();
		}
		sortData(phones);
		mAdapter.setData(phones);
	}

	private void sortData(List<PhoneMailListBean> ms) {

		if (ms != null && ms.size() > 0) {
			for (MailListBean m : ms) {
				// Sort key is the first letter, in upper case, of the spelling getSpell returns
				// for the user name; names with no spelling get "#".
				String p = CharactorParse.getSpell(m.getUserName());
				if (p != null && p.length() > 0) {
					m.setPinYin(p.substring(0, 1).toUpperCase());
				} else {
					m.setPinYin("#");
				}
			}
			// Only the one-letter key is compared, and Collections.sort is stable, so names with
			// the same letter keep their incoming order.
			Collections.sort(ms, new MailListComparatorPinYin());
		}
	}

	/**
	 * 功能：名称排序
	 */
	public static class MailListComparatorPinYin implements Comparator<MailListBean> {
		@Override
		public int compare(MailListBean p1, MailListBean p2) {
			return p1.getPinYin().compareTo(p2.getPinYin());
		}
	}

	private class RecommendAdapter extends ArrayAdapter<PhoneMailListBean> {

		private LayoutInflater mInflater;
		private ViewHolder h = null;

		public RecommendAdapter(Context context) {
			super(context, 0);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(List<PhoneMailListBean> data) {
			// Notifying is off for clear so the list is not redrawn empty; with it back on, each
			// add notifies, and empty data needs the explicit notify below.
			setNotifyOnChange(false);
			clear();
			setNotifyOnChange(true);
			if (data != null && !data.isEmpty()) {
				for (PhoneMailListBean bean : data) {
					add(bean);
				}
			} else {
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// Reuses a recycled row only if it carries a ViewHolder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				v = mInflater.inflate(R.layout.item_recommend, parent, false);
				h = new ViewHolder(v.findViewById(R.id.item_name), v.findViewById(R.id.item_photo), v.findViewById(R.id.item_identity),
						v.findViewById(R.id.item_status_text), v.findViewById(R.id.item_status_btn));
				v.setTag(h);
			} else {
				v = convertView;
				h = (ViewHolder) convertView.getTag();
			}
			final PhoneMailListBean m = this.getItem(position);
			// No user id means the contact is not registered: it shows the contact name, a
			// recommend button and a photo built from the contact's own image.
			if (TextUtils.isEmpty(m.getUserId())) {
				h.mName.setText(m.getContactName());
				h.mIdentity.setVisibility(View.INVISIBLE);
				h.mStatusBtn.setVisibility(View.VISIBLE);
				h.mStatusText.setVisibility(View.GONE);
				h.mStatusBtn.setText(getActivity().getString(R.string.recommend));
				h.mPhoto.setImageBitmap(BitmapUtil.combineImages(m.getContactPhoto(), -1));
			} else {
				h.mName.setText(m.getUserName());
				if (m.getIdentity() == 1) {
					h.mIdentity.setVisibility(View.VISIBLE);
				} else {
					h.mIdentity.setVisibility(View.INVISIBLE);
				}
				// Status 1 shows the "already connected" text in place of the button.
				if (m.getConnectStatus() == 1) {
					h.mStatusBtn.setVisibility(View.GONE);
					h.mStatusText.setVisibility(View.VISIBLE);
					h.mStatusText.setText(getActivity().getString(R.string.already_solicitude));
				} else {
					h.mStatusBtn.setVisibility(View.VISIBLE);
					h.mStatusText.setVisibility(View.GONE);
					h.mStatusBtn.setText(getActivity().getString(R.string.solicitude));
				}
				CacheManager.inflateHead(m.getPhoto(), h.mPhoto, R.drawable.default_photo2, true, null, true);
			}

			// The listener is set again on every call, so a recycled button acts on this row's
			// bean and not an earlier one.
			h.mStatusBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(m.getUserId())) {
						// Unregistered contacts are sent an invitation message at their phone
						// number.
						SCCallManager.getInstance().sentRequestMsg(getActivity(), m.getPhoneNumber(),
								CASApplication.getInstance().getUserInfo().getUserName() + "邀请您注册爱呼健康，点击http://app.example/health/download.aspx?from=health,下载爱呼健康。", false);
					} else {
						if (m.getConnectStatus() != 1) {
							Intent i = new Intent(getActivity(), IndividualDetailActivity.class);
							// Identity 0 is sent as 0 and any other value as 1, together with the
							// user id as "connetId"; connected users get no action.
							if (m.getIdentity() == 0) {
								i.putExtra("IDENTITY", 0);
							} else {
								i.putExtra("IDENTITY", 1);
							}
							i.putExtra("connetId", m.getUserId());
							startActivity(i);
						}
					}
				}
			});
			return v;
		}

		/**
		 * Caches the five row views, already cast, so getView avoids repeated lookups.
		 */
		class ViewHolder {
			private TextView mName;
			private ImageView mPhoto;
			private ImageView mIdentity;
			private TextView mStatusText;
			private TextView mStatusBtn;

			public ViewHolder(View name, View photo, View identity, View statusText, View statusBtn) {
				this.mName = (TextView) name;
				this.mPhoto = (ImageView) photo;
				this.mIdentity = (ImageView) identity;
				this.mStatusText = (TextView) statusText;
				this.mStatusBtn = (TextView) statusBtn;
			}
		}
	}
}
