/*
 * Routes a tap on a chat list item to the action for that item's kind, reading the ViewHolderTag
 * stored on the tapped view. The tag's type selects one of these actions: file preview, voice
 * playback, full image viewer, resend prompt, chatroom join dialog, opening a URL, a contact
 * card's detail screen, or a service screen. Voice playback can chain: when a voice message that
 * was unread finishes, the completion callback scans the shared ChattingUI.iMessageVoiceList
 * forward and plays the next unread voice entry. The fields clickPosition, isUnread and isGoOn are
 * shared between onClick and that callback.
 */
package com.rentarix.icall.ui.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.rentarix.common.UriUtils;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.DoctorServiceListUI;
import com.rentarix.icall.consult.activity.DoctorServiceProductUI;
import com.rentarix.icall.consult.activity.IndividualDetailActivity;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.core.platformtools.FileOperation;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.dialog.CCPAlertDialog;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.ImageMsgInfoEntry;
import com.rentarix.icall.model.im.ImgInfo;
import com.rentarix.icall.sqlite.ImgInfoStorage;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.im.utils.IMAttachMentManager;
import com.rentarix.icall.ui.im.utils.RetransmissionUtil;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.MediaPlayTools;
import com.rentarix.icall.utils.UserData;

import java.io.File;

/**
 * 聊天列表的点击监听
 */
public class ChattingListClickListener implements View.OnClickListener {
	/**
	 * Owning chat screen: used as the Context for intents and dialogs, and as the source of the
	 * list adapter.
	 */
	private ChattingUI mContext;
	private boolean isUnread = false;// 是否是未读
	private boolean isGoOn = false;// 是否需要继续播放后一个音频
	/**
	 * Set from the tag on each tap, and overwritten by the completion callback with the index of
	 * the next voice to play; it is the index passed to adapter.setVoicePosition.
	 */
	private int clickPosition = 0;// 播放音频的位置
	@Override
	public void onClick(View v) {
		// The tag's type chooses the branch below, and its position becomes clickPosition.
		ViewHolderTag holder = (ViewHolderTag) v.getTag();
		IMessageDetail iMessage = holder.detail;
		clickPosition = holder.position;
		switch (holder.type) {
		case 1:
			// 附件状态为 6 时不打开预览
			if (IMAttachMentManager.getInstance().obtainAttachState(holder.detail.getMessageId()) != 6) {
				RetransmissionUtil.getInstance().setOnSendFinishedListener(mContext);
				CCPAppManager.doStartFilePreviewAct(mContext, holder.detail);
			}
			
			break;
		case 2:
			playVoiceList(iMessage, holder, clickPosition);
			break;
		case 3:
			if (iMessage != null) {
				// 点击查看原图信息
				ImgInfo info = ImgInfoStorage.getInstance().getImgInfo(iMessage.getMessageId());
				// The big path, the thumb path and the resolved thumb URL must all be non-empty,
				// and the thumb file must exist on disk; otherwise the tap does nothing.
				if (info != null 
						&& !TextUtils.isEmpty(info.getBigImgPath()) 
						&& !TextUtils.isEmpty(info.getThumbImgPath())
						&& !TextUtils.isEmpty(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,info.getThumbImgPath()))) {
					if(new File(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,info.getThumbImgPath())).exists()){
						// The thumbnail URL is passed twice, as the thumb and as the last
						// argument; the big-image URL is resolved under the same IMESSAGE_IMAGE
						// directory.
						ImageMsgInfoEntry infoEntry = new ImageMsgInfoEntry(iMessage.getMessageId(),FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,info.getBigImgPath()),
								FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,info.getThumbImgPath()),"0",
								null,"0", FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE,info.getThumbImgPath()));
						CCPAppManager.startChattingImageViewAction(mContext, infoEntry);
					}
					}
			}
			break;
		case 4:
			// Resend handling belongs to the chat screen, which gets the row position for the
			// retry tip.
			mContext.doResendMsgRetryTips(iMessage, holder.position);
			break;
		case 5:
			if (iMessage != null) {

				String userData = iMessage.getUserData();
				// userData is a keyed string; UserData pulls single values out of it by key.
				String confNo = UserData.getInstance().getResultByKey(userData,"com.ccp.phone.interphone.confNo");
				int readStatus = iMessage.getReadStatus();
				// The message is marked read on every tap, in the database and in memory, before
				// and regardless of whether a dialog is shown.
				if (readStatus != 1) {
					SQLiteManager.getInstance().setIMessageRead(iMessage.getMessageId());
					iMessage.setReadStatus(1);
				}

				String msgType = UserData.getInstance().getResultByKey(userData,"com.rentarix.icall.message_type");
				// The join dialog appears only when a conference number is present and
				// message_type is exactly "1".
				if (!TextUtils.isEmpty(confNo) && "1".equals(msgType)) {

					String cnName = UserData.getInstance().getResultByKey(userData, "contact_user");
					// Falls back to the raw contact_user value when no display name is found.
					String displayName = Global.getDisplayName(cnName);
					if (TextUtils.isEmpty(displayName)) {
						displayName = cnName;
					}
					CCPAlertBuilder mBuilder = new CCPAlertBuilder(mContext);
					mBuilder.setMessage(
							mContext.getString(R.string.str_dialog_join_chatroom,displayName))
							.setPositiveButton(R.string.dialog_ok_button,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											CCPAppManager.doJoinChatroomAction(mContext, confNo);
										}
									}).setNegativeButton(R.string.dialog_cancel_button, null);


					CCPAlertDialog dialog = mBuilder.create();
					dialog.show();
				}
				// The list is always refreshed so that the read-status change shows.
				mContext.getAdapterForce(false).notifyDataSetChanged();
			}
			break;
		case 9:// 开放平台点击处理
			// Nothing happens unless the user data map has a "url" entry; title, isAuth and
			// isToken are optional.
			if (iMessage != null&&iMessage.getUserDataMap().containsKey("url")) {
				try {
					String url = (String) iMessage.getUserDataMap().get("url");
					String title=null;
					if(iMessage.getUserDataMap().containsKey("title")){
						title=(String) iMessage.getUserDataMap().get("title");

					}
					boolean isAuth=false;
					boolean isToken=false;
					if(iMessage.getUserDataMap().containsKey("isAuth")){
						// True only when the value is "1", ignoring case; a missing key leaves it
						// false.
						isAuth=((String) iMessage.getUserDataMap().get("isAuth")).equalsIgnoreCase("1");
					}
					if(iMessage.getUserDataMap().containsKey("isToken")){
						isToken=((String) iMessage.getUserDataMap().get("isToken")).equalsIgnoreCase("1");
					}
					UriUtils.openUrl(mContext, url,title, isAuth,isToken);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			case 10:  // 名片消息类型
			String body	=iMessage.getMessageBody();
				// A card body is comma-separated; only with exactly 7 fields is field 5 taken as
				// the VoIP id, otherwise the lookup uses "". Example: "a,b,c,d,e,1001,u42" gives
				// voipId "1001" and fallback user id "u42".
				String[] contact=body.split(",");
				String voipId="";
				if(contact.length==7)
				{
					voipId=contact[5];
				}
				MailListBean mMailListBean=MailListSQLManager.getInstance().queryMailListByVoipId(voipId);
				// A stored contact supplies its own identity and user id; without one, a 7-field
				// card opens with identity 1 and field 6. Any other field count with no stored
				// contact opens nothing.
				if(mMailListBean!=null){
					int indentify=mMailListBean.getIdentity();
					String userId =mMailListBean.getUserId();
					Intent i =new Intent(mContext,IndividualDetailActivity.class);
					i.putExtra("IDENTITY",indentify);
					i.putExtra("connetId",userId);
					mContext.startActivity(i);
				}else if(contact.length==7){
					String userId=contact[6];
					Intent i =new Intent(mContext,IndividualDetailActivity.class);
					i.putExtra("IDENTITY",1);
					i.putExtra("connetId",userId);
					mContext.startActivity(i);
				}
				break;
				case 11:
					ClientAuthInfo mySelfInfo = Global.clientInfo();
					User mUserInfo = CASApplication.getInstance().getUserInfo();
					// Both the client auth info and the app's user info must be present, otherwise
					// the tap is ignored.
					if(mySelfInfo!=null&&mUserInfo!=null){
						String myVoipid=mySelfInfo.getVoipAccount();
                        String otherVoipid  =    UserData.getInstance().getResultByKey(iMessage.getUserData(), "sip_account");
						Intent intent =new Intent();
						// The own account opens the service list; any other sip_account opens the
						// product screen with the user id looked up by that VoIP id.
						if(myVoipid.equals(otherVoipid)){ //如果是自己
							intent.setClass(mContext,DoctorServiceListUI.class);
						}else{ 
							String userid= MailListSQLManager.getInstance().queryUserIdByVoipId(otherVoipid);
							intent.setClass(mContext,DoctorServiceProductUI.class);
							intent.putExtra("extra_user_id",userid);
						}
						mContext.startActivity(intent);
						
					}
					break;
			default:
				break;

		}
	}
	
	/**
	 * 用于适配连续播放多条语音
	 */
	private void playVoiceList(final IMessageDetail iMessage, final ViewHolderTag holder,final int position) {
		// Both flags are reset on every call, including the chained calls made from the completion
		// callback.
		isUnread = false;
		isGoOn = false;
		if (iMessage != null) {
			int readStatus = iMessage.getReadStatus();
			// 如果还没阅读
			if (readStatus != 1) {
				SQLiteManager.getInstance().setIMessageRead(iMessage.getMessageId());
				iMessage.setReadStatus(1);
				isUnread = true;
			}
			final MediaPlayTools instance = MediaPlayTools.getInstance();
			final ChattingListAdapter adapterForce = mContext.getAdapterForce(false);
			// Stops any voice already playing before the new one starts.
			if(instance.isPlaying()){
				instance.stop();
			}
			// Replaces any earlier completion listener; the callback uses this call's position
			// parameter and the shared clickPosition field.
			instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
				@Override
				public void OnVoicePlayCompletion() {
					// Chaining stops when playback was not of an unread voice or when position is
					// the last index of the list.
					if(isUnread&&position!=ChattingUI.iMessageVoiceList.size()-1){
						Log.i("ChattingListClickListener", position+"");
						Log.i("ChattingListClickListener", ChattingUI.iMessageVoiceList.size()+"");
						// Searches forward for the first matching entry. Example: position 2, size
						// 6, entries 3 and 4 do not match, entry 5 is a voice with status 0, so
						// clickPosition becomes 5 and isGoOn becomes true.
						for(int i=position+1;i<ChattingUI.iMessageVoiceList.size();i++){
							// 如果是语音文件,而且是未播放的或者未读的
							if(ChattingUI.iMessageVoiceList.get(i).getMessageType() == 3 
									&&(ChattingUI.iMessageVoiceList.get(i).getReadStatus() == 2
									||ChattingUI.iMessageVoiceList.get(i).getReadStatus() == 0)){
								clickPosition = i;
								isGoOn = true;
								Log.i("ChattingListClickListener", "继续播放");
								break;
							}
						}
						// 继续播放
						if(isGoOn){
							// The chained call marks that entry read and sets isUnread again, so
							// playback keeps advancing through consecutive unread voices.
							playVoiceList(ChattingUI.iMessageVoiceList.get(clickPosition),holder,clickPosition );
						}else{
							// A voice position of -1 clears the adapter's playing highlight once
							// the chain ends.
							adapterForce.mVoicePosition = -1;
							adapterForce.notifyDataSetChanged();
						}
						
					}else{
						adapterForce.mVoicePosition = -1;
						adapterForce.notifyDataSetChanged();
					}
				}
			});
			
			String fileLocalPath = iMessage.getFileLocalPath();
			// Play mode comes from the settings_voice_play_mode preference, false when it is
			// unset.
			boolean voipPlay = CCPPreferences.getSharedPreferences().getBoolean("settings_voice_play_mode",false);
			instance.playVoice(fileLocalPath, voipPlay);
			// The highlighted row is clickPosition, which in a chained call equals the index just
			// chosen.
			adapterForce.setVoicePosition(clickPosition);
			adapterForce.notifyDataSetChanged();

		}
	}


	public ChattingListClickListener(ChattingUI context, String username) {
		this.mContext = context;
	}
}
