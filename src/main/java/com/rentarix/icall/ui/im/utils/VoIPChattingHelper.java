/*
 * Records the outcome of VoIP calls as system chat messages and reads fields back from them.
 * buildVoIPmessage fills the shared UserData builder with the call kind, peer number, duration,
 * the client's user id and a connected or missed status, then serialises it and resets the
 * builder. insertVoIPChattingMessage wraps that string in a new read, sent message, stores it in
 * the database and returns its generated id. The remaining static methods take such a serialised
 * string and pull the status or time out of it, or test which call kind it records.
 */
package com.rentarix.icall.ui.im.utils;

import android.text.TextUtils;

import com.hisun.phone.core.voice.Device;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.UserData;

public class VoIPChattingHelper {

    /**
     * Keys for the fields of a call record in the user data string.
     */
    public static final String VOIP_STATUS = "com.hisun.cas_VOIP_CALL_STATUS";
    public static final String VOIP_NUMBER = "com.hisun.cas_VOIP_CALL_NUMBER";
    public static final String VOIP_TYPE = "com.rentarix.icall.VOIP_CALL_TYPE";
    
    /**
     * buildVoIPmessage writes only the success or the miss value.
     */
    public static final String VOIP_STATUS_SUCCESS = "1";

    public static final String VOIP_STATUS_INTERRUPT = "2";

    public static final String VOIP_STATUS_MISS = "0";

    public static final String VOIP_TYPE_VOICE = "0"; // 语音

    public static final String VOIP_TYPE_VIDEO = "1"; // 视频

    /**
     * These markers are the values stored under VOIP_TYPE, and isVoIPVoice and isVoIPVideo look
     * for them as substrings.
     */
    public static String VOICE_MESSAGE = "voip_content_voice";

    public static String VIDEO_MESSAGE = "voip_content_video";

    public static String VOIP_CALL_TIME = "voip_time";
    
    /**
     * 构建VoIP 消息
     * 
     * @param number
     * @param type
     *            拨号类型
     * @param isConnect
     *            是否连接上
     * @return
     */
    public static String buildVoIPmessage(String user_mobile , String number, Device.CallType type, boolean isConnect, boolean isReject, String time) {
        UserData data = UserData.getInstance();
        // Clearing first drops entries left by other messages in the shared builder; the release
        // after create leaves it empty for the next caller.
        data.release(); 
        
        if (type == Device.CallType.VIDEO) {
            data.appendUserData(VOIP_TYPE, VIDEO_MESSAGE);
        } else {
            data.appendUserData(VOIP_TYPE, VOICE_MESSAGE);
        }
        
        data.appendUserData(VOIP_NUMBER, number);
        data.appendUserData(VOIP_CALL_TIME, time);
        // The user_mobile entry takes the client's user id from Global.
        data.appendUserData("user_mobile", Global.clientInfo().getUserid());
        
        // Only isConnect sets the status: true stores "1", false stores "0".
        if (isConnect) {
            data.appendUserData(VOIP_STATUS, VOIP_STATUS_SUCCESS);
        } else {
            data.appendUserData(VOIP_STATUS, VOIP_STATUS_MISS);
        }
        String userData = data.create();
        data.release();
        return userData;
    }

    /**
     * 存储VoIP 消息
     * 
     * @param recipients
     * @param callType
     *            拨号类型
     * @param isConnect
     *            是否连接上
     * @param time
     *            通话时长
     * @return
     */
    public static String insertVoIPChattingMessage(String mobileNumber, String recipients, Device.CallType callType, boolean isConnect, boolean isReject, String time) {
        IMessageDetail msgDetail = new IMessageDetail();

        String destString = buildVoIPmessage(mobileNumber, recipients, callType, isConnect, isReject, time);

        // Body and user data hold the same serialised call record.
        msgDetail.setMessageBody(buildVoIPmessage(mobileNumber, recipients, callType, isConnect, isReject, time));
        msgDetail.setSendStatus(1);
        if (callType == Device.CallType.VIDEO) {
            // Video calls are stored as type 9, every other call type as 8.
            msgDetail.setMessageType(9);
        } else {
            msgDetail.setMessageType(8);
        }

        long createDate = System.currentTimeMillis();
        msgDetail.setCreateDate(createDate);
        msgDetail.setReceiveDate(createDate);
        msgDetail.setContactId(recipients);
        msgDetail.setMobileNum(mobileNumber);
        msgDetail.setDirection(4); // 系统标识

        // The id is the MD5-based name of the mobile number joined to the creation time in
        // milliseconds, e.g. number "100" at time 5 hashes the bytes of "1005".
        String msgLocalid = FileAccessor.getFileNameMD5((mobileNumber + createDate).getBytes());
        msgDetail.setMessageId(msgLocalid);
        msgDetail.setReadStatus(1);
        msgDetail.setUserData(destString);
        SQLiteManager.getInstance().insertIMessage(msgDetail, 4);
        return msgLocalid;
    }
    
    public static String getVoIPStatus(String userData) {
        // On records built here this is "1" for connected or "0" for missed.
        return UserData.getInstance().getResultByKey(userData, VOIP_STATUS);
    }

    public static boolean isVoIPVoice(String userData) {
        // True when the marker appears anywhere in the string; null or empty gives false.
        return !TextUtils.isEmpty(userData) && userData.indexOf(VOICE_MESSAGE) != -1;
    }

    public static boolean isVoIPVideo(String userData) {
        return !TextUtils.isEmpty(userData) && userData.indexOf(VIDEO_MESSAGE) != -1;
    }

    public static String getTime(String userData) {
        return UserData.getInstance().getResultByKey(userData, VOIP_CALL_TIME);
    }
}
