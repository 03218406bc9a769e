/*
 * Lays out a group's members as rows on a preference screen and handles taps on them. A caller
 * registers the screen and an anchor key with addPreference and supplies members through
 * setChattingMembers or setMemberList. refreshPreference then removes the rows it added before and
 * inserts new ones at the anchor's index. Taps go through onItemClickListener: in remove edit mode
 * a member is removed through the hosting GroupInfoUI. Otherwise a member opens a detail screen,
 * the invite cell opens the member picker, and the remove cell switches the adapter into edit
 * mode.
 */
package com.rentarix.icall.ui.plugin.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.ContactState;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.model.im.RequestIndividualDetailActivityUtil;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSipInfoStorage;
import com.rentarix.icall.ui.CASActivity;
import com.rentarix.icall.ui.CapabilityMembers;
import com.rentarix.icall.ui.base.DialogManager;
import com.rentarix.icall.ui.base.preference.IPreferenceScreen;
import com.rentarix.icall.ui.base.preference.Preference;
import com.rentarix.icall.ui.group.ContactsListArchAdapter;
import com.rentarix.icall.ui.group.GroupInfoUI;
import com.rentarix.icall.ui.plugin.applet.ContactListCustomPreference;
import com.rentarix.icall.ui.plugin.applet.ContactListExpandPreference;
import com.rentarix.icall.ui.plugin.applet.ExpandViewBuilder;
import com.rentarix.icall.ui.plugin.applet.OnContactArchDataChangeListener;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Although it extends CASActivity, it is built with a plain constructor taking a Context. Dialogs,
 * strings and intents use mContext; only creatGroup passes this.
 */
public class GroupContactListHelper extends CASActivity  {
	public static final String TAG = LogUtil.getLogUtilsTag(GroupContactListHelper.class);

	private final static int DEFAULT_PERMISSION = 1;
	private final static int DEFAULT_TYPE = 0;
	public static final int REQUEST_CODE_CAPABILITY_MEMBER = 2;
	private static final int REQUEST_CODE_INVITE_MEMBER = 3;
	public static IMGroup group = null;
	public static String groupId;
	private IPreferenceScreen mIPreferenceScreen;
	private String mPreferenceKey;
	/**
	 * Holds every row this helper has added to the screen, by preference key, so the next refresh
	 * removes exactly those rows before rebuilding.
	 */
	private HashMap<String, Preference> mExpandPreference = new HashMap<String, Preference>();
	private Context mContext;
	private ContactsListArchAdapter mAdapter;
	private boolean mEditMode = false;
	private static String PREFERENCE_KEY_PREFIX = "pref_contact_list_row_";

	public GroupContactListHelper(Context context) {
		mContext = context;
		mAdapter = new ContactsListArchAdapter(context);
		mAdapter.setArchDataChangeListener(mArchDataChangeListener);
	}

	/**
	 * Registered with the adapter in the constructor, but it does nothing when the data changes.
	 */
	private final OnContactArchDataChangeListener mArchDataChangeListener = new OnContactArchDataChangeListener() {
		@Override
		public void OnContactArchDataChanged() {}
	};

	private ExpandViewBuilder.OnExpandItemClickListener onItemClickListener = new ExpandViewBuilder.OnExpandItemClickListener() {
		public void OnExpandItemClick(int position) {
			LogUtil.d(TAG, "OnExpandItemClick " + position);
			if (null != mAdapter) {
				// When getItem returns null, control falls through to the checks for the invite
				// and remove cells below.
				IMMember mMember = (IMMember) mAdapter.getItem(position);
				if (null != mMember) {
					MailListBean mMailListBean = MailListSQLManager
							.getInstance().queryMailListByVoipId(
									mMember.getVoipAccount());
					final User mUser = CASApplication.getInstance()
							.getUserInfo();
					String myPhone = mUser.getPhone();

					// A member tap removes that member only when removal is allowed and edit mode
					// is on. Otherwise it opens a detail screen, except for the entry whose phone
					// matches the current user's, which is ignored.
					if (mAdapter.isRemovable() && mAdapter.isEditMode()) {
						doRemoveMemberFromGroup(mMember);
					} else {
						if (mMailListBean != null
								&& mMailListBean.getPhone().equals(myPhone)) {
							return;
						}
						// The mail-list record's identity, user id and VoIP id are used first. The
						// member's own fields are used when no record matches its VoIP account.
						if (mMailListBean != null) {
							requestActivity(mMailListBean.getIdentity(),
									mMailListBean.getUserId(),
									mMailListBean.getVoipId());
						} else {
							if (mMember != null) {
								requestActivity(mMember.getIdentity(),
										mMember.getUserId(),
										mMember.getVoipAccount());
							}
						}
						return;
					}
				}
				// Reached only when getItem gave no member. Control cells act only outside edit
				// mode. Any other tap here, including a control cell while in edit mode, leaves
				// edit mode and rebuilds the rows.
				if (mAdapter.isEditView(position) && !mAdapter.isEditMode()) {
					if (mAdapter.isInviteViewItem(position)) {
						LogUtil.d(TAG, "OnExpandItemClick invite member ");
						// The group id comes from the belong field of the first adapter item. If
						// it is empty there is no group yet, so one is created instead of opening
						// the picker.
						IMMember mGroupMember = (IMMember) mAdapter
								.getItem(0);
						String mGroupId = mGroupMember.getBelong();
						if (TextUtils.isEmpty(mGroupId)) {
							creatGroup();
						} else {
							Intent intent = new Intent(mContext,
									CapabilityMembers.class);
							// The picker is opened with capability_type 3 and the group id.
							// mContext must be a WrapperActivity or the cast throws, and the
							// result goes to that activity under REQUEST_CODE_CAPABILITY_MEMBER.
							intent.putExtra("capability_type", 3);
							intent.putExtra("group_id", mGroupId);
							((WrapperActivity) mContext)
									.startActivityForResult(intent,
											REQUEST_CODE_CAPABILITY_MEMBER);
						}
					} else if (mAdapter.isRemoveViewItem(position)) {
						LogUtil.d(TAG, "OnExpandItemClick remove member ");
						// Rows are rebuilt so the new edit mode takes effect on screen.
						mAdapter.setEditMode(true);
						refreshPreference();
					}
				} else {
					mAdapter.setEditMode(false);
					refreshPreference();
				}
			}
		}
	};
	private ExpandViewBuilder.OnExpandItemLongClickListener onItemLongClickListener = new ExpandViewBuilder.OnExpandItemLongClickListener() {
		// Returns true to consume every long press; it only logs the position.
		public boolean OnExpandItemLongClick(int position) {
			LogUtil.d(TAG, "onItemLongClick " + position);
			return true;
		}
	};

	private void requestActivity(int identity, String otherUserId,
			String otherVoipId) {
		RequestIndividualDetailActivityUtil
				.requestIndividualDetailActivity(mContext, identity,
						otherUserId, otherVoipId);
	}

	/**
	 * A request to remove the current user is refused with a tip dialog. Other members are removed
	 * only when mContext is a GroupInfoUI; for any other host nothing happens.
	 */
	protected void doRemoveMemberFromGroup(IMMember member) {
		if (member != null) {

			if (CASApplication.getInstance().getUserInfo().getVoipId()
					.equals(member.getVoipAccount())) {
				DialogManager.showDialog(
						mContext,
						mContext.getString(R.string.app_tip),
						mContext.getString(R.string.room_delete_self_tip),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				return;
			}
			if (mContext instanceof GroupInfoUI) {
				((GroupInfoUI) mContext).doRemoveMember(member.getVoipAccount());
			}
		}
	}

	/**
	 * Applies the mEditMode field, which stays false in this class, so each call resets the
	 * adapter's edit mode before the rows are rebuilt.
	 */
	private void setChatUser(String username) {
		mAdapter.setUsername(username);
		mAdapter.setEditMode(mEditMode);
		mAdapter.notifyChanged();
		refreshPreference();
	}

	/**
	 * Maps a position to a preference key: 2 gives "pref_contact_list_row_2", -1 gives the header
	 * key, -2 the footer key, and any value below -2 the "unkown" key.
	 */
	private static String getPreferenceKey(int position) {
		return (position >= 0) ? (PREFERENCE_KEY_PREFIX + position)
				: (position == -1 ? (PREFERENCE_KEY_PREFIX + "header")
						: (position == -2 ? (PREFERENCE_KEY_PREFIX + "footer")
								: (PREFERENCE_KEY_PREFIX + "unkown")));
	}

	public void addPreference(IPreferenceScreen preferenceScreen, String key) {
		// A null screen or key is ignored and leaves the earlier registration in place.
		if (preferenceScreen == null || key == null) {
			return;
		}
		mIPreferenceScreen = preferenceScreen;
		mPreferenceKey = key;
		preferenceScreen.syncPreferenceGroup(key, true);
	}

	public void refreshPreference() {
		// Does nothing until addPreference has registered both a screen and an anchor key.
		if (mIPreferenceScreen == null || mPreferenceKey == null) {
			return;
		}
		Iterator<String> iterator = mExpandPreference.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();

			mIPreferenceScreen.removePreference(key);
		}
		mExpandPreference.clear();

		// Row n is inserted at the anchor's index plus n. Example: 10 adapter items give rows for
		// i = 0, 4 and 8, which makes three rows keyed row_0 to row_2 at positions p, p+1 and p+2.
		int position = mIPreferenceScreen.indexOf(mPreferenceKey);
		int row = 0;
		// one preference row per four adapter items
		for (int i = 0; i < mAdapter.getCount(); i = i + 4) {
			ContactListExpandPreference preference = new ContactListExpandPreference(
					mContext, 1);
			preference.setKey(getPreferenceKey(row));
			ExpandViewBuilder telescopicBuilder = preference
					.getTelescopicBuilder();
			telescopicBuilder.setRow(mAdapter, row);
			telescopicBuilder.resetEachRowChildCount();
			telescopicBuilder.setOnExpandItemClickListener(onItemClickListener);
			telescopicBuilder
					.setOnExpandItemLongClickListener(onItemLongClickListener);
			mIPreferenceScreen.addItemFromInflater(preference, position + row);
			// Recorded so the next refresh removes this row.
			mExpandPreference.put(preference.getKey(), preference);
			row++;
		}
	}

	/**
	 * Requires a registered screen, because mIPreferenceScreen is used without a null check. The
	 * header is tracked in mExpandPreference, so the next refresh also removes it.
	 */
	private void buildCustomPreferenceHeader(int position) {
		ContactListCustomPreference header = new ContactListCustomPreference(
				mContext);
		header.setKey(getPreferenceKey(-1));
		header.setBackgroundResource(R.drawable.comm_list_item_selector);
		header.setOnClickListener(null);
		header.setCustomView(null);
		mIPreferenceScreen.addItemFromInflater(header, position);
		mExpandPreference.put(header.getKey(), header);
	}

	public void setChattingMembers(String username,
			List<IMMember> lists) {
		// A null list becomes empty, so the adapter is cleared and the rows are rebuilt with no
		// members.
		if (lists == null) {
			lists = new ArrayList<IMMember>();
		}
		mAdapter.setMemberList(lists);
		setChatUser(username);
	}

	/**
	 * The username is not used. Only the adapter changes; the rows stay as they are until
	 * refreshPreference runs.
	 */
	public void removeMember(String username, String... deleteMembers) {
		if (null == deleteMembers || deleteMembers.length == 0) {
			return;
		}
		mAdapter.removeMembers(deleteMembers);
	}

	public void setInviteable(boolean enabled) {
		if (null != mAdapter) {
			mAdapter.setInvite(enabled);
		}
	}

	public void setRemoveable(boolean enabled) {
		if (null != mAdapter) {
			mAdapter.setRemove(enabled);
		}
	}

	public ContactsListArchAdapter getContactsListArchAdapter() {
		return mAdapter;
	}

	/**
	 * A null list is replaced by an empty one. Like removeMember, this does not rebuild the rows.
	 */
	public void setMemberList(ArrayList<IMMember> mMembers) {
		if (null == mMembers) {
			mMembers = new ArrayList<IMMember>();
		}
		mAdapter.setMemberList(mMembers);
	}

	private void creatGroup() {
		// Requests a new group with a fixed name literal, passing this helper rather than mContext
		// as the first argument.
		ContactService.getInstance().doCreateGroup(this,
				"群聊", 0, "", 0);

	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// Only the response whose request key is "2010211" is looked at; its object is read as a
		// group id string.
		if ("2010211".equals(document.getRequestKey())) {
			String mGroupId = (String) document.getObject();
		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	private void initGroups() {
		// Replaces the shared static group with a new one: permission 1, type 0, owned by the
		// current client's VoIP account.
		group = new IMGroup();
		group.setPermission(DEFAULT_PERMISSION);
		group.setOwner(Global.clientInfo().getVoipAccount());
		group.setType(DEFAULT_TYPE);
	}

	private void setGroupMembers(String groupId) {

		// Stores the current user as a member of groupId. The VoIP account, display name and
		// mobile come from the saved SIP contact state for the client's account.
		IMMember groupMember = new IMMember();
		ContactState.Entry entry = UserSipInfoStorage.getInstance()
				.queryContactStateBySipaccount(
						Global.clientInfo().getVoipAccount());
		groupMember.setVoipAccount(entry.getSipaccount());
		groupMember
				.setDisplayName(Global.getDisplayNameBySip(entry.getSipaccount()));
		groupMember.setTel(entry.getMobile());
		groupMember.setBelong(groupId);
		SQLiteManager.getInstance().insertIMGroupMember(groupMember);
	}
}
