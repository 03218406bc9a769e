/*
 * Shows and edits one chat group's settings: its member list, name, save-to-contacts switch,
 * history clearing, and quit or delete. onCreate reads the group id, name and joined flag from the
 * intent, draws the screen from the SQLite copy, then asks the server for members. That reply
 * rewrites the local group and member rows and posts message 0 to mHandler, which redraws the
 * screen. Each user action starts an async call on ContactService or HttpsConnect2, and its reply
 * returns to onUpdateUI (matched by request key) or onSuccess (matched by address). The fields
 * mEditWhat, mRemovedMembers and memberNames carry each request's context until its reply arrives.
 */
package com.rentarix.icall.ui.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.ImMemberList;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.model.im.UserSetting;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSettingInfoStorage;
import com.rentarix.icall.ui.base.DialogManager;
import com.rentarix.icall.ui.base.preference.CCPPreferenceNew;
import com.rentarix.icall.ui.base.preference.CheckBoxPreference;
import com.rentarix.icall.ui.base.preference.IPreferenceScreen;
import com.rentarix.icall.ui.base.preference.Preference;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.plugin.applet.ChatroomMemberSyncHelper;
import com.rentarix.icall.ui.plugin.applet.ContactListExpandPreference;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for member-sync callbacks and as the HttpResponse target for every
 * HttpsConnect2 call it makes, so all replies for this screen come back to the same instance.
 */
public class GroupInfoUI extends CCPPreferenceNew implements ChatroomMemberSyncHelper.OnChatroomMemberRefreshListener, HttpResponse
{

    public static final String TAG = LogUtil.getLogUtilsTag(GroupInfoUI.class);

    /** 是否清空聊天记录标志
     * 
     */
    private boolean mClearMsg = false;

    /**
     * goBack puts mClearMsg under EXTRA_RELOAD, and the quit or delete reply sets EXTRA_QUEIT to
     * true; both travel in the result intent addressed to ChattingUI.
     */
    public static final String EXTRA_RELOAD = "com.hisun.cas_reload";
    public static final String EXTRA_QUEIT = "com.hisun.cas_quit";
    private IPreferenceScreen iPreferenceScreen;
    private ContactListExpandPreference mConactArchListPref;

    private CheckBoxPreference mCheckBoxPreference; // 保存到通讯录
    /**
     * Comes from the "group_id" extra and is the key for every database query and server call
     * here.
     */
    private String mRoomId;
    private String mRoomName = "";

    private IMGroup mImGroup; // 群信息
    private boolean mJoined; // 是否已经加入群组
    private UserSetting mUserSetting; // 群组设置信息

    /**
     * Holds -1 when nothing is being edited, 0 after a name edit and 1 after an announcement edit;
     * the "201019" reply reads it to choose which group tip to send.
     */
    private int mEditWhat = -1;
    /**
     * A value of 1 means saved and any other value means not saved; it is loaded from the group in
     * showView and flipped on each click.
     */
    private int isSaveContact = 0;

    public static final int REQUEST_CODE_EDIT_DECLARED = 1;
    public static final int REQUEST_CODE_CAPABILITY_MEMBER = 2;
    private static final int REQUEST_CODE_INVITE_MEMBER = 3;
    /**
     * The invited names, with the trailing character removed, kept until the INVITE_TO_GROUP reply
     * so they can go into the group tip.
     */
    private String memberNames = "";
    
    
    @Override
    protected int getPreferencesFromResourceId() {
        return R.xml.roominfo_pref;
    }

    
    /** 删除群聊天记录
     */
    private void doClearRoomMsg() {
        CCPAlertBuilder alertDialogBuilder = new CCPAlertBuilder(this);

        alertDialogBuilder.setMessage(getString(R.string.fmt_delcontactmsg_confirm_group)).setPositiveButton(R.string.dialog_ok_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showConnectionProgress(0, getString(R.string.fmt_delcontactmsg_confirm, mRoomName));
                        // Set as soon as the user confirms, so goBack already reports a reload
                        // even before the "201018" reply sets it again.
                        mClearMsg = true;
                        ContactService.getInstance().deleteIMessageByContactId(GroupInfoUI.this, mRoomId);
                    }
                }).setNegativeButton(R.string.dialog_cancel_button, null);
        alertDialogBuilder.create().show();

        
    }

    
    /**离开或退出该群
     * 
     */
    private void doQuit() {
    	// Only the button label depends on ownership: an owner sees the delete label, a member
    	// sees the quit label, and the confirmation text is the same for both.
    	final int quitTip = isGroupOwner() ? R.string.del_groups : R.string.quit_groups;
        String tip = getString(R.string.del_room_mem_comfirm);
        
        CCPAlertBuilder alertDialogBuilder = new CCPAlertBuilder(GroupInfoUI.this);
        alertDialogBuilder.setMessage(tip).setPositiveButton(quitTip, new DialogInterface.OnClickListener() {
 
            public void onClick(DialogInterface dialog, int id) {

            	showConnectionProgress(0,getString(R.string.str_group_quit));
                // The last argument is true exactly when the user is not the owner, which selects
                // quit instead of delete.
                ContactService.getInstance().doQuitOrDelFromGroup(GroupInfoUI.this, mRoomId, !isGroupOwner() ? true : false);
                
                // Members lose their local group and message rows and send the leave tip right
                // away; the reply branch for "201016"/"201017" then updates the rows and closes
                // the screen.
                if (!isGroupOwner()) {
                	CurrentGroup.getInstance().doSendGroupTips(GroupInfoUI.this, R.string.group_tips_del_out, "");
                    SQLiteManager.getInstance().deleteGroupsByid(mRoomId);
                    SQLiteManager.getInstance().deleteIMessageByContactId(mRoomId);
                }
            }
        }).setNegativeButton(R.string.dialog_cancel_button, null);
        alertDialogBuilder.create().show();
    }
    
    
    /**
     * Returns false only when the name is rejected with a toast; it returns true when the name is
     * unchanged or a modify request was sent. Example: "  Team  " trims to "Team", and a
     * 26-character name is refused.
     */
    private boolean doEditRoomName(CharSequence text)
    {
        String roomName = "";
        if (text == null)
        {
            roomName = "";
        }
        else
        {
            roomName = text.toString().trim();
        }

        // Checked before the length rules, so an unchanged name is accepted even when it is longer
        // than 25 characters.
        if (roomName.equals(mRoomName))
        {
            LogUtil.d(TAG, "same room name return");
            return true;
        }

        if (roomName.length() > 25)
        {
            ToastUtil.showMessage(R.string.room_chartting_room_max_len_tip);
            return false;
        }

        if (roomName.length() == 0)
        {
            ToastUtil.showMessage(R.string.room_chartting_room_null_len_tip);
            return false;
        }

        showConnectionProgress(0, getString(R.string.right_button_modify_group));
        // getGroup returns the cached mImGroup, so the new name is written into that object before
        // the server answers; the "201019" reply then stores the same object.
        IMGroup imgroup = getGroup();
        imgroup.setName(roomName);
    	// Set before the request so the reply sends the "name changed" tip.
    	mEditWhat = 0;
        ContactService.getInstance().doModifyGroup(this, imgroup);
        return true;
    }

    @Override
    protected boolean onPreferenceClick(IPreferenceScreen preferenceScreen, Preference preference)
    {
        String key = preference.getKey();
        if ("room_clear_chatting_history".equals(key)) // 清除群记录
        {
            doClearRoomMsg();
        }
        else if ("room_del_quit".equals(key)) // 删除并退出群
        {
            doQuit();
        }
        else if ("room_name".equals(key)) // 群名称
        {
        	// Returning false leaves the click unhandled, so members who are not the owner cannot
        	// open the rename dialog.
        	if(!isGroupOwner()) // 不是群主
        	{
        		return false;
        	}
        	
            IMGroup g = getGroup();
            if (g == null)
            {
                return false;
            }
            String name = g.getName();
            // Cuts the prefilled text to the 25-character limit that doEditRoomName enforces; a
            // 30-character name shows its first 25 characters.
            if (!TextUtils.isEmpty(name) && name.length() > 25)
            {
                name = name.substring(0, 25);
            }

            DialogManager.showDialog(this, getString(R.string.room_name_modify), name, "", new DialogManager.OnEditDialogClickListener()
            {
                @Override
                public boolean onEditClick(CharSequence text)
                {
                    return doEditRoomName(text);
                }
            });
        }
        else if ("room_save_contact".equals(key)) // 保存到联系人
        {
        	// The flag and the toast change before the server answers. Both branches send the same
        	// request with a different flag, and the reply is handled in onSuccess under
        	// SAVE_GROUP_CONTACT.
        	if(isSaveContact == 1){
        		isSaveContact = 0;
        		ToastUtil.showMessage("从通讯录中删除");
        		deleteFromContact();
			}else{
				isSaveContact = 1;
				ToastUtil.showMessage("保存到通讯录");
				saveIntoContact();
			}
        }
        else
        {
            return false;
        }
        return true;
    }
    
    /**
     * Sends flag "1" to save the group to contacts; deleteFromContact sends "0" through the same
     * call.
     */
    private void saveIntoContact(){
    	String selfUserId = CASApplication.getInstance().getUserInfo().getUserId();
    	HttpsConnect2.getInstance().saveGroupContact(mRoomId,selfUserId,
    			"1",this);
    }
    private void deleteFromContact(){
    	String selfUserId = CASApplication.getInstance().getUserInfo().getUserId();
    	HttpsConnect2.getInstance().saveGroupContact(mRoomId,selfUserId,
    			"0",this);
    }

    /**
     * A setting with a username updates the existing row. A setting without one is given the room
     * id as its username and inserted.
     */
    private void updateUserSetting(UserSetting us)
    {
        if (us != null)
        {
            if (us.username != null)
            {
                UserSettingInfoStorage.getInstance().updateUserSettingInfo(us);
            }
            else
            {
                us.username = mRoomId;
                UserSettingInfoStorage.getInstance().insertUserSettingInfo(us);
            }
        }
    }

    
    /** 获取群组信息
     */
    private IMGroup getGroup()
    {
        // Reads the group from the database only while the cache is empty. After that, the same
        // object is returned until a field assignment replaces it.
        if (mImGroup == null)
        {
            mImGroup = SQLiteManager.getInstance().queryGroupByGroupid(mRoomId);
        }
        return mImGroup;
    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // handleReceive closes this screen when that broadcast arrives.
        register(new String[]{"com.rentarix.icall.action_delete_phonebook_contact"});
        
        // The extras must be read before getGroup, because the group query uses mRoomId.
        mRoomId = getIntent().getStringExtra("group_id");
        mRoomName = getIntent().getStringExtra("group_name");
        mJoined = getIntent().getBooleanExtra("group_joined", false);
        mImGroup = getGroup();
        showView();
        // The reply lands in onSuccess under QUERY_GROUP_MEMBER, which refreshes the database and
        // then redraws the screen through mHandler.
        HttpsConnect2.getInstance().queryMemberInfos(mRoomId, this);
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
    	super.handleReceive(context, intent);
    	String action = intent.getAction();
    	if("com.rentarix.icall.action_delete_phonebook_contact".equals(action)) {
    		finish();
    	}
    }
    
    private void showView(){
        // The member list, the checkbox and the count title are built only when a group is known.
        // After the first member reply mImGroup is always set, so the redraw from the handler
        // fills them.
        if(mImGroup != null){
        	isSaveContact = mImGroup.getIsSaveContact();
        	mRoomName = mImGroup.getName();
        	initBaseChatRoomView();
        	getGroupTitle();
		}
        
        setActionbarShow(true);
        setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goBack();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    /**
     * 是否群主
     */
    private boolean isGroupOwner()
    {
        boolean isGroupOwner = false;
        // Compares the user's VoIP id with the group owner and gives false when there is no room
        // id or no stored group.
        String voipId = CASApplication.getInstance().getUserInfo().getVoipId();

        if (mRoomId != null)
        {
            IMGroup g = getGroup();
            if (g != null)
            {
                isGroupOwner = voipId.equals(g.getOwner());
            }
        }

        return isGroupOwner;
    }

    private void initBaseChatRoomView()
    {
        LogUtil.d(TAG, "initBaseChatRoomView");
        iPreferenceScreen = getIPreferenceScreen();

        // init base contact list preference
        mConactArchListPref = (ContactListExpandPreference) iPreferenceScreen.getBasePreference("roominfo_contact_anchor");
        mConactArchListPref.setExpandArch(iPreferenceScreen, mConactArchListPref.getKey());

        // 保存到通讯录
        mCheckBoxPreference = (CheckBoxPreference) iPreferenceScreen.getBasePreference("room_save_contact");
        // Only the value 1 checks the box, so any other stored value shows as not saved.
        if(isSaveContact == 1){
        	mCheckBoxPreference.setChecked(true);
        }else {
        	 mCheckBoxPreference.setChecked(false);
		}
       

        ArrayList<IMMember> members = getChatroomMembers(); // 群成员列表
        syncContactListPref(members);
    }

    private void syncContactListPref(ArrayList<IMMember> members)
    {
        // Everyone may invite. Removal is switched on only for an owner whose group has more than
        // one member, because a group with only the owner has no one else to remove.
        if (!isGroupOwner())
        {
            // 用以设置是否可以添加成员
            mConactArchListPref.setCanInvite(true).setRemovable(false);
        }
        else
        {
            // 用以设置是否可以添加成员
            if (members.size() == 1) // 只有群主，人数为1
            {
                mConactArchListPref.setCanInvite(true).setRemovable(false);
            }
            else
            {
                mConactArchListPref.setCanInvite(true).setRemovable(true);
            }

        }

        // The title shows the size of the list passed in, for example 5 for five members.
        setActionbarTitle(getString(R.string.fmt_chatting_title_group, getString(R.string.chatting_profile_desc), members.size()));
        mConactArchListPref.setChattingMembers(mRoomId, members);
    }

    private ArrayList<IMMember> getChatroomMembers()
    {
        // If the database has no members, a one-entry list holding the user's own VoIP account is
        // used, so the list and the title count are never empty.
        ArrayList<IMMember> chatroommember = (ArrayList) SQLiteManager.getInstance().queryGroupMembersByGroupId(mRoomId);
        if (chatroommember == null || chatroommember.isEmpty())
        {
            chatroommember = new ArrayList<IMMember>();
            IMMember member = new IMMember();
            member.setBelong(mRoomId);
            member.setVoipAccount(Global.clientInfo().getVoipAccount());
            chatroommember.add(member);
        }
        return chatroommember;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);

        // Request code 1 (the announcement editor) continues whenever data is present, whatever
        // the result code. Every other code needs RESULT_OK.
        if (requestCode == 1)
        {
            if (data == null)
            {
                return;
            }
        }
        else
        {
            if (resultCode != RESULT_OK)
            {
                LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
                return;
            }
        }

        switch (requestCode)
        {
            case REQUEST_CODE_EDIT_DECLARED:
            {
                String declared = data.getStringExtra("com.rentarix.icall_declared");
                if (!TextUtils.isEmpty(declared))
                {
                    showConnectionProgress(0, getString(R.string.right_button_modify_group));
                    IMGroup gp = getGroup();
                    gp.setDeclared(declared);
                	mEditWhat = 1;
                    ContactService.getInstance().doModifyGroup(this, gp);
                }
                break;
            }
            case REQUEST_CODE_CAPABILITY_MEMBER:
            {
                if (data == null || !data.hasExtra("extra_members"))
                {
                    return;
                }
                Bundle b = data.getExtras();
					String nMembers = b.get("extra_members")
							.toString();
					memberNames = b.get("extra_members_name")
							.toString();
					if (!TextUtils.isEmpty(nMembers)
							&& !TextUtil.isEmpty(memberNames)) {
						// Both strings are expected to end with one extra character, which is
						// removed here; "a,b," becomes "a,b" before the invite is sent.
						nMembers = nMembers.substring(0, nMembers.length() - 1);
						memberNames = memberNames.substring(0, memberNames
								.length() - 1);
						HttpsConnect2.getInstance().invite_to_group(nMembers,
								mRoomId, this);
					}
				break;
			}
		}
	}

	/** the members being removed, till the server's receipt (201038) */
	private String[] mRemovedMembers;

	/**
	 * The ids are kept until the "201038" reply and sent joined with commas; ("a","b") is sent as
	 * "a,b".
	 */
	public void doRemoveMember(String... members) {
		mRemovedMembers = members;
		ContactService.getInstance().doDeleteGroupMember(this, mRoomId, TextUtils.join(",", members));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatroomMemberSyncHelper.getIHelper().cancle();
	}

	/**
	 * Message 0 reruns showView. onSuccess posts it so the redraw happens through this Handler
	 * instead of directly inside the HTTP callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showView();
				break;
			default:
				break;
			}
		};
	};

    @Override
    public void OnChatroomMemberRefresh(String groupId, List<IMMember> members)
    {
        // Refreshes for other groups are ignored. The group row is read again so the owner check
        // and the title use current data.
        if (mRoomId.equals(groupId))
        {
            ArrayList<IMMember> sMembers = (ArrayList<IMMember>) members;

            mImGroup = SQLiteManager.getInstance().queryGroupByGroupid(mRoomId);

            syncContactListPref(sMembers);
            iPreferenceScreen.notifyDataSetChanged();
        }
    }

    @Override
    public void OnChatroomRemoveMember(String groupId, String... members)
    {
        // Takes the member list from the database instead of from the callback arguments.
        List<IMMember> _members = SQLiteManager.getInstance().queryGroupMembersByGroupId(mRoomId);
        syncContactListPref(new ArrayList<IMMember>(_members));
        mConactArchListPref.setChattingMembers(mRoomId, _members);
    }

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// Runs for every reply, so the progress shown before each request closes whatever key
		// comes back.
		closeConnectionProgress();
		if ("201013"
				.equals(document.getRequestKey())) // 修改群信息回执
		{
            // The reply object is stamped with this room's id and joined flag before it is stored.
            // The view is then rebuilt from getGroup, which returns the existing cache when it is
            // already set.
            IMGroup imGrop = (IMGroup) document;
            if (imGrop != null) {
            	imGrop.setGroupId(mRoomId);
            	imGrop.setJoined(mJoined?1:0);
                SQLiteManager.getInstance().updateGroupInfo(imGrop);
                mImGroup = getGroup();
                initBaseChatRoomView();
            }
		}else if("201018".equals(document.getRequestKey())) // 回执，清除群聊天记录
		{
			mClearMsg = true;
		}
		else if("201017".equals(document.getRequestKey())
				|| "201016".equals(document.getRequestKey())) // 退出群，删除群
		{
			// "201016" only marks the group as not joined, while "201017" removes its row. Both
			// delete the group's messages and return EXTRA_QUEIT.
			if("201016".equals(document.getRequestKey())) { // 退出群
				SQLiteManager.getInstance().updateGroupJoined(mRoomId, 0);
			} else {
				 SQLiteManager.getInstance().deleteGroupsByid(mRoomId); // 删除群
			}
			
			SQLiteManager.getInstance().deleteIMessage(mRoomId);
			
			Intent returnIt = new Intent(this,ChattingUI.class);
            returnIt.putExtra(EXTRA_QUEIT, true);
            setResult(RESULT_OK, returnIt);
            finish(); 
		}
		else if ("201019".equals(document
				.getRequestKey())) // 修改群信息
		{
			String roomName = mRoomName;
			IMGroup imgroup = getGroup();

			// Saves the cached group, which was already edited in place. When mEditWhat is still
			// -1, only the toast is shown and no tip is sent.
			SQLiteManager.getInstance().updateGroupInfo(imgroup);
			ToastUtil.showMessage(R.string.toast_modify_declared);
			if (mEditWhat == 1) {
				CurrentGroup.getInstance().doSendGroupTips(this,
						R.string.group_tips_alter_group_declare,
						getGroup().getDeclared());
			} else if (mEditWhat == 0) {
				CurrentGroup.getInstance()
						.doSendGroupTips(this,
								R.string.group_tips_alter_group_name,
								getGroup().getName());
			}
		}
		else if ("201038"
				.equals(document.getRequestKey())) // 删除群成员
		{
			// Hands the ids saved by doRemoveMember to the sync helper, with this activity as the
			// listener.
			ChatroomMemberSyncHelper.getIHelper().doDeleteChatroomMember(this,
					mRoomId, this, mRemovedMembers);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack, so the result always carries the reload flag.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void goBack(){
		 Intent returnIt = new Intent(this,ChattingUI.class);
         returnIt.putExtra(EXTRA_RELOAD, mClearMsg);
         setResult(RESULT_OK, returnIt);
         finish();
	}


	/**
	 * This overload takes a request key, closes the progress and then defers to the base class;
	 * the single-argument overload below only shows a toast.
	 */
	@Override
	public void onError(String requestKey, Exception error) {
		closeConnectionProgress();
		super.onError(requestKey, error);
	}


	@Override
	public void onSuccess(SCRequest response) {
		// Members are replaced as a whole: all rows for the group are deleted, the new list is
		// inserted, and the group row is updated or created with the member count. The redraw is
		// posted even when parsing gives null.
		if(response.getAddress().equals(SCRequest.QUERY_GROUP_MEMBER)){
			ImMemberList ml = SCParser.parserIMembers(response.getContent());
			if(ml != null){
				ArrayList<IMGroup> groups = new ArrayList<IMGroup>();
				ArrayList<User> users = (ArrayList<User>) ml.getUser();
				SQLiteManager.getInstance().deleteAllMemberFromGroup(mRoomId);
				SQLiteManager.getInstance().insertIMGroupMembersByUser(users, mRoomId);
				
				String groupName = ml.getGroupName();
				String groupOwner = ml.getGroupCreator();
				
				if(mImGroup == null){
					mImGroup = new IMGroup();
				}
				mImGroup.setName(groupName);
				mImGroup.setOwner(groupOwner);
				mImGroup.setCount(users.size()); 
				mImGroup.setGroupId(mRoomId);
				
				if(SQLiteManager.getInstance().isExistsGroupId(mRoomId)){
					SQLiteManager.getInstance().updateGroupInfo(mImGroup);
				}else {
					SQLiteManager.getInstance().insertIMGroupInfo(mImGroup);
				}
			}
			mHandler.sendEmptyMessage(0);
		}
		else if(response.getAddress().equals(SCRequest.SAVE_GROUP_CONTACT)){
			// The reply counts as a success whenever the text has no "error_msg"; no other field
			// of the reply is checked.
			if(!response.getContent().contains("error_msg")){
				// isSaveContact was already flipped when the preference was clicked. Here it is
				// only written to the database and the cached group when the reply has no
				// "error_msg". On failure the field keeps the new value while the stored state does
				// not.
				SQLiteManager.getInstance().ChangeGroupState(mRoomId, isSaveContact);
				mImGroup.setIsSaveContact(isSaveContact);
			}else{
				ToastUtil.showMessage("更改失败");
			}
		}else if(response.getAddress().equals(SCRequest.INVITE_TO_GROUP)){
			// On success, the tip is sent with the stored names and members are queried again, and
			// that reply redraws the list.
			if(!response.getContent().contains("error_msg")){
				CurrentGroup.getInstance().doSendGroupTips(this,
						R.string.group_tips_invite_in, memberNames);
				HttpsConnect2.getInstance().queryMemberInfos(mRoomId, this);
			}else {
				ToastUtil.showMessage("添加成员失败");
			}
		}
	}


	@Override
	public void onError(String errorMsg) {
		ToastUtil.showMessage(errorMsg);
	}
	/**
	 * Uses the count stored on the group. showView calls it after initBaseChatRoomView, so this
	 * count replaces the list-size title set there.
	 */
	private void getGroupTitle() {
    	setActionbarTitle(getString(R.string.fmt_chatting_title_group, getString(R.string.chatting_profile_desc),mImGroup.getCount()));
    }
	
	
}
