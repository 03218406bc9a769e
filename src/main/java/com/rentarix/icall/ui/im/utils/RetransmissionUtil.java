/*
 * Forwards a stored chat message to recipients picked on a separate screen. A caller hands over
 * the message, directly or by its database id, plus an optional listener through startChoice,
 * which keeps both in the shared singleton and opens the picker activity. The picker's chosen
 * entries come back through handlerResult, which sends by message type as text, image or file.
 * Before each send, the sender fields in the message's user data are rewritten to the signed-in
 * user. startChoice must run before handlerResult, which does nothing while no message is held.
 */
package com.rentarix.icall.ui.im.utils;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;

import com.hisun.phone.core.voice.util.VoiceUtil;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.plugin.record_clamp.MediaType;
import com.rentarix.icall.consult.util.jurisdiction.JurisdictionManager;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.core.platformtools.BitmapUtil;
import com.rentarix.icall.core.platformtools.FileOperation;
import com.rentarix.icall.core.tools.IMessageHelper;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.IMessageDetailFactory;
import com.rentarix.icall.model.im.ImgInfo;
import com.rentarix.icall.sqlite.ImgInfoStorage;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.utils.ToastUtil;
import com.rentarix.icall.utils.UserData;

import java.io.File;
import java.util.List;

/**
 *  转发工具类，当选择一个回话选择转发的时候，获取该信息，并执行转发
 *  
 */
public class RetransmissionUtil {

	private  RetransmissionUtil(){}
	/**
	 * Created lazily by getInstance and kept for the process, so mImsg and mOnSendListener persist
	 * from one forward to the next.
	 */
	private static RetransmissionUtil instance = null;
	
	public static RetransmissionUtil getInstance(){
		if(instance==null)instance = new RetransmissionUtil();
		return instance;
	}
	
	/**
	 * The message being forwarded; set by startChoice and read by every send helper.
	 */
	private IMessageDetail mImsg;
	/**
	 * Told when a recipient is refused, and after a completed image forward; IMessageHelper also
	 * receives it for text and file sends.
	 */
	private OnSendListener mOnSendListener;
	
	/***
	 * 开始挑选
	 * @param act
	 * @param msg
	 * @param lis
	 */
	public void startChoice(ActionBarActivity act,IMessageDetail msg,OnSendListener lis){
		mImsg = msg;
		// A null listener leaves the previous one in place rather than clearing it.
		if(lis!=null)mOnSendListener = lis;
		Intent intent = new Intent();
		intent.setClass(act, RetransUIComm.class);
		// The picker activity hands its selection back through handlerResult on this same
		// instance.
		act.startActivity(intent);
	}
	
	/**
	 * 开始挑选
	 * @param act
	 * @param msgId
	 * @param lis
	 */
	public void startChoice(ActionBarActivity act,String msgId,OnSendListener lis){
		// If this lookup yields null, handlerResult later sends nothing.
		IMessageDetail msg = SQLiteManager.getInstance().queryIMessageByMsgId(msgId);
		mImsg = msg;
		if(lis!=null)mOnSendListener = lis;
		Intent intent = new Intent();
		intent.setClass(act, RetransUIComm.class);
		act.startActivity(intent);
	}
	
	public void setOnSendFinishedListener(OnSendListener lis){
		mOnSendListener = lis;
	}
	
	/**
	 * 
	 * @param d
	 */
	public void handlerResult(AbstractRetransmissionUI.Data d){
		// Entries without a number, and calls made before any message was chosen, are ignored
		// without notice.
		if(mImsg!=null && !TextUtils.isEmpty(d.num) ){
			// A result of 1 refuses this recipient: the listener gets OnBeforeSend(false) and
			// nothing is sent.
			if(JurisdictionManager.compareJurisdiction(d.num) == 1){
				if(mOnSendListener!=null)mOnSendListener.OnBeforeSend(false);
			}else{
				// Types 1 and 13 go as text, 4 as an image and 2 as a file; any other type is
				// dropped without notice.
				if(mImsg.getMessageType() == 1 || mImsg.getMessageType() == 13){
					sendText(d.num,d.phone, d.name);
				}else if(mImsg.getMessageType() == 4){
					// The image record is keyed by the original message id and supplies the
					// big-image path that sendImg resends.
					ImgInfo info = ImgInfoStorage.getInstance().getImgInfo(mImsg.getMessageId());//query 
					FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, info.getBigImgPath());
					ImgInfo bimg = ImgInfoStorage.getInstance().getImgInfo(mImsg.getMessageId());
					sendImg(d.num,d.phone, d.name,bimg);
				}else if(mImsg.getMessageType() == 2){
					sendFile(d);
				}
			}
			
		}
	}
	
	/**
	 * 
	 * @param list
	 */
	public void handlerResult( List<AbstractRetransmissionUI.Data> list ){
		// Each picked recipient is handled on its own, so a refused recipient does not stop the
		// others.
		for(AbstractRetransmissionUI.Data info : list){
			handlerResult(info);
		}
	}
	/**
	 * 转发文件消息
	 * @param d
	 */
	private void sendFile(AbstractRetransmissionUI.Data d){
		String recipients = d.num;
		String number = d.phone;
		String name = d.name;
		// The file goes out with the original's local path, remote url and size; only the user
		// data is rebuilt for the current user.
		String filePath = mImsg.getFileLocalPath();
		String userData = getUserData(mImsg.getUserData());
		String fileurl = mImsg.getMessageBody();
		String filesize = mImsg.getFileSize();
		IMessageHelper.doSendFile(filePath,recipients, number, name,userData,fileurl,filesize,mOnSendListener);
	}

	private void sendText(String recipients,String mobileNumber,String contactUser){
		String text = mImsg.getMessageBody();
		String userData = getUserData(mImsg.getUserData());
		IMessageHelper.doSendText(text, recipients, mobileNumber, contactUser, userData,mOnSendListener);
	}
	
	/**
	 * 发送图片消息
	 * @param recipients
	 * @param mobileNumber
	 * @param contactUser
	 * @param bimgInfo
	 */
	private void sendImg( String recipients,String mobileNumber,String contactUser ,ImgInfo bimgInfo){
		UserData data = UserData.getInstance();
		String fileFullPath = bimgInfo.getBigImgPath();
		String fileUrl = FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, fileFullPath);
		// If the big image is no longer on disk, the forward stops and the listener is not told.
		if(!new File(fileUrl).exists())return;
		String fileExt = VoiceUtil.getExtensionName(fileFullPath);
		// The extension taken from the path is kept only when it is an image type; otherwise the
		// original message's recorded extension is used.
		if(!MediaType.isImg(fileExt))fileExt = mImsg.getFileExt();
		String filename = fileFullPath;
		// The stored name is the full path, a dot and the extension, added to the shared UserData
		// builder.
		data = data.appendUserData("com.rentarix.icall.file_name", filename+"."+fileExt);
		String userData = data.create();
		userData = getUserData(userData);
		// Over-long user data shows a file-name-too-long toast and nothing is sent.
		if(!UserData.checkUserDataLen(userData)){
			ToastUtil.showMessage(R.string.filename_toolong);
		}else{
			ImgInfo newImgInfo = ImgInfoStorage.getInstance().createImgInfo(fileUrl);
			String msgId = RLVoiceHelper.getInstance().getDevice().sendInstanceMessage(recipients, null, fileUrl, userData);
			// An empty id from the send means nothing is stored and the listener is not told.
			if(!TextUtils.isEmpty(msgId)) {
				newImgInfo.setMsglocalid(msgId);
				IMessageDetail out = IMessageDetailFactory.newOutBoxFileIMessage(msgId, mobileNumber, recipients, contactUser,
						filename, fileUrl, userData,fileExt);
				// The outbox row points at a thumbnail placeholder keyed by the new id rather than
				// at a file path.
				String localPath = "THUMBNAIL://" + msgId;
				out.setFileLocalPath(localPath);
				// Only the thumbnail's width and height are read, to record them on the outgoing
				// message.
				BitmapFactory.Options options = BitmapUtil.getBitmapOptions(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, bimgInfo.getThumbImgPath()));
				IMessageDetail.ImageOptions imgOption = new IMessageDetail.ImageOptions(options.outWidth, options.outHeight);
				out.setImageOptions(imgOption);
				
				List<Long> rowIds = SQLiteManager.getInstance().insertIMessage(out, 4);
				// The first returned row id, when present, becomes the message id; any failure
				// reading it is ignored.
				try {
					out.setId(rowIds.get(0));
				} catch (Exception e) {}
				long infoId = ImgInfoStorage.getInstance().insertImageInfo(newImgInfo);
				// A result of -1 leaves the listener untold.
				if(infoId!=-1){
					// Clears the file-name entry from the shared builder so later messages do not
					// carry it.
					data.removeUserData("com.rentarix.icall.file_name");
					if(mOnSendListener!=null)mOnSendListener.OnSendFinishedListener(recipients);
				}
			}
		}
		
	}
	/**
	 * 将用户数据重新创建，之前转发的userdata中的用户信息都要修改成当前主体
	 * @param userData
	 * @return
	 */
	private String getUserData(String userData){
		UserData data = UserData.getInstance();
		// Empty input, or input missing any of the three sender keys, is replaced whole by fresh
		// user data for the current user.
		if(TextUtils.isEmpty(userData)){
			userData = create();
		} else {
			if (!(data.containsKey(userData, "sip_account")
					&& data.containsKey(userData, "contact_user")
					&& data.containsKey(userData, "user_mobile"))) {
				userData = create();
			} else {
				User mUser = CASApplication.getInstance().getUserInfo();
				// With no signed-in user the result is an empty string.
				if(mUser == null)return "";
				
				String voip = data.getResultByKey(userData, "sip_account");
				String user = data.getResultByKey(userData, "contact_user");
				String mobile = data.getResultByKey(userData, "user_mobile");
				// Each old value is swapped by plain string replace, so every occurrence of that
				// text anywhere in the string changes, not only the key's value.
				if(!TextUtils.isEmpty(voip))userData = userData.replace(voip, mUser.getVoipId());
				if(!TextUtils.isEmpty(user))userData = userData.replace(user, mUser.getUserName());
				if(!TextUtils.isEmpty(mobile))userData = userData.replace(mobile, mUser.getPhone());
			}
		}
		return userData;
	}
	
	private String create(){
		User mUser = CASApplication.getInstance().getUserInfo();
		if(mUser==null)return "";
		
		// Resetting the shared builder first keeps entries from an earlier message out of this
		// one.
		UserData.getInstance().release();  
		UserData data = UserData.getInstance().appendUserData("sip_account", mUser.getVoipId());
		data = data.appendUserData("contact_user", mUser.getUserName());
		data = data.appendUserData("user_mobile", mUser.getPhone());
		return data.create();
	}
	
	/**
	 * OnBeforeSend(false) reports a refused recipient; OnSendFinishedListener gets the recipients
	 * once an image forward is stored.
	 */
	public interface OnSendListener{
		/**
		 * 图片转发完成后回调
		 * @param recipients
		 */
		public void OnSendFinishedListener(String recipients);
		public void OnBeforeSend(boolean allow);
	}
}
