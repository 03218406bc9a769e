/*
 * Shared base for chat list rows: it fills in what every message row has in common, then hands off
 * to the subclass for message-specific content. buildChattingBaseData runs in a fixed order:
 * sender name (only in group chat rooms whose user setting turns names on), avatar photo, the
 * subclass's buildChattingData, and then the avatar click handler. Contacts are found by the
 * "sip_account" and "userId" keys in the message's user data. The lookup tries the mail list store
 * first and falls back to SQLite group members. getMsgStateResId separately draws the send-state
 * icon and progress bar for outgoing messages.
 */
package com.rentarix.icall.model.im;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.model.BaseHolder;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSettingInfoStorage;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.ViewHolderTag;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;
import com.rentarix.icall.utils.UserData;

public abstract class BaseChattingRow implements IChattingRow {
    public static final String TAG = LogUtil.getLogUtilsTag(BaseChattingRow.class);
    /**
     * Set by some subclasses in buildChattingData; the row instance keeps it across calls.
     */
    boolean 		mChattingAvatarClickable = false;
    /**
     * View-holder type for this row, passed in by the creator; transmit rows compare it with a
     * recycled view's holder type before reusing that view.
     */
    int 			mRowType;
    public BaseChattingRow(int type) {
        this.mRowType = type;
    }
    
    /** 会话界面是否显示聊天信息，true 显示，false不显示 */
    protected boolean displayChattingName(ChattingUI activity){
    	// Reads the on-screen-name flag stored for the conversation's user name, taken from the
    	// ChattingUI adapter.
    	String mUserName = activity.getAdapterForce(false).getUsername();
		UserSetting userSetting = UserSettingInfoStorage.getInstance().getUserSetting(mUserName);
		boolean isOnScreenName = userSetting.onScreenName;
		return isOnScreenName;
    }
    /** 是否是群聊天室界面 */
    protected boolean isGroupChatrom(ChattingUI activity) {
        return activity.isGropChatroom();
    }
    /**
     * 消息状态
     */
    protected static void getMsgStateResId(int position, BaseHolder holder, IMessageDetail msg, View.OnClickListener onClickListener) {
        // Only direction 4 gets a state indicator; setChattingPhoto treats the same value as the
        // signed-in user's own message.
        if (msg.getDirection() == 4) {
            // Send status 0 shows the failed/resend icon, 1 hides both icon and progress bar, 2
            // shows only the progress bar, and -1 and 3 only hide the progress bar.
            switch (msg.getSendStatus()) {
                case -1:
                    holder.getUploadProgressBar().setVisibility(View.GONE);
                    break;
                case 0:
                    holder.getUploadState().setImageResource(R.drawable.msg_state_failed_resend);
                    holder.getUploadState().setVisibility(View.VISIBLE);
                    if(holder.getUploadProgressBar() != null){
                    	holder.getUploadProgressBar().setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    holder.getUploadState().setImageResource(0);
                    holder.getUploadState().setVisibility(View.GONE);
                    if(holder.getUploadProgressBar() != null){
                    	holder.getUploadProgressBar().setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    holder.getUploadState().setImageResource(0);
                    holder.getUploadState().setVisibility(View.GONE);
                    if(holder.getUploadProgressBar() != null){
                    	holder.getUploadProgressBar().setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    holder.getUploadProgressBar().setVisibility(View.GONE);
                    break;
                default:
                	LogUtil.d(TAG, "getMsgStateResId: not found this state");
                    break;
            }
            // The tag carries the message, type 4 and the list position, so the shared click
            // listener can tell which row's state icon was tapped.
            ViewHolderTag holderTag = ViewHolderTag.createTag(msg, 4, position);
            holder.getUploadState().setTag(holderTag);
            holder.getUploadState().setOnClickListener(onClickListener);
        }
    }
    
    public void setChattingDisplayName(ChattingUI activity, BaseHolder baseHolder, IMessageDetail msg) {
        if (baseHolder.getChattingUser() != null && msg != null) {
        	String realName = "";
			// The display name comes from the sender's sip account: the mail list name if the
			// account is there, otherwise the SQLite member name, otherwise the raw account
			// string.
			String sip = UserData.getInstance().getResultByKey(msg.getUserData(),"sip_account");
			if(!TextUtils.isEmpty(sip)){
				MailListBean mMailListBean = MailListSQLManager.getInstance().queryMailListByVoipId(sip);
				if(mMailListBean !=null ){
					realName = mMailListBean.getUserName();
				}else {
					realName = SQLiteManager.getInstance().queryMemberName(sip);
				}
				if(TextUtils.isEmpty(realName)){
					realName = sip;
				}
			} else{
				// With no sip account, realName stays "", so the setDisplayName call below hides
				// the name label after the toast is shown.
				ToastUtil.showMessage(activity.getString(R.string.chatting_warming,msg.getMobileNum()));
			}
			setDisplayName(baseHolder,realName);
        }
    }
    
    /**
     * An empty or null name hides the label instead of showing blank text; a null holder or label
     * is ignored.
     */
    public static void setDisplayName(BaseHolder baseHolder, String displayName) {
        if (baseHolder != null && baseHolder.getChattingUser() != null) {
            if (TextUtils.isEmpty(displayName)) {
                baseHolder.getChattingUser().setVisibility(View.GONE);
            } else {
                baseHolder.getChattingUser().setText(displayName);
                baseHolder.getChattingUser().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void buildChattingBaseData(final Context context ,
            final BaseHolder baseHolder, final IMessageDetail detail, final int position) {
        // The name is shown only when both conditions hold; every other case hides the label, so a
        // recycled view never keeps a stale name.
        boolean isChatroom = isGroupChatrom((ChattingUI) context);
            if (isChatroom && displayChattingName((ChattingUI) context)) {
            	setChattingDisplayName((ChattingUI) context, baseHolder, detail);
            } else {
                if (baseHolder.getChattingUser() != null) {
                    baseHolder.getChattingUser().setVisibility(View.GONE);
                }
            }
            setChattingPhoto((ChattingUI)context, baseHolder, detail);
            // Subclass content is bound after the name and photo, and before the avatar listener
            // is replaced.
            buildChattingData(context, baseHolder, detail, position);
            if (baseHolder.getChattingAvatar() != null) {
            	baseHolder.getChattingAvatar().setClickable(true);
            	baseHolder.getChattingAvatar().setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					String sip = UserData.getInstance().getResultByKey(detail.getUserData(),"sip_account");
    					String userIdSys = UserData.getInstance().getResultByKey(detail.getUserData(),"userId");
    					String selfVoip = CASApplication.getInstance().getUserInfo().getVoipId();
    					// Tapping the sender's avatar opens a detail screen for that contact, but
    					// nothing happens when the sip account ends with the user's own voip id.
    					if(!sip.endsWith(selfVoip)){
    						if(TextUtil.isEmpty(userIdSys)){
    							// With no userId in the user data, the contact is looked up by sip
    							// account: first in the mail list (opened without a voip account),
    							// then among group members (opened with one).
    							MailListBean mMailListBean = MailListSQLManager.getInstance().queryMailListByVoipId(sip);
    							if(mMailListBean!=null){
    		    					 int indentify = mMailListBean.getIdentity();
    		    					 String userId = mMailListBean.getUserId();
    		    					 RequestIndividualDetailActivityUtil.requestIndividualDetailActivity(context, indentify, userId, null);
    		    				}else{
    		    					IMMember member = SQLiteManager.getInstance().queryGroupMember(sip);
    		    					if(member!=null){
    		    						RequestIndividualDetailActivityUtil.requestIndividualDetailActivity(context,member.getIdentity(),member.getUserId(), member.getVoipAccount());
    		    					}else{
    		    					    // unknown contact: ask the util to look it up by voip account
    		    					    RequestIndividualDetailActivityUtil mRequestUtil = new RequestIndividualDetailActivityUtil();
    		    					    Message msg = mRequestUtil.getHandler().obtainMessage(0);
    		    					    msg.obj = sip;
    		    					    mRequestUtil.getHandler().sendMessage(msg);
    		    					}
    		    				}
    						}else if(!TextUtil.isEmpty(userIdSys)){
    							// With a userId, only the mail list is searched by that id; if
    							// nothing is found, the tap does nothing.
    							MailListBean mMailListBean = MailListSQLManager.getInstance().queryMailList(userIdSys);
    							if(mMailListBean!=null){
   		    					 int indentify = mMailListBean.getIdentity();
   		    					 String userId = mMailListBean.getUserId();
   		    					 RequestIndividualDetailActivityUtil.requestIndividualDetailActivity(context, indentify, userId, null);
   		    				}
    						}
    					}
    				}
    			});
            }
    }
    
	public void setChattingPhoto(ChattingUI activity, BaseHolder baseHolder, IMessageDetail msg) {
        if (baseHolder.getChattingAvatar() != null && msg != null) {
            String myUrl = CASApplication.getInstance().getUserInfo().getPhoto(); 
            // Both lookups run for every message: the mail list is keyed on the contact id, while
            // the fallback member URL is keyed on the sip account from user data.
            MailListBean mMailListBean = MailListSQLManager.getInstance().queryMailListByVoipId(msg.getContactId());
			String sip = UserData.getInstance().getResultByKey(msg.getUserData(),"sip_account");
			String otherUrl;
			if (mMailListBean != null) {
				otherUrl = mMailListBean.getPhoto();
				  
			} else {
				otherUrl = SQLiteManager.getInstance().queryMemberUrl(sip);
			}
            // Direction 4 shows the signed-in user's photo and any other direction shows the
            // contact's photo, so a null or missing URL is left for setPhoto's placeholder.
            String photoUrl = msg.getDirection() == 4 ?myUrl: otherUrl;
            setPhoto(activity,baseHolder.getChattingAvatar(), photoUrl);
        }
    }

	public void setPhoto(ChattingUI activity, ImageView view, String photoUrl) {
		// Loads the photo into the avatar view, with default_photo2 as the fallback image.
		CacheManager.inflateHead(photoUrl,view, R.drawable.default_photo2,  true);
	}
	
    protected abstract void buildChattingData(Context context,
            final BaseHolder baseHolder, final IMessageDetail detail, final int position);

    public abstract boolean onCreateRowContextMenu(ContextMenu contextMenu, View targetView, IMessageDetail detail);
}
