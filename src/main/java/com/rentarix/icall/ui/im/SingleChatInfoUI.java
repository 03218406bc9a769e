/*
 * Settings screen for a one-to-one chat with the talker account given in the intent. It clears the
 * chat history and stores the new-message and sticky-top switches in the talker's UserSetting row.
 * It also turns the chat into a group: the member picker returns user ids, ContactService creates
 * a group, and onUpdateUI receives its id. The members are then invited over HTTP, stored locally
 * together with the current user, and the group chat is opened. Leaving through back or the home
 * view returns RESULT_OK with a flag telling whether a history clear was confirmed.
 */
package com.rentarix.icall.ui.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.ContactBean;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.model.ContactState;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.model.im.UserSetting;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSettingInfoStorage;
import com.rentarix.icall.sqlite.UserSipInfoStorage;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.base.preference.CCPPreferenceNew;
import com.rentarix.icall.ui.base.preference.CheckBoxPreference;
import com.rentarix.icall.ui.base.preference.IPreferenceScreen;
import com.rentarix.icall.ui.base.preference.Preference;
import com.rentarix.icall.ui.plugin.applet.ContactListExpandPreference;
import com.rentarix.icall.ui.plugin.tools.GroupContactListHelper;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SingleChatInfoUI extends CCPPreferenceNew {

	public static final String TAG = LogUtil
			.getLogUtilsTag(SingleChatInfoUI.class);

	public static final int REQUEST_CODE_CAPABILITY_MEMBER = 2;

	private static final int REQUEST_CODE_INVITE_MEMBER = 3;

	private static final int DEFAULT_PERMISSION = 1;
	private static final int DEFAULT_TYPE = 0;

	// Intent参数
	public static final String EXTRA_SINGLE_CHAT_TALKER = "Single_Chat_Talker";

	// Default params
	public static final String PREF_SUFFIX = "_preferences";

	private String mChatSettingPref;
	private SharedPreferences mSharedPreferences;
	private IPreferenceScreen mIPreferenceScreen;
	private ContactListExpandPreference mListExpandPreference;
	private CheckBoxPreference mNotifyNewMsg;
	private CheckBoxPreference mStickyTop;
	/**
	 * 聊天对象帐号
	 */
	private String mSingleChatTalker;
	private UserSetting mUserSetting;

	/**
	 * Set when the clear is confirmed, before the delete call, and never reset during this
	 * screen's life.
	 */
	private boolean mClearMsg = false;

	@Override
	protected int getPreferencesFromResourceId() {
		return R.xml.roominfo_single_pref;
	}

	@Override
	protected boolean onPreferenceClick(IPreferenceScreen preferenceScreen,
			Preference preference) {
		boolean result = false;
		String key = preference.getKey();
		if ("room_clear_chatting_history".equals(key)) {
			CCPAlertBuilder builder = new CCPAlertBuilder(this);
			builder.setMessage(getString(R.string.fmt_delcontactmsg_confirm_group))
					.setPositiveButton(R.string.dialog_ok_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The progress message names the talker account; mClearMsg is
									// set before the delete so goBack will ask the chat screen to
									// reload.
									showConnectionProgress(0,getString(R.string.fmt_delcontactmsg_confirm, mSingleChatTalker));
									mClearMsg = true;
									ContactService.getInstance()
											.deleteIMessageByContactId(
													SingleChatInfoUI.this,
													mSingleChatTalker);
								}
							})
					.setNegativeButton(R.string.dialog_cancel_button, null);
			builder.create().show();

			result = true;
		} else if ("room_notify_new_msg".equals(key) || "room_placed_to_the_top".equals(key)) {
			// The box has already turned over; the talker's setting follows it.
			UserSetting setting = getUserSetting();
			// Both switches are read and saved on either click, so the stored row always matches
			// both boxes.
			setting.newMsgNotification = mNotifyNewMsg.isChecked();
			setting.stickyTop = mStickyTop.isChecked();
			updateUserSetting(setting);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here so the result intent from goBack is set before finishing.
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void goBack() {
		Intent intent = new Intent(this, ChattingUI.class);
		// True only after a history clear was confirmed on this screen.
		intent.putExtra("com.hisun.cas_reload", mClearMsg);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 取得对方用户的配置
	 */
	private UserSetting getUserSetting() {
		// The setting is loaded once and cached; later reads and saves reuse the same object.
		if (mUserSetting != null) {
		} else {
			mUserSetting = UserSettingInfoStorage.getInstance()
					.getUserSetting(mSingleChatTalker);
			// A row without a username is taken as missing and replaced by a fresh setting, which
			// updateUserSetting will insert.
			if (mUserSetting.username != null) {
			} else {
				mUserSetting = UserSettingInfoStorage.getInstance().getNewUserSetting();
			}
		}
		return mUserSetting;
	}

	private void updateUserSetting(UserSetting setting) {
		if (setting != null) {
			// A loaded row is updated; a fresh one gets the talker as username and is inserted.
			// Because the cached object keeps that username, the first save inserts and every
			// later save updates.
			if (setting.username != null) {
				UserSettingInfoStorage.getInstance().updateUserSettingInfo(
						setting);
			} else {
				setting.username = mSingleChatTalker;
				UserSettingInfoStorage.getInstance().insertUserSettingInfo(
						setting);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The talker must be read before ShowView, which uses it for the member list and the
		// settings lookup.
		mSingleChatTalker = getIntent().getStringExtra(EXTRA_SINGLE_CHAT_TALKER);
		mChatSettingPref = getPackageName() + PREF_SUFFIX;
		String[] arr = new String[] { "com.rentarix.icall.action_delete_phonebook_contact" };
		// Listens for phonebook contact deletion so handleReceive can close this screen.
		register(arr);
		ShowView();
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		if ("com.rentarix.icall.action_delete_phonebook_contact".equals(intent.getAction())) {
			finish();
		}
	}

	private void ShowView() {
		mIPreferenceScreen = getIPreferenceScreen();

		setActionbarTitle(R.string.roominfo_name);
		
		mListExpandPreference = (ContactListExpandPreference) mIPreferenceScreen.getBasePreference("roominfo_contact_anchor");
		mListExpandPreference.setExpandArch(mIPreferenceScreen,mListExpandPreference.getKey());
		mListExpandPreference.setCanInvite(true).setRemovable(false);

		mNotifyNewMsg = (CheckBoxPreference) mIPreferenceScreen.getBasePreference("room_notify_new_msg");// 消息提醒
		mStickyTop = (CheckBoxPreference) mIPreferenceScreen.getBasePreference("room_placed_to_the_top");// 是否置顶

		if (mSharedPreferences == null) {
			mSharedPreferences = getSharedPreferences(getPackageName() + PREF_SUFFIX, MODE_PRIVATE);
		}
		initBaseChatEnableSetting();

		// A one-entry member list holding only the talker, handed to the expandable list with the
		// talker as the chat id.
		LinkedList<IMMember> imMembers = new LinkedList<IMMember>();
		IMMember imMember = new IMMember();
		imMember.setVoipAccount(mSingleChatTalker);
		// the member belongs to this chat, so the invite item opens the member picker
		imMember.setBelong(mSingleChatTalker);
		imMembers.add(imMember);
		mListExpandPreference.setChattingMembers(mSingleChatTalker, imMembers);
		
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back,new View.OnClickListener() {
						
			public void onClick(View v) {
				goBack();
			}
		});

	}

	@Override
	protected void initView() {
	}

	private void initBaseChatEnableSetting() {
		UserSetting setting = getUserSetting();

		CheckBoxPreference placeOnTop = (CheckBoxPreference) mIPreferenceScreen
				.getBasePreference("room_placed_to_the_top");
		if (placeOnTop != null) {
			// Mirrors the stored values into shared preferences and the boxes, so the screen opens
			// showing the talker's saved choices; a preference not found on the screen is skipped.
			getSharedPreferences()
					.edit()
					.putBoolean("room_placed_to_the_top",
							setting.stickyTop).commit();
			placeOnTop.setChecked(setting.stickyTop);
		}

		CheckBoxPreference mNewMsgNotifyPreference = (CheckBoxPreference) mIPreferenceScreen
				.getBasePreference("room_notify_new_msg");
		if (mNewMsgNotifyPreference != null) {
			getSharedPreferences().edit()
					.putBoolean("room_notify_new_msg", setting.newMsgNotification)
					.commit();
			mNewMsgNotifyPreference.setChecked(setting.newMsgNotification);
		}

		// Redraws the screen after the checked states change.
		mIPreferenceScreen.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_CAPABILITY_MEMBER:
			if (data != null && data.hasExtra("extra_members")) {
				String members = data.getExtras()
						.get("extra_members").toString();
				// The picked user ids, then the talker's: all of them join the group made for the
				// invite.
				members = members + MailListSQLManager.getInstance().queryUserIdByVoipId(mSingleChatTalker)
						+ ",";
				// members now ends with the talker's user id and a comma; for example, a picker
				// value "u1,u2," with talker id t1 becomes "u1,u2,t1,".
				ToastUtil.showMessage(members + "");
				// The group is made first; onUpdateUI gets its id and invites the members.
				mContactBeanList = getContactBeans(members);
				showConnectionProgress(0, getString(R.string.menu_item_add_group));
				ContactService.getInstance().doCreateGroup(this, "群聊", 0, "", 0);
				Intent intent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_CLOSE_CHATTINGUI");
				// Broadcasts the close action for the chat screen right after the create request,
				// before the group id is known.
				CCPAppManager.getContext().sendBroadcast(intent);
			}
			break;
		case REQUEST_CODE_INVITE_MEMBER:
			if (data != null && data.hasExtra("isNeedSure")) {
				boolean isNeedSure = data.getBooleanExtra("isNeedSure", false);
				if (!isNeedSure) {
					group = new IMGroup();
					// When the picker reports no confirmation is needed, the chat for the group
					// held in GroupContactListHelper is opened and this screen closes.
					group = GroupContactListHelper.group;
					Intent intent = new Intent(SingleChatInfoUI.this, ChattingUI.class);
					intent.putExtra("thread_id", 0L);
					intent.putExtra("recipients", group.getGroupId());
					intent.putExtra("contact_user", group.getName());
					startActivity(intent);
					finish();
				}
			}
			break;
		default:
			// nothing ...
		}
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// The progress closes for any document; only the reply with this request key continues to
		// the invite.
		closeConnectionProgress();
		if ("2010211".equals(document.getRequestKey())) {
			// Stores the new group id in the field that InviteMembers and insertImMembers read.
			groupId = (String) document.getObject();
			InviteMembers(mContactBeanList);
		}
	}

	private List<ContactBean> mContactBeanList;
	private IMGroup group;
	private String groupId;

	private void InviteMembers(List<ContactBean> mContactBeanList) {
		String voips = "";
		// Keeps the list for insertImMembers, which runs after the HTTP reply.
		this.mContactBeanList = mContactBeanList;
		if (mContactBeanList != null && mContactBeanList.size() > 0) {
			// Builds a comma-separated user id list, e.g. ids a and b give "a,b".
			for (int i = 0; i < mContactBeanList.size(); i++) {
				voips += mContactBeanList.get(i).getUserId() + ",";
			}
			if (!TextUtils.isEmpty(voips)) {
				voips = voips.substring(0, voips.length() - 1);
			}
		}
		// With a null or empty list the request still goes out, with an empty id string.
		HttpsConnect2.getInstance().invite_to_group(voips, groupId, new HttpResponse() {

					@Override
					public void onSuccess(SCRequest response) {
						// Local members are written only after the server accepts the invite; on
						// error only a toast is shown and the screen stays open.
						insertImMembers();
						Intent intent = new Intent(SingleChatInfoUI.this,ChattingUI.class);
						intent.putExtra("thread_id", 0L);
						intent.putExtra("recipients", groupId);
						intent.putExtra("contact_user", "群聊");
						startActivity(intent);
						finish();
					}

					@Override
					public void onError(String reason) {
						ToastUtil.showMessage(reason);
					}
				});
	}

	/**
	 * The contacts whose user ids are in the comma-separated list.
	 */
	private List<ContactBean> getContactBeans(String userIds) {
		// split drops trailing empty strings, so "u1,u2,t1," gives three ids. Each contact whose
		// user id is in the list is added, in the order of the contact table.
		List<String> ids = Arrays.asList(userIds.split(","));
		List<ContactBean> beans = new ArrayList<ContactBean>();
		List<ContactBean> contacts = SQLiteManager.getInstance().queryContact();
		if (contacts != null) {
			for (ContactBean bean : contacts) {
				if (ids.contains(bean.getUserId())) {
					beans.add(bean);
				}
			}
		}
		return beans;
	}

	private void insertImMembers() {
		// Relies on mContactBeanList set by InviteMembers; each contact becomes a member belonging
		// to groupId.
		List<IMMember> mListMembers = new ArrayList<IMMember>();
		// 插入需要插入的邀请成员
		for (int i = 0; i < mContactBeanList.size(); i++) {
			IMMember member = new IMMember();
			ContactBean mContactBean = mContactBeanList.get(i);
			member.setDisplayName(mContactBean.getName());
			member.setVoipAccount(mContactBean.getVoipid());
			member.setUrl(mContactBean.getUrl());
			member.setBelong(groupId);
			member.setTel(mContactBean.getPhone());
			member.setIdentity(mContactBean.getIndentify());// 角色标识
			mListMembers.add(member);
		}
		// 插入自己本人
		IMMember member = new IMMember();
		// The current user is added last, looked up by its own voip account, and the whole list is
		// stored under groupId in one call.
		ContactState.Entry entry = UserSipInfoStorage.getInstance()
				.queryContactStateBySipaccount(
						Global.clientInfo().getVoipAccount());
		member.setVoipAccount(entry.getSipaccount());
		member.setDisplayName(Global.getDisplayNameBySip(entry.getSipaccount()));
		member.setTel(entry.getMobile());
		member.setBelong(groupId);
		mListMembers.add(member);
		SQLiteManager.getInstance().insertIMGroupMembers(mListMembers, groupId);
	}

}
