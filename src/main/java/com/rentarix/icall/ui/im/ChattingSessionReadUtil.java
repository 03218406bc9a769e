/*
 * Marks a chat thread read through ContactService, forwarding the callback, thread id and thread
 * text, and logs the call's duration in milliseconds.
 */
package com.rentarix.icall.ui.im;

import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.core.UICallback;
import com.rentarix.icall.utils.LogUtil;

public class ChattingSessionReadUtil  {

    public void setChattingSessionRead(final UICallback callback,final long threadId, String textThread) {
	    long startTime = System.currentTimeMillis();
		ContactService.getInstance().doSetIMessageTextThreadRead(callback, threadId,textThread);
	    LogUtil.d(LogUtil.getLogUtilsTag(getClass()),"setChattingSessionRead time " + (System.currentTimeMillis() - startTime));

    }


    
}
