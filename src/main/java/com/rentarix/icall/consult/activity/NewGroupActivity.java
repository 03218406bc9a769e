/*
 * Lets the user pick people from the locally stored contacts, then creates a group chat and
 * invites them. Contacts are loaded from SQLite into an Assistant, which removes duplicate phone
 * numbers, fills in pinyin and index letters, and sorts the list. Selection changes can come from
 * the top strip or from a broadcast. Either way they go through Assistant.changeState and then a
 * WHAT_UPDATE message, which redraws both lists and the count on the confirm button. Confirming
 * asks ContactService to create the group. onUpdateUI then reads the group id and sends the invite
 * through HttpsConnect2, and onSuccess saves the group and its members locally and opens the chat
 * screen.
 */
package com.rentarix.icall.consult.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.consult.adapter.AdapterNewGroup;
import com.rentarix.icall.consult.adapter.AdapterNewGroupTop;
import com.rentarix.icall.consult.bean.ContactBean;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.plugin.HorizontalListView;
import com.rentarix.icall.consult.util.CharactorParse;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.utils.RetransmissionUtil;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 创建群组
 */
public class NewGroupActivity extends WrapperActivity implements HttpResponse, RetransmissionUtil.OnSendListener {
	/**
	 * 选中联系人接受的取消信息
	 */
	public static final String INTENT_RECEIVER_SYN_CONTACT = "NewGroupActivity.update.ui.data.up.down";
	/**
	 * Extra key for a serializable ContactBean; MyReceiver copies that bean's selected flag into
	 * the Assistant.
	 */
	public static final String INTENT_PARAM_CONTACTBEAN = "com.rentarix.icall.consult.bean.NewGroupActivity.intent.param.contactbean";
	/**
	 * Message codes for mHandler; the handler also accepts a literal 3, which finishes the
	 * activity just like WHAT_FINISHED.
	 */
	private static final int WHAT_FINISHED = 0;
	private static final int WHAT_UPDATE = 1;
	private static final int WHAT_ERROR = 2;
	private CustomProgressDialog mDialog;
	private ListView mLvPhoneContacts;
	private HorizontalListView mHlv;
	private AdapterNewGroupTop mAdapterHlv;
	private AdapterNewGroup mAdapterLv;
	private MyReceiver mReceiver;
	private TextView mMenuTextView;
	private Assistant mAssistant;

	/**
	 * Selection captured when the user confirms; onUpdateUI reads it for the invite ids, and
	 * initGroups and insertImMembers read it after the invite succeeds.
	 */
	private List<ContactBean> mContactBeanList;
	/**
	 * Set from the create-group result in onUpdateUI and reused as the group id for the invite and
	 * both database inserts.
	 */
	private String groupId;
	private IMGroup group;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FINISHED:
				finish();
				break;
			case WHAT_UPDATE:
				// A null obj means the selection changed, so the whole screen is rebuilt from the
				// Assistant; a non-null obj must be a List<ContactBean> and refreshes only the
				// vertical list.
				if (msg.obj == null) {
					if (mAssistant != null) {
						updateVLv(mAssistant.getNewestDatas());
						List<ContactBean> tmp = mAssistant.getSelected();
						mAdapterHlv.setDatas(tmp);
						int len = tmp.size();
						// The strip of chosen contacts is hidden when nothing is selected;
						// setGridViewParams gets the count so it can size itself.
						if (len > 0) {
							mHlv.setVisibility(View.VISIBLE);
						} else {
							mHlv.setVisibility(View.GONE);
						}
						mHlv.setGridViewParams(len);
						setMenuTextView(len);
					}
				} else {
					List<ContactBean> tmp = (List<ContactBean>) msg.obj;
					updateVLv(tmp);
				}

				break;
			case 3:
				finish();
				break;
			}
		}
	};

	/**
	 * Creates a new dialog on every call and replaces the previous reference.
	 */
	private void show() {
		mDialog = CustomProgressDialog.createDialog(this);
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * Clears the reference after dismissing, so the next show() builds a fresh dialog.
	 */
	private void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.consult_import_group_num;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The receiver is registered here and unregistered in onDestroy.
	 */
	private void init() {

		mReceiver = new MyReceiver();
		IntentFilter mIFilter = new IntentFilter();
		mIFilter.addAction(INTENT_RECEIVER_SYN_CONTACT);
		registerReceiver(mReceiver, mIFilter);

		mLvPhoneContacts = (ListView) findViewById(R.id.lv_datas);

		mHlv = (HorizontalListView) findViewById(R.id.lv_horizontal);
		mHlv.setVisibility(View.GONE);
		mAdapterHlv = new AdapterNewGroupTop(this);
		mHlv.setAdapter(mAdapterHlv);
		mHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a chip in the strip deselects that contact. The bean's flag is cleared
				// and pushed into the Assistant by phone lookup, then a full redraw is posted.
				AdapterNewGroupTop adapter = (AdapterNewGroupTop) mHlv.getAdapter();
				if (adapter != null) {
					ContactBean pc = (ContactBean) adapter.getItem(position);
					pc.setSelected(false);
					mAssistant.changeState(pc);
					mHandler.sendEmptyMessage(WHAT_UPDATE);
				}
			}
		});

		mAdapterLv = new AdapterNewGroup(this);
		mLvPhoneContacts.setAdapter(mAdapterLv);
		mLvPhoneContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggling the tapped row is left to the adapter's clickItem.
				mAdapterLv.clickItem(view);
			}
		});
		// Runs after both adapters are attached, so the first WHAT_UPDATE message has an adapter
		// to fill.
		inflate();
	}

	@Override
	protected void initView() {
		setActionbarTitle(R.string.new_group_chat);
		setActionbarShow(true);

		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View menuView = getInflate().inflate(R.layout.action_bar_menu_group_sure, null);
		mMenuTextView = (TextView) menuView.findViewById(R.id.sure);
		setActionbarMenuView(menuView, -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected only a toast is shown; otherwise group creation starts.
				List<ContactBean> tmp = mAssistant.getSelected();
				if (tmp.size() == 0) {
					ToastUtil.showMessage(getString(R.string.selected_member_null));
				} else {
					creatAndInvite(tmp);
				}
			}
		});
	}

	/**
	 * Appends the count to the confirm label; for example, 3 selected gives the ok string followed
	 * by "(3)", and 0 leaves the plain label.
	 */
	private void setMenuTextView(int len) {
		StringBuilder builder = new StringBuilder(getString(R.string.dialog_ok_button));
		if (len != 0) {
			builder.append("(").append(len).append(")");
		}
		mMenuTextView.setText(builder.toString());
	}

	private void inflate() {
		// When the query returns null, no Assistant is built and no update is posted.
		List<ContactBean> mDatas = SQLiteManager.getInstance().queryContact();
		if (mDatas != null) {
			mAssistant = new Assistant(mDatas);
			if (mDatas != null) {
				Message msg = mHandler.obtainMessage(WHAT_UPDATE);
				msg.obj = mAssistant.getNewestDatas();
				mHandler.sendMessage(msg);
			} else {
				ToastUtil.showMessage("List<ResParam> rps is null");
				mHandler.sendEmptyMessage(WHAT_FINISHED);
			}
		}
	}

	/**
	 * A null or empty list falls back to the Assistant's full contact list.
	 */
	private void updateVLv(List<ContactBean> datas) {
		if (datas == null || datas.size() == 0) {
			mAdapterLv.setDatas(mAssistant.getNewestDatas());
		} else {
			mAdapterLv.setDatas(datas);
		}
	}

	/**
	 * Keeps contacts deduplicated by phone number. mHm and mDatas hold the same bean objects, so a
	 * flag set through the map is also seen in the list and by the adapters.
	 */
	class Assistant {
		private HashMap<String, ContactBean> mHm = new HashMap<String, ContactBean>();
		private List<ContactBean> mDatas = new ArrayList<ContactBean>();
		/**
		 * Splits each pinyin on "-", compares the first pieces, and uses the second pieces only to
		 * break a tie. For example, "zhang-san" and "zhang-si" tie on "zhang", and "san" sorts
		 * first.
		 */
		private Comparator<ContactBean> cmp = new Comparator<ContactBean>() {
			public int compare(ContactBean lhs, ContactBean rhs) {
				String pinyinL = lhs.getPinyin();
				String pinyinR = rhs.getPinyin();
				String[] apyL = pinyinL.split("-");
				String[] apyR = pinyinR.split("-");
				int ret = apyL[0].compareTo(apyR[0]);
				if (ret == 0) {
					try {
						ret = apyL[1].compareTo(apyR[1]);
					} catch (ArrayIndexOutOfBoundsException e) {
						// ignore
					}
				}
				return ret;
			}
		};

		/**
		 * The first bean for a phone is kept unless a later bean has a longer name and both names
		 * are non-empty. For example, "Li" then "Li Ming" with the same number leaves only "Li
		 * Ming", appended to the list before sorting.
		 */
		Assistant(List<ContactBean> datas) {
			if (datas != null) {
				for (ContactBean p : datas) {
					String phone = p.getPhone();
					// 去除重复号码
					if (mHm.containsKey(phone)) {
						ContactBean ptmp = mHm.get(phone);
						String name = p.getName();
						String tmpname = ptmp.getName();
						// 如果存在名字数字较多,使用名字数字较多的数据
						if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tmpname) && name.length() > tmpname.length()) {
							mDatas.remove(ptmp);
							mHm.remove(phone);
							mHm.put(phone, p);
							mDatas.add(p);
						}
					} else {
						mHm.put(p.getPhone(), p);
						mDatas.add(p);
					}
				}
				fillAndSort();
			}
		}

		/**
		 * The index letter is the first pinyin character upper-cased: "wang" gives "W", while a
		 * first character outside A-Z gives "#". Beans with a null name get no pinyin and no
		 * letter.
		 */
		private void fillAndSort() {
			if (mDatas != null) {
				for (ContactBean p : mDatas) {
					String name = p.getName();
					if (name != null) {
						String pinyin = CharactorParse.getSpell(name);
						p.setPinyin(pinyin);
						if (pinyin.length() > 0) {
							String w = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
							if (w.matches("[A-Z]")) {
								p.setLetter(w);
							} else {
								p.setLetter("#");
							}
						}
					}
				}
				Collections.sort(mDatas, cmp);
			}
		}

		/**
		 * Copies the incoming bean's selected flag onto the stored bean with the same phone. This
		 * lets beans rebuilt from a broadcast, which are separate objects, update the shared
		 * state. An empty or unknown phone is ignored.
		 */
		public void changeState(ContactBean pc) {
			if (pc != null) {
				String phone = pc.getPhone();
				if (!TextUtils.isEmpty(phone)) {
					boolean isSelected = pc.isSelected();
					if (mHm.containsKey(phone)) {
						mHm.get(phone).setSelected(isSelected);
					}
				}
			}
		}

		/**
		 * Walks the list backwards, so the result is a new list in reverse of the sorted order. It
		 * returns null only when mDatas is null.
		 */
		public List<ContactBean> getSelected() {
			List<ContactBean> tmp = null;
			if (mDatas == null) {
				return null;
			} else {
				tmp = new ArrayList<ContactBean>();
			}
			ContactBean p;
			for (int i = mDatas.size() - 1; i >= 0; i--) {
				p = mDatas.get(i);
				if (p.isSelected()) {
					tmp.add(p);
				}
			}
			return tmp;
		}

		/**
		 * Returns the live list, not a copy, so callers see later selection changes.
		 */
		public List<ContactBean> getNewestDatas() {
			return mDatas;
		}
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (INTENT_RECEIVER_SYN_CONTACT.equals(intent.getAction())) {
				ContactBean pc = (ContactBean) intent.getSerializableExtra(INTENT_PARAM_CONTACTBEAN);
				// Beans without a phone number are ignored, because changeState matches by phone.
				if (pc != null && !TextUtils.isEmpty(pc.getPhone())) {
					mAssistant.changeState(pc);
					mHandler.sendEmptyMessage(WHAT_UPDATE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Stores the selection, shows progress, and requests a new group with a fixed name.
	 */
	private void creatAndInvite(List<ContactBean> mContactBeanList) {
		this.mContactBeanList = mContactBeanList;
		showConnectionProgress(0, getString(R.string.menu_item_add_group));
		ContactService.getInstance().doCreateGroup(this, "" + "群聊" + "", 0, "", 0);
	}

	/**
	 * The member count is the number of selected contacts plus one for the current account, which
	 * is set as owner.
	 */
	private void initGroups() {
		group = new IMGroup();
		group.setOwner(Global.clientInfo().getVoipAccount());
		group.setGroupId(groupId);
		group.setCreatedDate(System.currentTimeMillis());
		group.setCount(mContactBeanList.size() + 1);
		SQLiteManager.getInstance().insertIMGroupInfo(group);

	}

	/**
	 * Builds one member row per selected contact, plus one for the logged-in user when user info
	 * is available, all tied to groupId.
	 */
	private void insertImMembers() {
		List<IMMember> mListMembers = new ArrayList<IMMember>();
		for (int i = 0; i < mContactBeanList.size(); i++) {
			IMMember member = new IMMember();
			ContactBean mContactBean = (ContactBean) mContactBeanList.get(i);
			member.setDisplayName(mContactBean.getName());
			member.setVoipAccount(mContactBean.getVoipid());
			member.setUrl(mContactBean.getUrl());
			member.setBelong(groupId);
			member.setTel(mContactBean.getPhone());
			member.setIdentity(mContactBean.getIndentify());

			mListMembers.add(member);
		}
		IMMember member = new IMMember();
		User mUser = CASApplication.getInstance().getUserInfo();
		if (mUser != null) {
			member.setVoipAccount(mUser.getVoipId());
			member.setDisplayName(mUser.getUserName());
			member.setTel(mUser.getPhone());
			member.setBelong(groupId);
			member.setIdentity(mUser.getIdentity());
			mListMembers.add(member);
		}
		SQLiteManager.getInstance().insertIMGroupMembers(mListMembers, groupId);
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// Joins the user ids with commas and trims the trailing one; ids "a" and "b" become
		// "a,b,", then "a,b". With no selection it returns before any invite is sent.
		if (document.getRequestKey() == "2010211") {
			groupId = (String) document.getObject();
			String UserIds = "";
			// user1,user3,user2
			if (mContactBeanList != null && mContactBeanList.size() > 0) {
				for (int i = 0; i < mContactBeanList.size(); i++) {
					UserIds += mContactBeanList.get(i).getUserId() + ",";
				}
			} else {
				return;
			}
			if (!TextUtils.isEmpty(UserIds)) {
				UserIds = UserIds.substring(0, UserIds.length() - 1);
				show();
				HttpsConnect2.getInstance().invite_to_group(UserIds, groupId, this);
			}
		}
	}

	@Override
	public void onSuccess(SCRequest response) {
		dismiss();
		mHandler.sendEmptyMessage(3);
		initGroups();
		insertImMembers();
		
		Intent intent = new Intent(this, ChattingUI.class);
		intent.putExtra("thread_id", 0L);
		intent.putExtra("recipients", groupId);
		intent.putExtra("contact_user", "群聊");
		startActivity(intent);
		finish();
	}

	@Override
	public void onError(String reason) {
		dismiss();
		mHandler.sendEmptyMessage(3);
		ToastUtil.showMessage(reason);
	}

	@Override
	public void OnSendFinishedListener(String recipients) {
		
	}

	@Override
	public void OnBeforeSend(boolean canSend) {
		
	}
}
