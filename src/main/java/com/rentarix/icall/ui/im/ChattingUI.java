/*
 * Runs one instant-messaging conversation, either one-to-one or group, chosen by mRecipients.
 * Messages for threadId are loaded asynchronously through ContactService, and the results come
 * back into onUpdateUI, keyed by request key. Outgoing text, voice, image, file, contact and tip
 * messages all go through getDeviceHelper().sendInstanceMessage. Each one is stored with
 * SQLiteManager.insertIMessage and appended to the ChattingListAdapter. Send results later arrive
 * on mHandler, which rewrites the stored and displayed send status. Voice recording is started,
 * stopped and cancelled on a background HandlerThread, while mRecordState, timer ticks and
 * broadcasts registered in onCreate drive reloads on the UI thread. Several static fields
 * (iMessageList, iMessageVoiceList, mRecipients, mUnread_num) are shared by every instance of this
 * screen.
 */
package com.rentarix.icall.ui.im;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.DoctorServiceProductUI;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.MemberInfo;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.FollowUpUtil;
import com.rentarix.icall.consult.util.SCCallManager;
import com.rentarix.icall.consult.util.jurisdiction.JurisdictionManager;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.core.platformtools.BitmapUtil;
import com.rentarix.icall.core.platformtools.FileOperation;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.dialog.CCPAlertDialog;
import com.rentarix.icall.model.ContactState;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.conference.Interphone;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.model.im.BaseChattingRow;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.IMessageDetailFactory;
import com.rentarix.icall.model.im.ImageMsgInfoEntry;
import com.rentarix.icall.model.im.ImgInfo;
import com.rentarix.icall.model.im.UserSetting;
import com.rentarix.icall.sqlite.DeptEmploSQlManager;
import com.rentarix.icall.sqlite.ImgInfoStorage;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSettingInfoStorage;
import com.rentarix.icall.sqlite.UserSipInfoStorage;
import com.rentarix.icall.ui.CASActivity;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.CapabilityMembers;
import com.rentarix.icall.ui.base.CCPPullDownView2;
import com.rentarix.icall.ui.base.CCPTalkRoomPopupNav;
import com.rentarix.icall.ui.base.DialogManager;
import com.rentarix.icall.ui.base.im.CCPChattingFooter2;
import com.rentarix.icall.ui.base.im.SmileyPanel;
import com.rentarix.icall.ui.group.CurrentGroup;
import com.rentarix.icall.ui.im.utils.ChattingsRowUtils;
import com.rentarix.icall.ui.im.utils.IMAttachMentManager;
import com.rentarix.icall.ui.im.utils.RetransmissionUtil;
import com.rentarix.icall.ui.plugin.CCPSubMenuHelper;
import com.rentarix.icall.ui.plugin.gallery.ui.ImagePreviewUI;
import com.rentarix.icall.ui.plugin.menu.ActionMenu;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CASIntent;
import com.rentarix.icall.utils.CCPNotificationManager;
import com.rentarix.icall.utils.CallUtil;
import com.rentarix.icall.utils.EmoticonUtil;
import com.rentarix.icall.utils.GenerateUtils;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.ProtocolUtil;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;
import com.rentarix.icall.utils.UserData;
import com.rentarix.icall.utils.plugin.ClipboardUtils;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides being the chat screen, the activity acts as its own forward-finished listener, talk-room
 * banner listener, list scroll listener and HTTP callback target.
 */
@SuppressLint("NewApi") 
public class ChattingUI extends CASActivity implements RetransmissionUtil.OnSendListener,
CCPTalkRoomPopupNav.OnNavListener, AbsListView.OnScrollListener,HttpResponse {


	/**
	 * Intent extra key for the local mobile number read into mMobileNumber. The same key is reused
	 * in mUserData to carry the current user id on every outgoing message.
	 */
	public static final String USER_MOBILE = "user_mobile";

	/**
	 * Intent extra key for the display name shown as the title. As a mUserData key it holds the
	 * own user name when mMobileNumber is present, otherwise the contact name.
	 */
	public static final String CONTACT_USER = "contact_user";

    /**
     * The extension for an image
     */
    public static final String IMAGE_EXTENSION = ".jpg";


	/**
	 * Duration threshold compared with getVoiceDuration. In non-chunked mode, shorter recordings
	 * are rejected as too short and are not sent.
	 */
	private static final int MIX_TIME = 1000; 

	/**
	 * mHandler message code for the recording timer. Each tick runs promptRecordTime and re-posts
	 * itself after 200 ms while recording continues.
	 */
	private static final int WHAT_ON_COMPUTATION_TIME = 10000;

	private static final String TAG = "ChattingUI";

	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult; they must stay
	 * distinct from one another.
	 */
	public static final int REQUEST_CODE_VIEW_USER_DETAIL = 7;

	public static final int REQUEST_CODE_CONTACT =9;
	
	public static final int REQUEST_CODE_SELECT_FILE = 2;

	public static final int REQUEST_CODE_TAKE_PICTURE = 3;

	public static final int REQUEST_CODE_LOAD_IMAGE = 4;

	public static final int REQUEST_CODE_IMAGE_CROP = 6;

	public static final int REQUEST_CODE_START_TALKROOM = 5;

	public static final int REQUEST_CODE_VOIP_CALL = 8;

	/**
	 * Intent extra key for the session id. It is also read from incoming INTENT_IM_RECIVE
	 * broadcasts to decide whether they concern this conversation.
	 */
	public static final String THREAD_ID = "thread_id";
	
	/**
	 * Intent extra key whose value seeds mUnread_num and so decides whether the unread banner
	 * appears.
	 */
	public static final String UNREAD_NUM="unread_num";

	/**
	 * Intent extra key for the contact or group id stored in mRecipients. It is also put on
	 * broadcasts sent after forwarding.
	 */
	public static final String RECIPIENTS = "recipients";

	public static final int MESSAGE_TYPE_TALKROOM = 0;

	public static final int MESSAGE_TYPE_CHATROOM = 1;
	
	public static final int REQUEST_KEY_RESEND_IMMESSAGE = 1;
	
	/**
	 * Last message page delivered to onUpdateUI. Being static, it is shared by all instances, and
	 * onDestroy clears it and sets it to null.
	 */
	public static ArrayList<IMessageDetail> iMessageList;

	/**
	 * Filled by getVoiceList with every non-null message of an initial (101022) load after
	 * clearing, and extended with each appended (101034) page. It is static and never cleared in
	 * onDestroy.
	 */
	public static ArrayList<IMessageDetail> iMessageVoiceList = new ArrayList<IMessageDetail>();
	
	/**
	 * Sender number passed to every IMessageDetailFactory call for outgoing messages. When it is
	 * non-empty, CONTACT_USER in mUserData becomes the own user name.
	 */
	public String mMobileNumber;

	/**
	 * UI record mode: IDLE / RECORDING / DONE
	 */
	public static final int RECORD_IDLE = 0;

	public static final int RECORD_ING = 1;

	public static final int RECORD_DONE = 2;

	/**
	 * Moves to RECORD_ING in doRecordInitRequest and back to RECORD_IDLE on stop, cancel or
	 * onPause. It is always read and written through the synchronized accessors.
	 */
	public int mRecordState = RECORD_IDLE;

	/**
	 * Input footer that raises text, voice and panel events. onDestroy sets it to null, so footer
	 * callbacks after destruction must not reach it.
	 */
	private CCPChattingFooter2 mChatFooter = null;

	private ListView mListView;

	/**
	 * Has been saved to the database chatting
	 */
	protected ChattingListAdapter mChattingAdapter;

	/**
	 * Position 0 opens the group view and every other position clears the chat. This matches the
	 * order in which mCreateActionMenuListener adds its two entries.
	 */
	private final ActionMenu.OnActionMenuItemSelectedListener mActionMenuItemSelectedListener = new ActionMenu.OnActionMenuItemSelectedListener() {
		@Override
		public void OnActionMenuSelected(MenuItem item, int position) {
			if(position == 0) {
				doChattingUIPopuClick(R.string.chat_group_view);
			}else {
				doChattingUIPopuClick(R.string.clear_chat);
			}
		}
	};

	/**
	 * Adds the two entries in the order that mActionMenuItemSelectedListener expects, group view
	 * at 0 and clear chat at 1.
	 */
	private final ActionMenu.OnCreateActionMenuListener mCreateActionMenuListener = new ActionMenu.OnCreateActionMenuListener() {
		@Override
		public void OnCreateActionMenu(ActionMenu menu) {
			menu.add(0, R.string.chat_group_view);
			menu.add(1,R.string.clear_chat);

		}
	};

	/**
	 * Routes footer events into this activity. The lifecycle hooks are empty, and voice events map
	 * one to one onto doRecord*Request methods.
	 */
	private final CCPChattingFooter2.OnChattingFooterLinstener mChattingFooterEventImpl = new CCPChattingFooter2.OnChattingFooterLinstener() {
		@Override
		public void release() {
		}

		@Override
		public void onResume() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void OnVoiceRcdStartRequest() {
			doRecordStartRequest();
		}

		@Override
		public void OnVoiceRcdCancelRequest() {
			doRecordCancelRequest();
		}

		@Override
		public void OnVoiceRcdStopRequest() {
			doRecordStopRequest();
		}

		@Override
		public void OnVoiceRcdInitReuqest() {
			doRecordInitRequest();
		}

		@Override
		public void OnSendTextMessageRequest(CharSequence text) {
			doSendTextMesage(text);
		}

		@Override
		public void OnUpdateTextOutBoxRequest(CharSequence text) {
			// Every outbox text change is saved as the conversation draft through doTextDraf.
			doTextDraf(text.toString());
		}

		@Override
		public void OnInEditMode() {
			// Entering edit mode scrolls the list to the last message, so the newest row stays
			// visible above the keyboard.
			scrollListViewToLast();
		}

		@Override
		public void OnDailRequest() {
			// isCanMakeCall can itself send a call request and return false, in which case the
			// can-not-dial toast is shown after that request. The call uses mMailInfo's user id
			// and voip id.
			if(isCanMakeCall()) {
				CallUtil.getInstances().sendMsg(new String[]{mMailInfo.getUserId(), mMailInfo.getVoipId()}, ChattingUI.this);
			}else {
				ToastUtil.showMessage(R.string.can_not_dail);
			}
		}
	};

	/**
	 * Handles the footer's attachment panel. Each choice either starts an activity for result or
	 * sends a typed tip message directly.
	 */
	private final CCPChattingFooter2.OnChattingPanelClickListener mChattingPanelClickListener = new CCPChattingFooter2.OnChattingPanelClickListener() {
		@Override
		public void OnTakingPictureRequest() {
			doTackPicture();
		}

		@Override
		public void OnSelectImageReuqest() {
			doSelectImageIntent();
		}

		@Override
		public void OnSelectFileRequest() {
			doSelectFile();
		}

		@Override
		public void OnAddNum() {
			String userName = CASApplication.getInstance().getUserInfo().getUserName();
			// Sends the own name plus a fixed text with msgType ADDNUM stored in mUserData.
			sendKindMsg(userName + getString(R.string.apply_add_num), ADDNUM);
		}

		@Override
		public void OnContact() {
			// Opens the member picker with capability_type 5. The chosen members come back in the
			// REQUEST_CODE_CONTACT branch of onActivityResult and are sent as a contact message.
			Intent intent = new Intent(ChattingUI.this, CapabilityMembers.class);
			intent.putExtra("capability_type", 5);
			startActivityForResult(intent, REQUEST_CODE_CONTACT);
		}

		@Override
		public void OnInviteDoctor() {
			// Needs the mail-list entry for mRecipients. Without it only an error toast is shown,
			// and no product screen is opened.
			if(mMailInfo != null) {
				String userId = mMailInfo.getUserId();
				Intent intent = new Intent(ChattingUI.this, DoctorServiceProductUI.class);
				intent.putExtra("extra_user_id", userId);
				startActivity(intent);
			}else {
				ToastUtil.showMessage(R.string.doctor_message_error);
			}
		}

		@Override
		public void OnInviteSick() {
			// Sends a fixed invitation text tagged with msgType INVITE_SICK.
			sendKindMsg(getString(R.string.invite_you_buy_service), INVITE_SICK);
		}
	};

	private TextView mTxtTitle;
	
	private ImageView mImgRight;

	/**
	 * Contact display name from the intent, used as the title, as the menu header for incoming
	 * messages and as an argument to every outgoing message factory call.
	 */
	private String mContactUser;
	private String mRemarkName;
	/**
	 * Static unread count from the intent. At 20 or more, initUnreadMsg shows a banner that jumps
	 * to the first unread row.
	 */
	public static int mUnread_num;
	private LinearLayout ll_unread;
	private TextView tv_unread;
	
	/**
	 * elapsedRealtime captured at the first timer tick of a recording, with -1 meaning not yet
	 * started. readyOperation resets it, so each recording counts from zero.
	 */
	private long computationTime = -1;

	/**
	 * Mail-list record for mRecipients, or null when there is none. getStateWithOther reloads it
	 * on every call, so later reads see the latest stored connect status.
	 */
	private MailListBean mMailInfo;

	private CCPTalkRoomPopupNav mTalkRoomPopupNav;


	/**
	 * <p>Is or group chat</p>
	 * <p>是否在讨论组里面</p>
	 */
	private boolean isGroupChatroom = false;
	
	/**
	 * Picks the audio stream changed by the volume keys: the voice-call stream when true, the
	 * music stream otherwise. onResume reloads it from the handset preference.
	 */
	private boolean isEarpiece = false;
	/**
	 * Passed to ChattingMoreBtnBarHelper.setSearchMode whenever the multi-select bar is opened.
	 */
	private boolean isSearchMsg = false;
	/**
	 * <p>Send message recipient number, this may be a contact list(user|group|1...)</p>
	 * <p>发送消息接收者号码, 这有可能是联系人列表(user|group|1...)</p>
	 */
	private static String mRecipients;
	/**
	 * <p>very important ,
	 * <br/> user clear the  session , thread id is very important , It is a unique identification, 
	 * Related with chatting message type and database contact id
	 * </p>
	 * <p>very important ,
	 * <br/> user 清空session 的时候重要的数据，初始化thread id 是一个唯一的标记，db 及 消息 类型必然与之关联</p>
	 */
	private long threadId;

	/**
	 * Chunked-recording preference. When true, the recorder sends while recording, so
	 * doProcesOperationRecordOver skips both the length check and its own send.
	 */
	private boolean isRecordAndSend = false;
	
	/**
	 * Countdown toast for the final seconds of a recording. It is created once and then only has
	 * its text updated on each tick; readyOperation clears it.
	 */
	private Toast mRecordTipsToast;

	/**
	 * Ids returned by startVoiceRecording. A failed send result whose id is still here is ignored
	 * instead of being marked failed; chunked stops remove the id so the result is processed.
	 */
	public HashMap<String, Boolean> mVoiceMessage = new HashMap<String, Boolean>();

	/**
	 * Key/value payload attached to every outgoing message through create(). Appended entries such
	 * as msgType or a follow-up id stay for later messages unless overwritten or removed;
	 * file_name is removed after each successful file send.
	 */
	private UserData mUserData;

	private RetransmissionUtil mRetransUtil;

	/**
	 * Looper of the ChattingVoiceRecord thread. onDestroy quits it, which drops any recorder
	 * actions still queued.
	 */
	private Looper mChattingLooper;
	
	/**
	 * Duration of the last recording, read during stop processing and reset to 0 at the end of
	 * doProcesOperationRecordOver.
	 */
	private long mVoiceRecodeTime = 0;

	private long mLastCallTime = 0;
	
	/**
	 * Posts recorder start, stop and cancel off the UI thread. Because all of them go through one
	 * looper, they run in the order they were posted.
	 */
	private Handler mVoiceHandler = null;
	
	private CCPPullDownView2 mPullDownView;
	
	/**
	 * Starts as the session's stored message count. Each initial load or pull refresh subtracts
	 * the rows it read, and each appended page of newer messages adds its size. For example, 45
	 * stored and 20 loaded leaves 25. onScroll enables pull-down only while it is above zero.
	 */
	private long mPageCount;
	
	private View mListViewHeadView;
	
	/**
	 * Draft for threadId read in onResume, or null when none exists. doTextDraf deletes the stored
	 * draft on blank input only when this is non-null.
	 */
	private IMessageDetail iMessageDraft;
	private CustomProgressDialog mLoading;

	/**
	 * firstVisibleItem, totalItemCount and visibleItemCount are copied from onScroll. They include
	 * the header row, and the unread banner uses them to compute its jump position.
	 */
	private int firstVisibleItem;

	 private int totalItemCount;
	 
	 private int visibleItemCount;
	 
	/**
	 * Values written under the msgType key of mUserData to tag add-number, invitation, contact and
	 * cancel messages.
	 */
	public static String ADDNUM="addNum";
	public static String INVITE_SICK="inviteSick";
	public static String MSG_CONTACT="msgContact";
	public static String MSG_CANCEL="msgCancel";
	/**
	 * Inputs to initChattingPlug that decide which footer plug buttons are offered.
	 */
	private boolean isShowAddNum = false;
	private boolean isShowInviteDoctor = false;
	private boolean isShowInviteSick = false;
	/**
	 * File name of the current recording: an md5 of a generated name plus ".amr". It is null when
	 * the voice directory cannot be created, and getCurrentVoicePath depends on it.
	 */
	private String currentRecName;
	/**
	 * Creates a new progress dialog on every call. Whatever mLoading referenced before is simply
	 * replaced.
	 */
	private void show(){
		mLoading = CustomProgressDialog.createDialog(this);
		if (mLoading != null) {
			mLoading.show();
		}
	}
	/**
	 * The reference is cleared only when the dialog was actually showing. A hidden dialog keeps
	 * its reference until the next show replaces it.
	 */
	private void dismiss(){
		if(mLoading != null && mLoading.isShowing()){
			mLoading.dismiss();
			mLoading=null;
		}
	}
	
	/**
	 * Linear scan over the adapter for the row with msgId, skipping rows of message type 5. It
	 * updates and refreshes only the first match whose status differs, so a repeated status causes
	 * no redraw. It is synchronized on the activity.
	 */
	private synchronized void notifyChattingRow(String msgId, int status) {
		if(mChattingAdapter != null) {
			for(int i = 0 ; i<mChattingAdapter.getCount() ;i++) {
				IMessageDetail messageInfo = mChattingAdapter.getItem(i);
				if(messageInfo != null && messageInfo.getMessageType() != 5) {
					if(messageInfo.getMessageId().equals(msgId) && messageInfo.getSendStatus() != status) {
						messageInfo.setSendStatus(status);
						mChattingAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}


	/**
	 * 处理异步请求的结果
	 */
	@Override
	protected void onUpdateUI(Document data) throws Exception {
		// Dispatches asynchronous results by request key. 101021 follows thread deletion, 101022
		// replaces the list, 101034 appends newer messages, and the 2010xx keys cover members,
		// compressed images, deletions and connect-status updates.
		closeConnectionProgress();
		if(data.getRequestKey() == "101021") {
			// clear_chat sets threadId to -1 before the delete finishes, so its result empties the
			// adapter instead of reloading the thread.
			if(threadId != -1){
				ContactService.getInstance().loadIMessageByThread(this, threadId, getMessageAdapterLastMessageTime());
			}else {
				mChattingAdapter.clearChattingMessages();
				threadId = 0;
			} 
		}else if(data.getRequestKey() == "101022" 
				|| data.getRequestKey() == "101034"){
			iMessageList = (ArrayList<IMessageDetail>)data.getDataList();
			// 101022 is a full reload. The adapter data is replaced and the loaded count is
			// subtracted from mPageCount.
			if(data.getRequestKey() == "101022"){
				iMessageVoiceList.clear();
				getVoiceList(iMessageList);
				int size = iMessageList!=null? iMessageList.size():0;
				mPageCount -= size;
				mChattingAdapter.setData(iMessageList);
				// Fewer than 20 rows (the page size used by pull refresh) means there is no older
				// page, so pull-down is disabled and hidden.
				if (mChattingAdapter.getCount()<20) {
					mPullDownView.setPullEnabled(false);
					mPullDownView.setPullViewVisibed(false);
				}
			}else{
				// 101034 appends newer messages below the existing rows and adds their count to
				// mPageCount. For example, 25 plus 3 new gives 28.
				long pageConut = mPageCount;
				int size = iMessageList!=null? iMessageList.size():0;
				mPageCount = pageConut+size;
				getAdapterForce(false).insertDataArraysAfter(iMessageList);
				if(iMessageList != null) {
					iMessageVoiceList.addAll(iMessageList);
				}
			}
			
			if(data.getRequestKey() == "101022") {
				mListView.clearFocus();
				final ListView listView = this.mListView;
				// Posted so the selection runs after the list has laid out the new data. Selecting
				// getCount moves the view to the bottom.
				listView.post(new Runnable() {

					public void run() {
						mChattingAdapter.notifyDataSetChanged();
						listView.setSelection(mChattingAdapter.getCount());
					}
				});
			}
			// Walks from the newest loaded message backward and keeps the first map_id found. A
			// non-empty mapId is what enables the SCRequest forward done after each send.
			for(int i = iMessageList!=null? iMessageList.size():0;i > 0;i--){
				IMessageDetail msgDetail =  iMessageList.get(i-1);
				if(msgDetail.getUserDataMap().containsKey("map_id")){
					mapId = (String) msgDetail.getUserDataMap().get("map_id");
					break;
				}
			}
			// Appended messages arrive while the screen is open, so the session is marked read
			// again.
			if(data.getRequestKey() == "101034") {
				setChattingSessionRead();
			}
		}else if(data.getRequestKey() != "201024"){
			if("201014".equals(data.getRequestKey())){
				List<IMMember> members = (List<IMMember>) data.getDataList();
				// Stores the received group members against the current mRecipients.
				SQLiteManager.getInstance().insertIMGroupMembers(members, mRecipients);
			}else if("201028".equals(data.getRequestKey())){
				// 201028 carries the compressed image produced by doCompressChattingImage. Here
				// the big image is sent and its row stored.
				if (!(data.getObject() instanceof ImgInfo)) {
					return;
				}
				ImgInfo imgInfo = (ImgInfo)data.getObject();
				String bigImgPath = imgInfo.getBigImgPath();
				String imgUrl= FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, bigImgPath);
				File bigImgFile = new File(imgUrl);
				if(bigImgFile.exists()){			
					// file_name is added before the length check. On a successful send with a
					// stored image info row it is removed again, so later messages do not carry
					// it.
					mUserData = mUserData.appendUserData("com.rentarix.icall.file_name",bigImgPath);
					String userData = mUserData.create();
					if(!UserData.checkUserDataLen(userData)){
						ToastUtil.showMessage(R.string.filename_toolong);
						return;
					}
					// An empty id means the send was not accepted, and then no row or image info
					// is stored.
					mUniqueId=getDeviceHelper().sendInstanceMessage(mRecipients, null,imgUrl,userData);
					if(!TextUtils.isEmpty(mUniqueId)){
						imgInfo.setMsglocalid(mUniqueId);
						
						String extensionName=VoiceUtil.getExtensionName(bigImgPath);
						IMessageDetail iMessageDetail = IMessageDetailFactory.newOutBoxFileIMessage(
								mUniqueId, mMobileNumber,mRecipients,
								mContactUser, bigImgPath, imgUrl, userData,extensionName);
						
						iMessageDetail.setFileLocalPath("THUMBNAIL://"+mUniqueId);
						//得到缩略图像的大小，用于在聊天界面动态显示图片
						BitmapFactory.Options opts = BitmapUtil.getBitmapOptions(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, imgInfo.getThumbImgPath()));
						IMessageDetail.ImageOptions imageOptions = new IMessageDetail.ImageOptions(opts.outWidth, opts.outHeight);
						iMessageDetail.setImageOptions(imageOptions);
						// The returned row id is copied onto the detail. A failure to read it is
						// swallowed, and the detail keeps its default id.
						List<Long> rowsid = SQLiteManager.getInstance().insertIMessage(iMessageDetail, 4);
						try {
							iMessageDetail.setId(rowsid.get(0));
						} catch (Exception e) {
						}
						long insertImageInfo = ImgInfoStorage.getInstance().insertImageInfo(imgInfo);
						
						// The row is shown only when the image info insert succeeded. The message
						// row itself was already stored at this point.
						if(insertImageInfo!=-1){
							notifyIMessageListView(iMessageDetail);
						    mUserData.removeUserData("com.rentarix.icall.file_name");
						}
						
					}
				}
			}else if("201034".equals(data.getRequestKey())){
				// 201034 is the result of deleteIMessage. Each deleted message is removed from the
				// adapter.
				if(data.getDataList()!=null){
				ArrayList<IMessageDetail> iMessageDetails=(ArrayList<IMessageDetail>) data.getDataList();
				for(IMessageDetail iMessageDetail : iMessageDetails){
					mChattingAdapter.removeMsg(iMessageDetail);
					}
				}
			}else if(data.getRequestKey().equals("201045")){
				// 201045 returns a Long count. A positive value gives the success toast, and 0 or
				// less gives the error toast.
				dismiss();
				long count = (Long) data.getObject();
				if(count>0)ToastUtil.showMessage(R.string.sollcitude_individual_success);
				else ToastUtil.showMessage(R.string.sollcitude_individual_error);
			}
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// Actions handled in onReceiveBroadcast; registerReceiver here is the base-class helper
		// taking this list.
		String[] filters = new String[]{
				"com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE",
				"com.rentarix.icall.intent.CASIntent.INTENT_IM_DELETE",
				"com.rentarix.icall.intent.CASIntent.INTENT_RECIVE_INTER_PHONE",
				"com.rentarix.icall.intent.CASIntent.INTENT_OVER_INTER_PHONE",
				"com.rentarix.icall.intent.CASIntent.INTETN_CHATTING_CALL",
				CASIntent.INTENT_NOTIFYDOCTOR,
				"com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_SENDER_DATA",
				"com.rentarix.icall.intent.CASIntent.INTENT_CLOSE_CHATTINGUI",
				"com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_MANAGE_NOTICE",
				"com.rentarix.icall.action_delete_phonebook_contact",
				"com.rentarix.icall.action_delete_phonebook_contact"
		};
		registerReceiver(filters);
		// Both the action-bar back item and the layout back button hide the keyboard before
		// finishing, so the soft input does not linger over the previous screen.
		setOnBackMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				hideSoftKeyboard();
				finish();
				return true;
			}
		});
		findViewById(R.id.layoutBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		mTxtTitle = (TextView)findViewById(R.id.txtTitle);
		mImgRight = (ImageView)findViewById(R.id.imgRight);
		// initResourceRefs must run before initActivityState, which sets the adapter on mListView
		// and configures mChatFooter.
		updataVoiceRecordingModel();
		initResourceRefs();
		initActivityState(savedInstanceState);
		doEmojiPanel();
		
		// Priority 10 is Process.THREAD_PRIORITY_BACKGROUND. The looper drives mVoiceHandler for
		// the whole life of the activity.
		HandlerThread thread = new HandlerThread("ChattingVoiceRecord", 10);
		thread.start();
		mChattingLooper = thread.getLooper();
		mVoiceHandler = new Handler(mChattingLooper);
		FollowUpUtil.init(getApplicationContext());
	}
	
	/**
	 * The voice play-mode preference selects earpiece playback. A contact whose newMsgNotification
	 * setting is off is muted.
	 */
	private void initSettings() {
        boolean isChos = CCPPreferences.getSharedPreferences().getBoolean("settings_voice_play_mode", false);

        setVoiceEarpiece(isChos);
        UserSetting userSetting = UserSettingInfoStorage.getInstance().getUserSetting(mRecipients);
        boolean value = userSetting.newMsgNotification;
        setNewMessageMute(!value);
	}
	
	/**
	 * Shows the talk-room banner only for a stored interphone with a conference number and type 0.
	 * If the banner is already visible it is left unchanged.
	 */
	private void checkInterphoneBanner() {
		Interphone queryInterphoneByContactId = DeptEmploSQlManager.getInstance().queryInterphoneByContactId(mRecipients);
		if(queryInterphoneByContactId != null && !TextUtils.isEmpty(queryInterphoneByContactId.getConferenceNo())) {
			if(queryInterphoneByContactId.getType()==0) {
				initTalkRoomPopupNav();
				if(mTalkRoomPopupNav.getVisibility() != View.VISIBLE) {
					mTalkRoomPopupNav.setNavType(queryInterphoneByContactId.getType());
					mTalkRoomPopupNav.setNavLayoutBackgroundResource(R.drawable.talk_room_banner_bg_on);
					mTalkRoomPopupNav.setTalkSceneImageResource(R.drawable.talk_room_mic_in_chat);
					mTalkRoomPopupNav.setTalkSceneAnimationImageResource(-1);
					mTalkRoomPopupNav.start();
					mTalkRoomPopupNav.setVisibility(View.VISIBLE);
					if(queryInterphoneByContactId.getType() == 0) {
						mTalkRoomPopupNav.setNavContentText(getString(R.string.talk_room_doing));
					}else {
						mTalkRoomPopupNav.setNavContentText(getString(R.string.conference_doing));
					}
				}
			}
		}
	}
	/**
	 * Delayed 10 ms so it runs after the footer or keyboard has changed the layout. For example,
	 * with 30 rows and last visible 27, 27 <= 28 selects row 29. Otherwise the second-to-last row
	 * is pinned to the top.
	 */
	private void scrollListViewToLast() {
		if(mListView!=null){
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					int lastPosition = mListView.getLastVisiblePosition();
					int last = mListView.getCount() -1;
					LogUtil.v("CASTelephoneChattingFooterEventImpl", "last visible/adapter="+ 
					        lastPosition + "/" + last);
					if(lastPosition <= last -1) {
						mListView.setSelection(last);
					}else {
						mListView.setSelectionFromTop(last -1, 0);
					}
				}
			}, 10);
		}
	}
	/**
	 * Hides the banner and stops its animation. When the banner was never inflated, nothing
	 * happens.
	 */
	private void disableInterphoneBanner() {
		if(mTalkRoomPopupNav != null) {
			mTalkRoomPopupNav.setNavLayoutBackgroundResource(R.drawable.talk_room_banner_bg_off);
			mTalkRoomPopupNav.setTalkSceneAnimationImageResource(-1);
			mTalkRoomPopupNav.stop();
			mTalkRoomPopupNav.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化对讲/会议主持人/其他人 导航菜单条
	 */
	public void initTalkRoomPopupNav() {
		// The view stub is inflated only once. Later calls reuse mTalkRoomPopupNav with its
		// listener already set.
		if(mTalkRoomPopupNav == null) {
			initViewStub(R.id.viewstub_talkroom_popup_nav);
			mTalkRoomPopupNav = (CCPTalkRoomPopupNav) findViewById(R.id.talk_room_popup_nav);
			mTalkRoomPopupNav.setOnNavListener(this);
		}
	}
	
	
	
	/**
	 * 加载 viewstub
	 * @param id
	 */
	public void initViewStub(int id) {
		ViewStub view_stub = (ViewStub) findViewById(id);
		// Once the stub has been inflated it is no longer found by id, so the null check makes
		// repeated calls do nothing.
		if(view_stub != null) {
			view_stub.inflate();
		}
	}
	
	
	
	@Override
	protected void onResume() {
		// Each resume rebinds the voice helper to mHandler and rereads settings, chunked mode and
		// earpiece mode, because they may have changed while paused.
		super.onResume();
		mRecipients = getIntent().getStringExtra(RECIPIENTS);
		initSettings();
		RLVoiceHelper.getInstance().setHandler(mHandler);
		updataVoiceRecordingModel();
		isEarpiece =CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTING_HANDSET.getId(), (Boolean) CCPPreferenceSettings.SETTING_HANDSET
				.getDefaultValue());
		iMessageDraft = SQLiteManager.getInstance().getDraft(threadId);
		if(iMessageDraft!=null){
			mChatFooter.setEditText(iMessageDraft.getMessageBody());
		}
		// Resets the footer to the default panel so no panel from the previous visit stays open.
		mChatFooter.switchChattingPanel(SmileyPanel.APP_PANEL_NAME_DEFAULT);
		mChatFooter.initSmileyPanel();
		if(mChattingAdapter != null) {
			mChattingAdapter.onResume();
		}
		checkInterphoneBanner();
		// Marks the session read and records mRecipients as the active chatting contact. onPause
		// resets that preference to an empty string.
		setChattingSessionRead();
		setChattingContactId(mRecipients);
		mChatFooter.setOnAllPanelClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		         // isSendMsg reloads the peer's connect status. When sending is blocked, a toast
		         // is shown and the footer shield is enabled; state 3 also opens a confirmation
		         // dialog.
		         if(!isSendMsg()){
		        	 ToastUtil.showMessage(R.string.can_not_send_msg);
		        	 mChatFooter.enableShield(true);
		         }else{
		        	 mChatFooter.enableShield(false);
		         }
			}
		});
	}

	/**
	 * Compresses the previewed image only when it was confirmed. mFilePath is cleared only after a
	 * successful hand-off, and the compressed result later arrives as 201028.
	 */
	private void checkPreviewImage(boolean selected) {
			if(!TextUtils.isEmpty(mFilePath)) {
				if(selected) {
					try {
						ContactService.getInstance().doCompressChattingImage(this, mFilePath);
						mFilePath = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	}

	private void setChattingContactId(String mContactId) {
		try {
			// InvalidClassException comes from the preference store's value type check. It is
			// logged and the value is not saved.
			CCPPreferences.savePreference(CCPPreferenceSettings.SETTING_CHATTING_CONTACTID, mContactId, true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
	}

	private void setChattingSessionRead() {
		ChattingSessionReadUtil sessionRead = new ChattingSessionReadUtil();
		sessionRead.setChattingSessionRead(this,threadId,mRecipients);
	}

	
	@Override
	protected void onDestroy() {
		// Quits the recorder looper first so queued voice actions are dropped, then releases the
		// adapter, footer and shared lists. mHandler is set to null as well.
		super.onDestroy();
		CallUtil.getInstances().destroy();
		if (iMessageList != null) {
			iMessageList.clear();
			iMessageList = null;
		}
		if (mChattingLooper != null) {
			mChattingLooper.quit();
			mChattingLooper = null;
			mVoiceHandler = null;
		}
		if (mChattingAdapter != null) {
			mChattingAdapter.onDestory();
			mChattingAdapter.clearChattingMessages();
			mChattingAdapter = null;
		}

		if (mChatFooter != null) {
			mChatFooter.onDestory();
			mChatFooter = null;
		}

		if (mRecordTipsToast != null) {
			mRecordTipsToast=null;
		}
		if (mVoiceMessage != null) {
			mVoiceMessage.clear();
			mVoiceMessage = null;
		}
		if (mUserData != null) {
			mUserData.release();
		}
		mFilePath = null;
		if (iMessageList !=null) {
			iMessageList.clear();
			iMessageList = null;
		}
		
		iMessageDraft=null;

		mTalkRoomPopupNav = null;
		mSubMenuHelper = null;
		mChattingFooterMoreBtnBar = null;
		mChattingMoreBtnBarHelper = null;
		mListViewHeadView = null;
		mHandler = null;
		System.gc();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// An active recording is cancelled rather than stopped, so no message is sent for it. The
		// state is then set to idle, so any later stop request does nothing.
		mChatFooter.onPause();
		if(mChattingAdapter != null) {
			mChattingAdapter.onPause();
		}
		if(getRecordState() == RECORD_ING) {
			doVoiceRecordAction(true);
			mChatFooter.dismissPopuWindow();
			setRecordState(RECORD_IDLE);
		}
		setChattingContactId("");
	}

	private void saveChattingText() {
		mChatFooter.onPause();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: close the bottom panel, then leave multi-select mode,
		// and only then save and close. Repeated key events are passed straight to the superclass.
		boolean ret = true;
		// 在输入模式下点击返回键，首先隐藏输入法面板；如果是多按钮模式，释放多按钮模式
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LogUtil.d(getLogUtilsTag(ChattingUI.class), "keycode back , chatfooter mode: " + mChatFooter.getMode());
			if(!mChatFooter.isButtomPanelNotVisibility()) {
				mChatFooter.hideBottomPanel();
			}else {
				if(mChattingMoreBtnBarHelper != null && mChattingMoreBtnBarHelper.isChattingMoreMode()) {
					mChattingMoreBtnBarHelper.exitChattingMoreMode();
				}else {
					saveChattingText();
					ret = super.onKeyDown(keyCode, event);
				}
			}
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			LogUtil.d(getLogUtilsTag(ChattingUI.class), "isEarpiece :"+isEarpiece);
			final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			 // The step is one seventh of the stream maximum, at least 1. For example, a maximum
			 // of 15 gives a step of 2, while a maximum of 5 gives 0 and becomes 1. Volume keys
			 // are consumed here.
			 final int streamType = !isEarpiece ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
			final int maxVolumeVoiceCall = mAudioManager.getStreamMaxVolume(streamType);
			int step = maxVolumeVoiceCall/7;
			step = step==0 ? 1 : step;
			int currentStreamVolume = mAudioManager.getStreamVolume(streamType);
			if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				mAudioManager.setStreamVolume(streamType, currentStreamVolume - step, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				mAudioManager.setStreamVolume(streamType, currentStreamVolume + step, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			}
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void updataVoiceRecordingModel() {
		// Refreshed in onCreate and onResume, so a preference change takes effect from the next
		// recording.
		isRecordAndSend = CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTING_VOICE_ISCHUNKED.getId(), (Boolean) CCPPreferenceSettings.SETTING_VOICE_ISCHUNKED
				.getDefaultValue());
	}

	/**
	 * 对会话界面拨打网络电话时候的控制，避免频繁操作
	 */
	public boolean checkMakeCallReuqest() {
		// Locks on the class, so the throttle is shared by every instance. A call is allowed only
		// when TextUtil.frequentOperation rejects mLastCallTime, and the new time is recorded
		// then.
		synchronized (ChattingUI.class) {
			boolean ret = false;
			if(TextUtil.frequentOperation(mLastCallTime)) {
				ToastUtil.showMessage(getString(R.string.talk_room_network_failed));
			}else {
				LogUtil.d("ChattingUI", "call must than 2000s");
				
				mLastCallTime = System.currentTimeMillis();
				
				ret = true;
			}
			return ret;
		}
	}

	@SuppressWarnings("static-access")
	private void initUnreadMsg() {
		// The banner appears only for 20 or more unread messages. Clicking it hides the banner and
		// jumps to the first unread row.
		tv_unread = (TextView) findViewById(R.id.tv_unread);
		ll_unread = (LinearLayout) findViewById(R.id.ll_unread);
		if(mUnread_num >= 20){
			ll_unread.setVisibility(View.VISIBLE);
			tv_unread.setText(getString(R.string.unread_size,mUnread_num));
		}else{
			ll_unread.setVisibility(View.GONE);
		}
		tv_unread.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ll_unread.setVisibility(View.GONE);
				// totalItemCount from onScroll includes the header row. With 50 rows and 25 unread
				// the jump goes to 24; when the two are equal it goes to 0.
				if(totalItemCount==mUnread_num){
					mListView.setSelection(totalItemCount -
							mUnread_num );
				}else{
					mListView.setSelection(totalItemCount -
							mUnread_num - 1);
				}
			}
		});
	}
	/**
	 * Hides the unread banner and resets the shared count to 0.
	 */
	private void unDisplayUnread() {
		ll_unread.setVisibility(View.GONE);
		mUnread_num = 0;
	}

	private void initActivityState(Bundle savedInstanceState) {
		// Reads the intent, builds a fresh adapter, seeds mUserData, and resolves threadId from
		// the contact when none was passed. It then starts the first asynchronous load, whose
		// result arrives as 101022.
		Intent intent = getIntent();
		threadId = intent.getLongExtra(THREAD_ID, 0);
		mRecipients = intent.getStringExtra(RECIPIENTS);
		mMobileNumber = intent.getStringExtra(USER_MOBILE);
		mContactUser = intent.getStringExtra(CONTACT_USER);
		mMailInfo = getMailInfo(mRecipients);
		mUnread_num = intent.getIntExtra(UNREAD_NUM, 0);
		updateName();
		initUnreadMsg();
		getAdapterForce(true);
		initChattingPlug();
		
		//actionBar
		setActionBarIcon(R.drawable.consult_navgation_line);
		setDisplayHomeAsUpEnabled(true);
		setDisplayShowHomeEnalbed(false);
		
		//send msg data
		mUserData = UserData.getInstance().appendUserData(USER_MOBILE, Global.clientInfo().getUserid());
		displayDefaultAction();
		if(!TextUtils.isEmpty(mMobileNumber)) {
			String userName = CASApplication.getInstance().getUserInfo().getUserName();
			mUserData = UserData.getInstance().appendUserData(CONTACT_USER,userName);
		}else {
		   mUserData = UserData.getInstance().appendUserData(CONTACT_USER, mContactUser);
		}
		// A thread id of 0 means none was supplied, so the session id stored for mRecipients is
		// used instead.
		if(threadId == 0) {
			threadId = SQLiteManager.getInstance().querySessionIdForByContactId(mRecipients);
		}
		mPageCount = SQLiteManager.getInstance().qureyIMCountForSession(threadId);
		// The new adapter is empty, so the lower time bound passed here is 0.
		ContactService.getInstance().loadIMessageByThread(this, threadId, getMessageAdapterLastMessageTime());
		
	}
	
	private void updateName() {
		mTxtTitle.setText(mContactUser);
	}
	
	private void initChattingPlug() {
		// Group chats take the plug flags as they are. One-to-one chats adjust them by the roles
		// of the local user and of the peer.
		if (mChatFooter != null) {
			if(isGroupChat()){
				mChatFooter.setAddNum(isShowAddNum);
				mChatFooter.setInviteDoctor(isShowInviteDoctor);
				mChatFooter.setInviteSick(isShowInviteSick);
			}else{
				if(isDoctorOther()){
					mChatFooter.setAddNum(!isShowAddNum);
					mChatFooter.setInviteSick(isShowInviteSick);
					mChatFooter.setInviteDoctor(!isShowInviteDoctor);
				}
				if(isDoctor()){
					mChatFooter.setInviteDoctor(!isShowInviteDoctor?true:false);
					mChatFooter.setAddNum(isShowAddNum);
					mChatFooter.setInviteDoctor(isShowInviteDoctor);
				}
				if(!isDoctorOther()&&!isDoctor()){
					mChatFooter.setAddNum(isShowAddNum);
					mChatFooter.setInviteDoctor(isShowInviteDoctor);
					mChatFooter.setInviteSick(isShowInviteSick);
				}
			}
		}
	}

	private void displayDefaultAction() {
		// The right-hand title icon opens group details for group ids and single-contact info
		// otherwise. Both open for REQUEST_CODE_VIEW_USER_DETAIL.
		if (TextUtil.isGroupContact(mRecipients)) {
			isGroupChatroom = true;
			mImgRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doChattingUIPopuClick(R.string.chat_group_view);
				}
			});
		} else {
			isGroupChatroom = false;
			mImgRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doChattingUIPopuClick(R.string.chat_contact_view);
				}
			});
		}
	}

	
	private void initResourceRefs() {
		// Push is left disabled; only pull-to-refresh for older messages is active.
		mPullDownView = (CCPPullDownView2)findViewById(R.id.chatting_pull_down_view);
		mPullDownView.setPushEnabled(true);
		mPullDownView.setPullViewVisibed(true);
		mPullDownView.setPushEnabled(false);
		mPullDownView.setOnViewPullListener(new CCPPullDownView2.OnViewTopPullListener() {
			@Override
			public boolean OnViewPullToTop() {
				// Reports the top as reached only when the checked child's top edge is exactly 0.
				View topChildAt = mListView.getChildAt(mListView.getFirstVisiblePosition());
				if(topChildAt != null && topChildAt.getTop() == 0) {
					return true;
				}
				return false;
			}
		});
		
		mPullDownView.setOnViewPushListener(new CCPPullDownView2.OnViewBottomPushListener() {
			@Override
			public boolean OnViewPushToBottom() {
				View lastChildAt = mListView.getChildAt(mListView.getChildCount()-1);
				if(lastChildAt != null &&  lastChildAt.getBottom() <= mListView.getHeight() 
						&& mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() -1) {
					return true;
				}
				return false;
			}
		});
		mPullDownView.setOnRefreshListener(new CCPPullDownView2.OnRefreshListener() {
			@Override
			public void OnRefreshing() {
				// Loads up to 20 messages older than the first adapter row's create date and puts
				// them above the existing rows.
				long lastTime = System.currentTimeMillis();
				if(mChattingAdapter != null && mChattingAdapter.getCount() > 0) {
					IMessageDetail iMessageDetail = mChattingAdapter.getItem(0);
					lastTime = iMessageDetail.getCreateDate();
				}
				ArrayList<IMessageDetail> iMessageDetails = SQLiteManager.getInstance().queryIMessageList(
						threadId, 20, 
						lastTime+"");
				
				mChattingAdapter.insertDataArrays(iMessageDetails);
				if(iMessageDetails!=null&&iMessageDetails.size()>0){
					mPageCount -= iMessageDetails.size();
					LogUtil.d("ChattingUI", "onRefreshing history msg count "+ iMessageDetails.size());
					// Keeps the view on the row that was on top before loading. For example, after
					// 20 older rows it selects position 21 (past the header), offset by the header
					// and pull-view heights.
					mListView.setSelectionFromTop(iMessageDetails.size()+1, mListViewHeadView.getHeight() + mPullDownView.getTopViewHeight());
				}else {
					mListView.setSelectionFromTop(1, mListViewHeadView.getHeight() + mPullDownView.getTopViewHeight());
					// An empty result means no history is left, so mPageCount is forced to 0.
					mPageCount=0;
				}
			}
		});
		
		mListView = (ListView) findViewById(R.id.chatting_history_lv);
		// In normal transcript mode the list follows new rows to the bottom only when the last row
		// is already visible.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		mListView.setItemsCanFocus(false);
		mListView.setOnScrollListener(this);
		mListView.setKeepScreenOn(true);
		mListView.setStackFromBottom(false);
		mListView.setFocusable(false);
		mListView.setFocusableInTouchMode(false);
		
		mListView.setOnCreateContextMenuListener(this); 
		// header view
		mListViewHeadView = getLayoutInflater().inflate(R.layout.chatting_list_header, null);
		mListView.addHeaderView(mListViewHeadView);
		mChatFooter = (CCPChattingFooter2) findViewById(R.id.nav_footer);
		
		
		// Returning false lets the list still scroll after the keyboard and bottom panel are
		// hidden.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				mChatFooter.hideBottomPanel();
				return false;
			}
		});

		mChatFooter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mChatFooter.setOnChattingFooterLinstener(mChattingFooterEventImpl);
		mChatFooter.setOnChattingPanelClickListener(mChattingPanelClickListener);
		
	}
	
	/**
	 * Lets other chat components raise the same panel actions as the footer.
	 */
	public CCPChattingFooter2.OnChattingPanelClickListener getOnChattingPanelClickListener() {
		return mChattingPanelClickListener;
	}

	@Override
	public void openContextMenu(View v) {
		// Replaces the platform context menu with a CCPSubMenuHelper. The helper uses the shared
		// create and select listeners defined below.
		if(mSubMenuHelper == null) {
			mSubMenuHelper = new CCPSubMenuHelper(this);
		}
		mSubMenuHelper.registerListenerForView(v, onCreateContextMenuListener, onActionMenuItemSelectedListener);
	}
	
	/**
	 * 当listview 停止时候触发
	 * @param scrollState
	 */
	protected void doLoadingView(int scrollState) {

		// When scrolling stops with the top child at offset 0, the pull-down refresh starts
		// automatically.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			View topChildAt = mListView.getChildAt(mListView.getFirstVisiblePosition());
			if(topChildAt != null && topChildAt.getTop() == 0) {
				LogUtil.d(LogUtil.getLogUtilsTag(ChattingUI.class), "doLoadingView auto pull");
				mPullDownView.doTopPullScroll();
			}
		}
	}

	public ChattingListAdapter getAdapterForce(boolean flush) {
		// flush=true always builds a new, empty adapter and rebinds the list, discarding the rows
		// shown. The adapter receives the stored mobile number for mRecipients, or mRecipients
		// itself when no sip record exists.
		if(mChattingAdapter == null || flush) {
			ContactState.Entry queryContactStateBySipaccount = UserSipInfoStorage.getInstance().queryContactStateBySipaccount(mRecipients);
			mChattingAdapter = new ChattingListAdapter(this,
					onCreateContextMenuListener,queryContactStateBySipaccount!=null?queryContactStateBySipaccount.getMobile():mRecipients);
			mListView.setAdapter(mChattingAdapter);
		}
		return mChattingAdapter;
	}

	/**
	 * 表示开始录音的操作，同时播放提示音并震动
	 */
	private void readyOperation() {
		// Resets the timer base and countdown toast so a new recording starts counting from zero.
		// Tone 24 plays for 200 ms, then a 50 ms vibration follows.
		computationTime = -1;
		mRecordTipsToast = null;
		playTone(24,200);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				stopTone();
			}
		}, 200);
		vibrate(50);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = null;
			if(msg.obj instanceof Bundle) {
				bundle = (Bundle) msg.obj;
			}
			switch (msg.what) {
			case 8212: // start capture audio
				// Runs this activity's onPause logic, which cancels a recording in progress and
				// clears the chatting contact preference.
				onPause();
				break;
			case 8214:{ // amplitude
				double amplitude = bundle.getDouble("com.ccp.phone.amplitude");
				// The amplitude is drawn only while still recording, so late callbacks after a
				// stop are dropped.
				if(mChatFooter != null && getRecordState() == RECORD_ING) {
					mChatFooter.showVoiceRecording();
					mChatFooter.displayAmplitude(amplitude);
				}
				}
				break;
			
			case 8215: // capturing process
				// Finishes the recording as a normal stop, so doProcesOperationRecordOver may send
				// it.
				doProcesOperationRecordOver(false);
				break;
				
			// Send result for a media or text message. Reason 0 gives status 1, other reasons give
			// status 0, and the status is written to both the database and the visible row.
			case 8240: // send media message
				if (bundle != null) {
					try {
						final int reason = bundle.getInt("com.ccp.phone.reason");
						final InstanceMsg iMsg = (InstanceMsg) bundle.getSerializable("com.ccp.phone.mediamsg");
						if (iMsg != null) {
							int msgStatus=0;
							String msgId=null;
							if (iMsg instanceof IMAttachedMsg) {
								IMAttachedMsg rMediaInfo = (IMAttachedMsg) iMsg;
								msgId = rMediaInfo.getMsgId();
								if (reason == 0) {
									sendMessageToWeixin(null, msgId);
									msgStatus=1;
									try {
									CCPNotificationManager.getInstance().playNotifycationMusic(
											"voice_message_sent.mp3");
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									// For attachments, reason 230007 only clears the footer's
									// cancel flag and leaves the stored status unchanged.
									if(reason == 230007 && mChatFooter != null) {
										mChatFooter.setCancle(false);
										break;
									}
									// if recode is not send msg(isChunked or
									// onPause, need not send msg)
									if (mVoiceMessage.containsKey(rMediaInfo.getMsgId())) {
										LogUtil.e(LogUtil.getLogUtilsTag(ChattingUI.class), "handleMessage , isRecordAndSend"+isRecordAndSend);
										isRecordAndSend = false;
										break;
									}
									msgStatus=0;
									getAdapterForce(false);
								}
							} else if (iMsg instanceof IMTextMsg) {
								IMTextMsg imTextMsg = (IMTextMsg) iMsg;
								msgId = imTextMsg.getMsgId();
								imTextMsg.getMessage();
								if (reason == 0) {
									msgStatus=1;
								}else{
									msgStatus=0;
								}
							}
							SQLiteManager.getInstance().setIMessageSendStatus(msgId, msgStatus);
							notifyChattingRow(msgId,msgStatus);
							// Broadcasts INTENT_IM_RECIVE without a thread id after each status
							// change.
							sendBroadcast(new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				
				case WHAT_ON_COMPUTATION_TIME: 
					// Stops re-posting once promptRecordTime returns false or recording has ended,
					// so the timer never outlives a recording.
					if(promptRecordTime()) {
						if(getRecordState() == RECORD_ING) {
							sendEmptyMessageDelayed(WHAT_ON_COMPUTATION_TIME, 200);
						}
					}
					break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Resends only after the user confirms the dialog.
	 */
	public void doResendMsgRetryTips(final IMessageDetail msg,final int position) {
		DialogManager.showDialog(this, null, getString(R.string.chatting_resend_content), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    resendMsg(msg, position);	
			}
		}, null);
	}
	
	/**
	 * Deletion runs only after confirmation. The row leaves the adapter when the 201034 result
	 * arrives, not here.
	 */
	public void doDelMsgTips(final IMessageDetail msg,int position){
		DialogManager.showDialog(this, null, getString(R.string.app_delete_tips), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<IMessageDetail> choiceIMessage = new ArrayList<IMessageDetail>();
				choiceIMessage.add(msg);
				delChoiceMsg(choiceIMessage);
			}
		}, null);
	}
	
	public void resendMsg(IMessageDetail msg , int position) {
		// A null message, negative position or missing adapter row is logged and ignored.
		if(msg == null || position <0 || mChattingAdapter.getItem(position) == null) {
			LogUtil.d("ChattingUI", "ignore resend msg , msg " + msg +" , position "+position);
		}else {
			if(checkeDeviceHelper()) {
				String messageId = null;
				try {
					// Type 1 resends the text body. Type 4 resends the stored big image and
					// refreshes its ImgInfo local id and THUMBNAIL path. Every other type resends
					// msg's file path.
					if(msg.getMessageType()==1){
						messageId = getDeviceHelper().sendInstanceMessage(mRecipients, msg.getMessageBody(), null,msg.getUserData());
						sendMessageToWeixin(msg.getMessageBody(), messageId);
					}else if(msg.getMessageType()==4){
						ImgInfo imgInfo = ImgInfoStorage.getInstance().getImgInfo(msg.getMessageId());
						// Without a stored ImgInfo there is nothing to resend, and the message is
						// left as it is.
						if(imgInfo==null)return;
						String imgUrl= FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, imgInfo.getBigImgPath());
						messageId = getDeviceHelper().sendInstanceMessage(mRecipients, null,imgUrl,msg.getUserData());
						imgInfo.setMsglocalid(messageId);
						msg.setFileLocalPath("THUMBNAIL://"+messageId);
						ImgInfoStorage.getInstance().updateImageInfo(imgInfo);
						
					}else{
						messageId = getDeviceHelper().sendInstanceMessage(mRecipients, null, msg.getFileLocalPath(), msg.getUserData());
					}
					// An empty id sets status 0. Otherwise the row takes the new id and status 2,
					// which the later 8240 result rewrites to 1 or 0.
					if(TextUtils.isEmpty(messageId)) {
						ToastUtil.showMessage(R.string.toast_send_group_message_failed);
						msg.setSendStatus(0);
					}else{
						msg.setMessageId(messageId);
						msg.setSendStatus(2);
						SQLiteManager.getInstance().changeResendMsg(msg.getId(), msg);
						mChattingAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public void delChoiceMsg(List<IMessageDetail> choiceIMessage) {
		// Asynchronous; the adapter update happens in the 201034 branch of onUpdateUI.
		ContactService.getInstance().deleteIMessage(this,choiceIMessage);
	}
	
	public void doChattingMenuMoreAction(IMessageDetail msg) {
		// The button bar stub is inflated and the helper created only once. Each call then
		// re-applies the footer, the search mode and the message chosen as the first selection.
		if(mChattingMoreBtnBarHelper == null) {
			if(mChattingFooterMoreBtnBar == null) {
				initViewStub(R.id.viewstub_chatting_more_btn);
				mChattingFooterMoreBtnBar = (ChattingFooterMoreBtnBar) findViewById(R.id.chatting_footer_more_btn_bar);
			}
			mChattingMoreBtnBarHelper = new ChattingMoreBtnBarHelper(ChattingUI.this, mChattingFooterMoreBtnBar, mChattingAdapter, mChatFooter);
		}
		mChattingMoreBtnBarHelper.setChattingFooterView(mChatFooter);
		mChattingMoreBtnBarHelper.setSearchMode(isSearchMsg);
		mChattingMoreBtnBarHelper.setChoiceChattingMessage(msg);
	}
	
	public void doViewChattingFooterPanel() {
		mChatFooter.setVisibility(View.VISIBLE);
		mChattingAdapter.enableClickListener();
	}
	
	@TargetApi(11)
	public void setDragListener() {
		// On SDK 11 and later the list's drag listener is cleared.
		if(Build.VERSION.SDK_INT < 11) {
			LogUtil.d("ChattingUI", "sdk not support dragdrop event");
		}else {
			if(mListView != null) {
				mListView.setOnDragListener(null);
			}
		}
	}
	
	private void loadImageFirst(ArrayList<IMessageDetail> iMessageList){
		if(iMessageList==null)return;
		// Only type 4 messages are passed to the single-message overload.
		for(IMessageDetail iMessageDetail:iMessageList){
			if(iMessageDetail!=null){
				if(iMessageDetail.getMessageType() == 4){
					loadImageFirst(iMessageDetail);
				}
			}
		}
	}
	
	
	/**
	 * 获取ListView中语音列表
	 * @param iMessageList
	 */
	private void getVoiceList(ArrayList<IMessageDetail> iMessageList){
		// Adds every non-null message, with no filter by message type.
		if(iMessageList==null)return;
		for(IMessageDetail iMessageDetail:iMessageList){
			if(iMessageDetail!=null){
					addVoiceList(iMessageDetail);
			}
		}
	}
	/**
	 * 添加语音对象iMessageDetail到语音列表中
	 * @param iMessageDetail
	 */
	private void addVoiceList(IMessageDetail iMessageDetail ){
		iMessageVoiceList.add(iMessageDetail);
	}
	
	
	private  void loadImageFirst(IMessageDetail iMessageDetail){
		LogUtil.v(LogUtil.getLogUtilsTag(getClass()), "load Chatting message image start.");
		// The entry is built only from the local file path. The mid URL is preferred and the pic
		// URL is the fallback, with an early return when both are empty.
		ImageMsgInfoEntry chattingImage = new ImageMsgInfoEntry(iMessageDetail.getMessageId(),iMessageDetail.getFileLocalPath(),
				iMessageDetail.getFileLocalPath(),"0",null,"0",iMessageDetail.getFileLocalPath());

		String url = chattingImage.getMidurl();
		if (TextUtils.isEmpty(url)) {
			url = chattingImage.getPicurl();
		}
		if (url == null || TextUtils.isEmpty(url)) {
			return;
		}
		// The cache key is "CCPChatting_" followed by the MD5 of the chosen URL.
		StringBuilder temp = new StringBuilder();
		temp.append("CCPChatting_");
		temp.append(TextUtil.MD5(url));
		LogUtil.d(LogUtil.getLogUtilsTag(ChattingUI.class),chattingImage.getId()+"  "+chattingImage.getPicurl());
	}
	
	
	
	/**
	 * 获得当前录制声音的文件 路径
	 */
	private File getCurrentVoicePath() {
		// Combines the voice directory with currentRecName, so doRecordInitRequest must have set
		// the name for the current recording first.
		return GenerateUtils.getCurrentVoicePath(FileAccessor.getIMessageVoiceDir().getAbsolutePath(), currentRecName);
	}
	
	
	

	/**
	 * chatting ui is or group chat
	 */
	public static boolean isGroupChat(){
		// Reads the static mRecipients, so it reflects the conversation most recently opened by
		// any instance.
		return TextUtil.isGroupContact(mRecipients);
	}

	/**
	 * handle on的离开事件
	 */
	private void handleMotionEventActionUp(boolean doCancle) {
		// Does nothing unless recording. The recorder stop or cancel is queued on the voice
		// thread, and the finished file is processed right away on the UI thread.
		if (getRecordState() == RECORD_ING) {
			doVoiceRecordAction(doCancle);
			doProcesOperationRecordOver(doCancle);
		}
	}

	/**
	 * 是否停止录制或者取消本次的录音发送，是通过handleMotionEventActionUp（）触发
	 * @param doCancle true:cancle false:stop capture
	 */
	private void doVoiceRecordAction(final boolean doCancle) {
		// Without a device helper nothing is posted, and the recorder keeps running.
		if (checkeDeviceHelper()) {
			mVoiceHandler.post(new Runnable() {
				public void run() {
						if (doCancle) {
							LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "handleMotionEventActionUp cancle record");
							getDeviceHelper().cancelVoiceRecording();
						} else {
							LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "handleMotionEventActionUp stop record");
							getDeviceHelper().stopVoiceRecording();
						}
				}
			});

		}
	}

	/**
	 * 文件是否发送录音刷新到adapter中
	 * @param isCancleSend 
	 */
	private void doProcesOperationRecordOver(boolean isCancleSend) {
		if (getRecordState() == RECORD_ING) {
			// checkFile becomes true when the file is missing, when there is no device helper, or
			// when a non-chunked recording is shorter than MIX_TIME. For example, 800 against 1000
			// counts as too short.
			boolean checkFile = false;
			
			File file = new File(
					getCurrentVoicePath().getAbsolutePath());
			if (file.exists() && checkeDeviceHelper()) {
				mVoiceRecodeTime =getDeviceHelper().getVoiceDuration(getCurrentVoicePath().getAbsolutePath());
				if (!isRecordAndSend
						&& mVoiceRecodeTime<MIX_TIME) {
					checkFile = true;
				}
			} else {
				checkFile = true;
			}
			// Setting idle first makes any later stop, cancel or pause call a no-op for this
			// recording.
			setRecordState(RECORD_IDLE);
			if (mChatFooter != null) {
				// A too-short recording that was not cancelled shows a popup and returns without
				// sending or storing anything.
				if (checkFile && !isCancleSend) {
					mChatFooter.tooShortPopuWindow();
					return;
				}else {
					mChatFooter.dismissPopuWindow();
				}
			}

			if (!isCancleSend) {
				// In non-chunked mode the finished file is sent now. In chunked mode the recorder
				// already sent it, so its id leaves mVoiceMessage and its result is processed
				// normally.
				if (!isRecordAndSend && checkeDeviceHelper()) {
					mUniqueId = getDeviceHelper().sendInstanceMessage(
							mRecipients, null, 
							getCurrentVoicePath().getAbsolutePath(),
							mUserData.create());
				} else {
					if (mUniqueId != null) {
						mVoiceMessage.remove(mUniqueId);
					}
				}
				int time = TextUtil.calculateVoiceTime(
						getCurrentVoicePath().getAbsolutePath());
				// A cancelled recording never reaches this point, so only sent recordings get an
				// outbox row, whatever the send id.
				IMessageDetail iMessageDetail = IMessageDetailFactory
						.newOutBoxVoiceIMessage(mUniqueId, mMobileNumber ,
								mRecipients, mContactUser,
								getCurrentVoicePath().getAbsolutePath(),
								mUserData.create());
				iMessageDetail.setDuration(time);
				List<Long> list = SQLiteManager.getInstance().insertIMessage(iMessageDetail,
						4);
				try {
					iMessageDetail.setId(list.get(0));
				} catch (Exception e) {
				}
				notifyIMessageListView(iMessageDetail);
			}
		}
		mVoiceRecodeTime = 0;
	}
	public boolean isGropChatroom() {
		return isGroupChatroom;
	}

	public boolean isNetConnected() {
		return ProtocolUtil.isNetConnected();
	}

	private void doChattingUIPopuClick(int sid) {
		// Each case opens a detail screen or asks before clearing the chat.
		switch (sid) {
		case R.string.chat_group_view:
			// Records the current group before opening its details. A quit or reload result
			// returns through REQUEST_CODE_VIEW_USER_DETAIL.
			CurrentGroup.getInstance().set(mRecipients, mContactUser, ChattingUI.this);
			CCPAppManager.doViewGroupDetailForResult(this, mRecipients,mContactUser, REQUEST_CODE_VIEW_USER_DETAIL);
			break;

		case R.string.chat_contact_view:
			CCPAppManager.doViewSingleChatInfo(this, mRecipients,REQUEST_CODE_VIEW_USER_DETAIL);
			break;

		case R.string.clear_chat:
		{
			CCPAlertBuilder builder = new CCPAlertBuilder(this);
			builder.setMessage(getString(R.string.fmt_delcontactmsg_confirm, mRemarkName));
			builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showConnectionProgress(0, "清空IM消息");
					// The thread is deleted asynchronously, and threadId becomes -1 so the 101021
					// result empties the list instead of reloading it.
					ContactService.getInstance().deleteIMessageByThread(ChattingUI.this,threadId);
					threadId = -1;
					
				}
			});
			builder.setNegativeButton(R.string.dialog_cancel_button, null);
			CCPAlertDialog d = builder.create();
			d.show();
		}
			break;
		case R.string.enterprise_all_contacts:
			CCPAppManager.doViewEnterprise(this);
			break;
		}
	}

	public void notifyIMessageListView(IMessageDetail item) {
		// Appends the row and then selects the last list position, so a newly sent message is
		// always scrolled into view.
		final ChattingListAdapter adapterForce = getAdapterForce(false);
		if(threadId == 0) {
			// a chat opened before its first message: the message made its thread
			threadId = SQLiteManager.getInstance().querySessionIdForByContactId(mRecipients);
		}
		adapterForce.insertData(item);
		mListView.setSelection((mListView.getCount() - 1));
	}
	/**
	 * 录音计时：最后10秒内提示剩余秒数，录音超过60000ms时返回false
	 * @return 是否继续计时
	 */
	private boolean promptRecordTime() {
		// Despite its name, remainingTime is the time elapsed since the first tick. From 50,000 to
		// 60,000 ms a countdown toast shows whole seconds left; at 52,300 ms that is
		// (60000-52300)/1000 = 7. Ticking stops once elapsed time passes 60,000 ms.
		if(computationTime == -1) {
			computationTime = SystemClock.elapsedRealtime();
		}
		long currentTime = SystemClock.elapsedRealtime();
		long remainingTime = (currentTime - computationTime);
		boolean tiker;
		if (remainingTime >= 50000 && remainingTime <= 60000) {
			// tips to remaing voice time to finish
			tiker = true;
			// The first tick inside the window vibrates and creates the toast, and every later
			// tick only updates its text.
			if (mRecordTipsToast == null) {
				vibrate(50);
				int remai = (int) ((60000-remainingTime) / 1000);
				Log4Util.i(getLogUtilsTag(ChattingUI.class), "The remaining recording time :"+remai);
				mRecordTipsToast = Toast.makeText(getApplicationContext(), getString(R.string.chatting_rcd_time_limit,remai),
						Toast.LENGTH_SHORT);
			}
			if(mRecordTipsToast != null) {
					int remai = (int) ((60000-remainingTime) / 1000);
					Log4Util.i(getLogUtilsTag(ChattingUI.class), "The remaining recording time :"+remai);
					mRecordTipsToast.setText(getString(R.string.chatting_rcd_time_limit,remai));
					mRecordTipsToast.show();
			}
		}else{
			tiker = remainingTime < 60000;
		}
		return tiker;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chatting;
	}
	@Override
	protected void handleNotifyMessage(Message msg) {
		super.handleNotifyMessage(msg);
	}
	
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		// Broadcasts without an action are ignored.
		if(intent == null || intent.getAction() == null) {
			return ;
		}
		if("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE".equals(intent.getAction())){
			// A matching thread id loads directly. Otherwise the broadcast must name this contact,
			// resolving threadId if it is still 0, or it is ignored. A null contact id returns
			// early.
			long extraThreadId=intent.getLongExtra(THREAD_ID, -1l);
			if(extraThreadId==threadId){
			}else{
				String contactId=intent.getStringExtra(RECIPIENTS);
				if(TextUtils.isEmpty(contactId))return;	
				if(mRecipients.equals(contactId)){
					if(threadId == 0) {
						threadId = SQLiteManager.getInstance().querySessionIdForByContactId(mRecipients);
					}
				}else{
					return;
				}
			}
			updateName();
			long lastTime = getMessageAdapterLastMessageTime();
			// Only messages newer than the last row's receive date are requested, and the result
			// arrives as 101034.
			ContactService.getInstance().loadNewIMessageByThread(this, threadId, lastTime);
		}else if("com.rentarix.icall.intent.CASIntent.INTENT_RECIVE_INTER_PHONE".equals(intent.getAction())) {
			checkInterphoneBanner();
		}else if("com.rentarix.icall.intent.CASIntent.INTENT_OVER_INTER_PHONE".equals(intent.getAction())) {
			disableInterphoneBanner();
		}else if("com.rentarix.icall.intent.CASIntent.INTETN_CHATTING_CALL".equals(intent.getAction())) {
			if (threadId == 0) {
				threadId = SQLiteManager.getInstance().querySessionIdForByContactId(mRecipients);
			}
			long lastTime = getMessageAdapterLastMessageTime();
			ContactService.getInstance().loadNewIMessageByThread(this, threadId, lastTime);
		}else if(CASIntent.INTENT_NOTIFYDOCTOR.equals(intent.getAction())){
			// The follow-up id stays in mUserData, so it also rides on messages sent after this
			// one.
			String followUpRecordId = intent.getExtras().getString("ReportsActivity.FollowUpRecordId", "");
			mUserData.appendUserData(FollowUpUtil.FOLLOWUPRECORDID, followUpRecordId);
			doSendTextMesage(getString(R.string.consult_follow_up_detail));
		}else if("com.rentarix.icall.intent.CASIntent.INTENT_UPDATE_SENDER_DATA".equals(intent.getAction())){
			mChattingAdapter.notifyDataSetChanged();
		}else if("com.rentarix.icall.intent.CASIntent.INTENT_CLOSE_CHATTINGUI".equals(intent.getAction())){
			finish();
		}else if("com.rentarix.icall.action_delete_phonebook_contact".equals(intent.getAction())){
			String voip = intent.getStringExtra("voipid");
			if(mRecipients.equals(voip)){
				finish();
			}
		}else if("com.rentarix.icall.action_delete_phonebook_contact".equals(intent.getAction())){
			String voip = intent.getStringExtra("voipid");
			if(mRecipients.equals(voip)){
				finish();
			}
		}else if("com.rentarix.icall.intent.CASIntent.INTENT_IM_DELETE".equals(intent.getAction())){
			// A deletion elsewhere reloads the thread using the current time as the bound.
			ContactService.getInstance().loadIMessageByThread(this, threadId, System.currentTimeMillis());
		}
	}

	private long getMessageAdapterLastMessageTime() {
		// Returns the last adapter row's receive date, or 0 for an empty adapter. This is the
		// lower bound for loading newer messages.
		long lastTime = 0;
		if(mChattingAdapter != null && mChattingAdapter.getCount() > 0) {
			IMessageDetail item = mChattingAdapter.getItem(mChattingAdapter.getCount() - 1);
			if(item != null) {
				lastTime = item.getReceiveDate();
			}
		}
		return lastTime;
	}

	@Override
	public void onConfirm() {
	}

	/**
	 * 处理讨论组导航条点击事件
	 */
	@Override
	public void onNavClick() {
		
			// A stored capability number joins that talk room. Without one the banner is hidden
			// instead.
			String interphoneNo = DeptEmploSQlManager.getInstance().queryCapabilityByContactId(this.mRecipients);
			if(TextUtils.isEmpty(interphoneNo)) {
				disableInterphoneBanner();
			}else {
				CCPAppManager.doJoinTalkRoom(this, interphoneNo);
			}
	}
	
	private void doRecordInitRequest() {
		// A new file name is generated on every init request, even when a recording is already in
		// progress.
		currentRecName = new StringBuilder(String.valueOf(getZTXChattingFileName())).append(".amr").toString();
		 if(FileAccessor.getIMessageVoiceDir() == null) {
	        	ToastUtil.showMessage("Path to file could not be created");
	        	currentRecName = null;
		  }else if(getRecordState() != RECORD_ING) {
			setRecordState(RECORD_ING);
			readyOperation();
			mChatFooter.showVoiceRecordWindow(findViewById(R.id.chatting_bg_ll).getHeight() - mChatFooter.getHeight());
			final File directory = getCurrentVoicePath();
			if (checkeDeviceHelper()) {
				mVoiceHandler.post(new Runnable() {
					public void run() {
						try {
							// mUniqueId is written on the voice thread, and the new id is recorded
							// in mVoiceMessage.
							mUniqueId = getDeviceHelper().startVoiceRecording(
									mRecipients, directory.getAbsolutePath(),
									isRecordAndSend,mUserData.create());
							mVoiceMessage.put(mUniqueId, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		}
	  }
	}

	
	private void doRecordStartRequest() {
		// Removing pending ticks first keeps only one timer chain running per recording.
		mHandler.removeMessages(WHAT_ON_COMPUTATION_TIME);
		mHandler.sendEmptyMessageDelayed(WHAT_ON_COMPUTATION_TIME, 200);
	}

	private void doRecordCancelRequest() {
		handleMotionEventActionUp(true);
	}

	private void doRecordStopRequest() {
		handleMotionEventActionUp(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(LogUtil.getLogUtilsTag(ChattingUI.class), "onActivityResult: requestCode=" + requestCode
				+ ", resultCode=" + resultCode + ", data=" + data);
		boolean isFile = false;
		// Camera and talk-room results require RESULT_OK. Every other request code only needs
		// non-null data.
		if(requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_START_TALKROOM) {
			if(resultCode != RESULT_OK) {
				LogUtil.d(LogUtil.getLogUtilsTag(ChattingUI.class), "onActivityResult: bail due to resultCode=" + resultCode);
				return;
			}
		}else if(data == null) {
			return;
		}
		if(requestCode == REQUEST_CODE_START_TALKROOM) {
			long lastTime = getMessageAdapterLastMessageTime();
			// Coming back from a talk room loads only the messages newer than the last row.
			ContactService.getInstance().loadNewIMessageByThread(this, threadId, lastTime);
			return;
		}
		String fileName = null;
		String filePath = null;
		switch (requestCode) {
		case REQUEST_CODE_SELECT_FILE: {
			if(data.hasExtra("file_name")) {
				Bundle extras = data.getExtras();
				if(extras != null) {
					fileName = extras.getString("file_name");
				}
			}
			if(data.hasExtra("file_uri")) {
				Bundle extras = data.getExtras();
				if(extras != null) {
					filePath = extras.getString("file_uri");
				}
			}
			// The chosen file is copied into the app's file directory first. If the copy fails, a
			// toast is shown and nothing is sent.
			String destCopyFileUrl = GenerateUtils.getCurrentFilePath(fileName).getAbsolutePath();
			if(!GenerateUtils.copyFile(filePath, destCopyFileUrl)) {
				ToastUtil.showMessage(R.string.choose_uploadfile_invalidate);
				return;
			}
			filePath = destCopyFileUrl;
			isFile = true;
			} break;
		case REQUEST_CODE_TAKE_PICTURE:
		case REQUEST_CODE_LOAD_IMAGE: {
			// Gallery picks resolve their path from the intent. Camera results use the mFilePath
			// set in doTackPicture. Both go to the preview screen, which returns
			// REQUEST_CODE_IMAGE_CROP.
			if(requestCode == REQUEST_CODE_LOAD_IMAGE) {
				mFilePath = BitmapUtil.resolvePhotoFromIntent(this, data, FileAccessor.IMESSAGE_IMAGE);
			}
			File file = new File(mFilePath);
			if(file != null && file.exists()) {
				try {
					CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_CROPIMAGE_OUTPUTPATH, file.getAbsolutePath(), true);
					Intent intent = new Intent(this, ImagePreviewUI.class);
					intent.putExtra("path", mFilePath);
					startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}
			}
			return;
			}
		case REQUEST_CODE_IMAGE_CROP:
			// The preview's selected flag decides whether the image is compressed and later sent
			// as 201028.
			checkPreviewImage(data.getBooleanExtra(CCPPreferenceSettings.SETTINGS_PREVIEW_SELECTED.getId(), false));
			return;
		case REQUEST_CODE_VIEW_USER_DETAIL: {
			// The detail screen can ask this screen to close, or to reload the thread after
			// changes.
			boolean quit = data.getBooleanExtra("com.hisun.cas_quit", false);
			if(quit) {
				finish();
				return;
			}
			boolean reload = data.getBooleanExtra("com.hisun.cas_reload", false);
			if(reload) {
				ContactService.getInstance().loadIMessageByThread(this, threadId, getMessageAdapterLastMessageTime());
			}
			return;
			}
		case REQUEST_CODE_CONTACT:
			if(data != null && data.hasExtra("extra_members")) {
				Bundle extras = data.getExtras();
				String members = extras.get("extra_members").toString();
				// An empty member string aborts with a toast. Otherwise SCCallManager sends the
				// contact message and returns the row to display.
				if(TextUtils.isEmpty(members)) {
					ToastUtil.showMessage("医生数据不全");
					return;
				}
				IMessageDetail iMessageDetail = SCCallManager.getInstance().sendContactMsg(mRecipients, members);
				if(iMessageDetail != null) {
					notifyIMessageListView(iMessageDetail);
				}
			}
			return;
		default:
			break;
		}
		// Only REQUEST_CODE_SELECT_FILE falls through to here. Paths containing ".jpg" go through
		// image compression, and all others are sent as file messages.
		if(TextUtils.isEmpty(filePath)) {
			ToastUtil.showMessage(R.string.toast_file_nonexist);
		}else if(filePath.contains(".jpg")) {
			ContactService.getInstance().doCompressChattingImage(this, filePath);
		}else {
			// Without a name, the last path segment plus ".jpg" is used; for example "/x/y/abc"
			// gives "abc.jpg".
			if(TextUtils.isEmpty(fileName) && filePath.lastIndexOf("/") != -1) {
				fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()) + ".jpg";
			}
			if(checkeDeviceHelper()) {
				// file_name is appended before the length check and removed only after a send. A
				// name that is too long gives a toast and sends nothing.
				mUserData = mUserData.appendUserData("com.rentarix.icall.file_name", fileName);
				String userData = mUserData.create();
				if(!UserData.checkUserDataLen(userData)) {
					ToastUtil.showMessage(R.string.filename_toolong);
				}else {
					mUniqueId = getDeviceHelper().sendInstanceMessage(mRecipients, null, filePath, userData);
					String extensionName = VoiceUtil.getExtensionName(fileName);
					IMessageDetail iMessageDetail = IMessageDetailFactory.newOutBoxFileIMessage(
							mUniqueId, mMobileNumber, mRecipients,
							mContactUser, fileName, filePath, userData, extensionName);
					// A zero-length file gets no size label.
					long fileSize = new File(filePath).length();
					if(fileSize != 0) {
						iMessageDetail.setFileSize(IMAttachMentManager.getInstance().getFileSize(fileSize));
					}
					// Files from the file picker are marked with attach state 4.
					if(isFile) {
						iMessageDetail.setAttachState(4);
					}
					List<Long> rowsid = SQLiteManager.getInstance().insertIMessage(iMessageDetail, 4);
					try {
						iMessageDetail.setId(rowsid.get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(iMessageDetail.getMessageType() == 4) {
						loadImageFirst(iMessageDetail);
					}
					notifyIMessageListView(iMessageDetail);
					mUserData.removeUserData("com.rentarix.icall.file_name");
				}
			}
		}
	}

	private void doSendTextMesage(CharSequence text) {
		// Requires non-empty text, a device helper and a connect state that allows sending.
		// msgType is reset to "" so a tag from an earlier tip message does not carry over.
		if(!TextUtils.isEmpty(text) && checkeDeviceHelper() && isSendMsg()) {
			try {
				mUserData.appendUserData("msgType", "");
				String messageId = getDeviceHelper().sendInstanceMessage(mRecipients, text.toString(), null, mUserData.create());
				IMessageDetail iMessageDetail = IMessageDetailFactory.newOutBoxTextIMessage(
						messageId, mMobileNumber, mRecipients,
						mContactUser, text.toString(), mUserData.create());
				// On failure the message gets status 0 but is neither stored nor shown. On success
				// it is stored, shown and forwarded when mapId is set.
				if(TextUtils.isEmpty(messageId)) {
					ToastUtil.showMessage(R.string.toast_send_group_message_failed);
					iMessageDetail.setSendStatus(0);
				}else{
					List<Long> rowsid = SQLiteManager.getInstance().insertIMessage(iMessageDetail, 4);
					iMessageDetail.setId(rowsid.get(0));
					notifyIMessageListView(iMessageDetail);
					sendMessageToWeixin(text.toString(), messageId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void needTips() {
		// Shows the jurisdiction tip for the own voip id and this contact.
		ToastUtil.showMessage(JurisdictionManager.getManaTips(Global.getVoip(), mRecipients));
	}

	private void doTextDraf(String text) {
		// Blank text deletes the stored draft, but only when one was loaded, then broadcasts
		// INTENT_IM_RECIVE.
		if(text.trim().length() == 0) {
			if(iMessageDraft != null) {
				iMessageDraft = null;
				SQLiteManager.getInstance().delDraft(threadId);
				sendBroadcast(new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE"));
			}
		}else {
			long id = 0;
			if(iMessageDraft != null) {
				iMessageDraft.getId();
			}
			// Non-blank text builds a fresh outbox draft and stores it for threadId, then
			// broadcasts INTENT_IM_RECIVE.
			iMessageDraft = IMessageDetailFactory.newOutBoxTextIMessage(null, mMobileNumber, mRecipients,
					mContactUser, text, mUserData.create());
			SQLiteManager.getInstance().updateDraft(id, iMessageDraft.getMobileNum(), iMessageDraft, threadId);
			sendBroadcast(new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE"));
		}
	}

	private void doEmojiPanel() {
		// Emoji data is loaded only when none is loaded yet.
		if(EmoticonUtil.getInstace().getEmojiSize() == 0) {
			ContactService.getInstance().initIMessageEmoji(this);
		}
	}

	private void doSelectFile() {
		// File transfer needs external storage, so without it only a toast is shown.
		if(!FileAccessor.isExistExternalStore()) {
			ToastUtil.showMessage(R.string.sdcard_not_file_trans_disable);
		}else {
			CCPAppManager.doStartFileSelectAction(this, REQUEST_CODE_SELECT_FILE);
		}
	}

	public String getZTXChattingFileName() {
		// The md5 of a generated file name gives recordings a name that does not depend on user
		// input.
		return VoiceUtil.md5(GenerateUtils.createCCPFileName());
	}

	private void doTackPicture() {
		// mFilePath is set to the camera's output file before launching, because the camera result
		// carries no path. Without external storage nothing is launched.
		mFilePath = "";
		if(FileAccessor.isExistExternalStore()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = FileAccessor.getTackPicFilePath();
			if(file != null) {
				Uri uri = Uri.fromFile(file);
				if(uri != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				}
				mFilePath = file.getAbsolutePath();
			}
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		}
	}

	private void doSelectImageIntent() {
		// mFilePath is cleared here and filled from the gallery result in onActivityResult.
		mFilePath = "";
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_LOAD_IMAGE);
	}

	/**
	 * Synchronized so reads and writes of mRecordState from handler callbacks and UI events see a
	 * consistent value.
	 */
	public synchronized int getRecordState() {
		return mRecordState;
	}

	public synchronized void setRecordState(int state) {
		mRecordState = state;
	}

	private CCPSubMenuHelper mSubMenuHelper;
	private ChattingFooterMoreBtnBar mChattingFooterMoreBtnBar;
	private ChattingMoreBtnBarHelper mChattingMoreBtnBarHelper;
	/**
	 * The row position comes from the view's ViewHolderTag. Each menu item's group id is set to
	 * that position, and the selection listener reads it back from there.
	 */
	private final View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        	ViewHolderTag viewHolderTag = (ViewHolderTag)view.getTag();
        	if(viewHolderTag == null) {
        		return ;
        	}
        	int pos = viewHolderTag.position;
        	if(pos < 0 || mChattingAdapter.getItem(pos) == null) {
        		return ;
        	}
        	IMessageDetail imMsg = mChattingAdapter.getItem(pos);
            if (imMsg == null) {
                return;
            }
            // Direction 4 in a one-to-one chat shows the own display name as the header, otherwise
            // the contact name.
            if(imMsg.getDirection() == 4 && !isGropChatroom()) {
            	menu.setHeaderTitle(Global.getDisplayName(Global.clientInfo().getUserid()));
            }else {
            	menu.setHeaderTitle(mContactUser);
            }
            
            //引用消息类型列表创建其他菜单项
            if(imMsg.getType() == 0) {
                imMsg.setType(ChattingsRowUtils.getChattingMessageType(imMsg.getMessageType()));
            }
            BaseChattingRow chattingRow = mChattingAdapter.getBaseChattingRow(imMsg.getType(), imMsg.getDirection() == 1);
            boolean createRowContextMenu = chattingRow.onCreateRowContextMenu(menu, view, imMsg);
            // When the row builds no menu of its own, defaults are added. Resend (id 2) appears
            // only for status 0, forward (id 5) for message types 4, 1, 13 and 2, and delete (id
            // 3) for every type except 15.
            if(!createRowContextMenu) {
            	if(imMsg.getSendStatus() == 0) {
            		menu.add(pos, 2, 0, R.string.chatting_resend_title);
                }
                //可转发的消息类型
                if(imMsg.getMessageType() == 4 || imMsg.getMessageType() == 1
                		|| imMsg.getMessageType() == 13
                		|| imMsg.getMessageType() == 2){
                	menu.add(pos, 5, menu.size(), R.string.app_retrans);
                }
                if(imMsg.getMessageType() != 15) {
                	menu.add(pos, 3, menu.size(), R.string.app_delete);
                }
            }
        }
	};
	
	private final ActionMenu.OnActionMenuItemSelectedListener onActionMenuItemSelectedListener = new ActionMenu.OnActionMenuItemSelectedListener() {
		@Override
		public void OnActionMenuSelected(MenuItem item, int option) {
			// The group id is the adapter position stored when the menu was built.
			final IMessageDetail imMsg = mChattingAdapter.getItem(item.getGroupId());
			if(imMsg == null) {
				LogUtil.d("ChattingUI", "context item select failed, null msg");
				return ;
			}
			switch (item.getItemId()) {
			case 2: {
				doResendMsgRetryTips(imMsg, item.getGroupId());
				} break;
			case 1:
			{
				try {
					ClipboardUtils.copyFromEdit(ChattingUI.this, getString(R.string.app_pic), imMsg.getMessageBody());
					ToastUtil.showMessage(R.string.app_copy_ok);
				} catch (Exception e) {
					LogUtil.e("ChattingUI", "clip.setText error ");
				}
				
			} break;
			// Deletes the message locally, then sends a cancel tip carrying its id.
			case 6:
				 // 撤销消息
				doCancelMsg(imMsg);
				break;
			case 5:// forward chatting to other
				mRetransUtil = RetransmissionUtil.getInstance();
				// Type 2 messages can be forwarded only when their attach state is 1; otherwise a
				// tip toast is shown.
				if(2==imMsg.getMessageType()){
					if(1==imMsg.getAttachState()){
						mRetransUtil.startChoice(ChattingUI.this, imMsg, ChattingUI.this);
					}else{
						ToastUtil.showMessage(getResources().getString(R.string.retrans_file_tips));
					}
				}else{
					   mRetransUtil.startChoice(ChattingUI.this, imMsg, ChattingUI.this);
				}
				break;
			case 3:
				doDelMsgTips(imMsg, item.getGroupId());
				break;
			case 4:// more btn view
				doChattingMenuMoreAction(imMsg);
				break;
			
			default:
				break;
			}
		}
	};
	
	private int scrollState = 0;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// When scrolling stops at the top, doLoadingView triggers the automatic pull refresh.
		doLoadingView(scrollState);
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			LogUtil.v(LogUtil.getLogUtilsTag(getClass())," changed "+ firstVisibleItem+" "+ visibleItemCount+" "+ totalItemCount );
			for(int i = firstVisibleItem; i <firstVisibleItem+visibleItemCount;i++){
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						|| mChattingAdapter == null || mChattingAdapter.getCount() == 0){
					break;
				}
				//由于加了新的header之后导致位置发生了变化,此处做修正
				int headerViewsCount = mListView.getHeaderViewsCount();
				LogUtil.v(LogUtil.getLogUtilsTag(getClass()), "onScrollStateChanged i = "+i+" , headerViewsCount = "+headerViewsCount);
				if(i >= headerViewsCount){ 
					int position = i - headerViewsCount;
					IMessageDetail iMessageDetail = mChattingAdapter.getItem(position);
					if(iMessageDetail!=null&&4!=iMessageDetail.getMessageType()){
						continue;
					}
				}
			}
		}
	}

	boolean firstLoading = true;
	/**
	 * 滑动Listview
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		LogUtil.d(LogUtil.getLogUtilsTag(ChattingUI.class),"onScroll firstVisibleItem:"+firstVisibleItem+" ,visibleItemCount:"+visibleItemCount+" ,totalItemCount:"+totalItemCount+" ,scrollState:"+scrollState);
		// Keeps the scroll figures for the unread-banner jump. Pull-down is enabled only when
		// mPageCount is above zero.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		if(firstVisibleItem+visibleItemCount == totalItemCount && totalItemCount > 0) {
			if(firstLoading) {
				LogUtil.d(LogUtil.getLogUtilsTag(ChattingUI.class), "onScroll loading first image cache .");
			}
		}
		if(mPullDownView != null) {
			if(mPageCount > 0){
				mPullDownView.setPullEnabled(true);
			}else {
				mPullDownView.setPullEnabled(false);
			}
			LogUtil.d("ChattingUI", "onScroll pageCount "+mPageCount);
		}
	}

	@Override
	public void OnSendFinishedListener(String recipients) {
		if(TextUtils.isEmpty(recipients)) {
			ContactService.getInstance().loadIMessageByThread(this, threadId, 0);
		}else if(recipients.equals(mRecipients)) {
			Intent intent = new Intent("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
			intent.putExtra(RECIPIENTS, mRecipients);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Id of the most recent outgoing media message. The voice thread also writes it when a
	 * recording starts.
	 */
	private String mUniqueId;
	/**
	 * Image path carried from camera capture or gallery pick through preview to compression.
	 * checkPreviewImage clears it after a successful hand-off.
	 */
	private String mFilePath;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("file_path", mFilePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mFilePath = savedInstanceState.getString("file_path");
	}

	private void sendMessageToWeixin(String message,String msgId) {
		// Sent only when mapId is non-empty. A null message or id becomes "", and the HTTP results
		// come back to onSuccess or onError.
		if(!TextUtils.isEmpty(mapId)){
			SCRequest request = new SCRequest();
			request.setAddress(SCRequest.PLATFORM_MESSAGE);
			request.setServer(SCRequest.WEIXIN_SERVER_ADDRESS);
			request.setCb(this);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("toId", mRecipients);
			params.put("from", Global.clientInfo().getUserid());
			params.put("content", message==null?"":message);
			params.put("msgId", msgId==null?"":msgId);
			params.put("mapId", mapId);
			request.setParams(params);
			HttpsConnect.getInstance().connect(request);
		}
	}
    
    private String mapId;
	@Override
	public void OnBeforeSend(boolean canSend) {
		needTips();
	}
	public MailListBean getMailInfo(String mRecipients){
				// Assigns the field as well as returning it, so callers always see the latest
				// stored record.
				mMailInfo=MailListSQLManager.getInstance().queryMailListByVoipId(mRecipients);
	    	return mMailInfo;
	}
	
	/**
	 * The local user counts as a doctor when it has a non-empty doctor auth id. Without user info
	 * the answer is false.
	 */
	private boolean isDoctor() { 
		String docId = null;
		if(CASApplication.getInstance().getUserInfo() != null) {
			docId= CASApplication.getInstance().getUserInfo().getDoctorAuthId();
			if(!TextUtil.isEmpty(docId))
				return true;
			else
				return false;
		}else{
		    return false;
		}
	}
	private boolean isDoctorOther(){
		// The peer qualifies only with identity 1 and audit status 1 in its mail-list record.
		return mMailInfo!=null&&mMailInfo.getIdentity() == 1 && mMailInfo.getAuditeStatus() ==1;
	}
	private int getStateWithOther(){
		// Reloads mMailInfo and returns its connect status, or 0 when the contact is not in the
		// mail list.
		int otherCode=0;
		mMailInfo=getMailInfo(mRecipients);
		if(mMailInfo!=null){
			otherCode=mMailInfo.getConnectStatus();
		}
		return otherCode;
	}
	
	private boolean isCanMakeCall(){
		boolean isMake=false;
		// Ids starting with "g" are never callable. A local identity 0 calling a peer with
		// identity 1 needs a member whose status is 1; otherwise a call request is sent and false
		// is returned.
		if(mMailInfo != null && !(!TextUtils.isEmpty(mRecipients) && mRecipients.startsWith("g"))) {
			if (CASApplication.getInstance().getUserInfo().getIdentity() == 0 && 
					mMailInfo.getIdentity() == 1) {
				boolean status = isStatus(mMailInfo);
				
				if(!status) {
					callRequest(mMailInfo.getVoipId());
				}else {
					  isMake=true;
				  }
			}else {
				isMake=true;
			}
			
		}
		return isMake;
	}
	
	/**
	 * <p>判断用户状态</p>
	 */
	private boolean isStatus(MailListBean mMailInfo) {
		// True as soon as one non-null member has status 1. A missing or empty member list gives
		// false.
		boolean ret = false ;
		if(mMailInfo != null && mMailInfo.getInfos() != null && mMailInfo.getInfos().size() > 0) {
			for(MemberInfo info : mMailInfo.getInfos()) {
				if(info !=null) {
					if(info.getStatus() == 1) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	private void callRequest(String voipisd) {
		// Sends a call request message to the given voip id and tells the user with a toast.
		ContactService.getInstance().sendIMMessage(voipisd);
		ToastUtil.showMessage(R.string.call_request);
	}
	
	private boolean isSendMsg(){
		// Connect states 2, 3 and 4 block sending, and state 3 also offers the confirmation
		// dialog. Any other state, including the 0 returned without a mail-list record, allows
		// sending.
		boolean isSend=true;
		int stateWithOther = getStateWithOther();
		if(stateWithOther==4){
			isSend=false;
		}else if(stateWithOther==3){
			isSend=false;
			ShowDialogContent();
		}else if(stateWithOther==2){
			isSend=false;
		}
		return isSend;
	}
	
	private void ShowDialogContent() {
		// Confirming shows the loading dialog and asks the server to set the connect status to
		// "1". onSuccess then saves that status locally, and onError hides the loading dialog.
		CCPAlertBuilder builder = new CCPAlertBuilder(this);
		builder.setMessage(R.string.attention_other_and_communication).setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				show();
				String uid = CASApplication.getInstance().getUserInfo().getUserId();
				HttpsConnect2.getInstance().updateConnectStatus(uid, mMailInfo.getUserId(),"1", ChattingUI.this);
			}
		}).setNegativeButton(R.string.dialog_cancel_button, null);
		CCPAlertDialog d = builder.create();
		d.show();
	}
	
	private void sendTipMsg(String tipContent,String msgType){
		// Sends a tip tagged with msgType. For MSG_CANCEL the sent body is the cancelled message's
		// id, while the local row shows the you-cancelled text. Failed sends are neither stored
		// nor shown.
		if(!TextUtils.isEmpty(tipContent) && checkeDeviceHelper()) {
			try {
				mUserData.appendUserData("msgType", msgType);
				String messageId = getDeviceHelper().sendInstanceMessage(mRecipients, tipContent.toString(), null,mUserData.create());
				String cancelContent = MSG_CANCEL.equals(msgType)?getString(R.string.you_cancel_one_msg):tipContent;
				IMessageDetail iMessageDetail = IMessageDetailFactory.newOutBoxTextSystemIMessage(
						messageId, mMobileNumber,mRecipients,
						mContactUser, cancelContent.toString(),mUserData.create());
				if(TextUtils.isEmpty(messageId)) {
					ToastUtil.showMessage(R.string.toast_send_group_message_failed);
					iMessageDetail.setSendStatus(0);
				}else{
					List<Long> rowsid = SQLiteManager.getInstance().insertIMessage(iMessageDetail, 4);
					iMessageDetail.setId(rowsid.get(0));
					notifyIMessageListView(iMessageDetail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void sendKindMsg(String tipContent,String msgType){
		// Forwarding through SCRequest happens before the send id is checked. Only a successful
		// send is stored and shown.
		if(!TextUtils.isEmpty(tipContent) && checkeDeviceHelper()) {
			try {
				mUserData.appendUserData("msgType", msgType);
				String messageId = getDeviceHelper().sendInstanceMessage(mRecipients, tipContent.toString(), null,mUserData.create());
				IMessageDetail iMessageDetail = IMessageDetailFactory.newOutBoxTextIMessage(
						messageId, mMobileNumber,mRecipients,
						mContactUser, tipContent.toString(),mUserData.create());
				sendMessageToWeixin(iMessageDetail.getMessageBody(), messageId);
				if(TextUtils.isEmpty(messageId)) {
					ToastUtil.showMessage(R.string.toast_send_group_message_failed);
					iMessageDetail.setSendStatus(0);
				}else{
					List<Long> rowsid = SQLiteManager.getInstance().insertIMessage(iMessageDetail, 4);
					iMessageDetail.setId(rowsid.get(0));
					notifyIMessageListView(iMessageDetail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void doCancelMsg(IMessageDetail msg){
		// Removes the message locally first, then tells the peer by sending a MSG_CANCEL tip whose
		// body is the original message id.
		List<IMessageDetail> choiceIMessage = new ArrayList<IMessageDetail>();
		choiceIMessage.add(msg);
		delChoiceMsg(choiceIMessage);
		sendTipMsg(msg.getMessageId(),MSG_CANCEL);
	}
	
	@Override
	public void onSuccess(SCRequest request) {
		// Only the connect-status update is handled. The mail-list entry is set to status 1 and
		// saved, which lets isSendMsg allow sending.
		if(SCRequest.UPDATE_CONNECT_STATUS.equals(request.getAddress())){
			dismiss();
			if(mMailInfo != null){
				mMailInfo.setConnectStatus(1);
				ContactService.getInstance().insertMailListOrUpdateConnetStatus(mMailInfo,this);
			}
		}
		
	}
	@Override
	public void onError(String error) {
		// Any HTTP error only closes the loading dialog opened by show().
		dismiss();
	}
}
