/*
 * Mutable record of one group notice, built on Document. messageType and state carry the codes
 * listed in the class comment, and the setters store them without checking.
 */
package com.rentarix.icall.model.im;

import com.rentarix.icall.model.Document;

/**
 * A group notice: someone (who) applies to join (401) or invites me into (403) a group
 * (belongTo); 402, 404, 405 and 407 are plain information. state: 1 waiting, 3 accepted,
 * 4 refused.
 */
public class IMSystemMessage extends Document {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Only 401 and 403 ask for an answer; the other codes are only shown, so state matters mainly
	 * for those two.
	 */
	private int messageType;
	private String who;
	private String belongTo;
	private long curDate;
	private String verifyMsg;
	/**
	 * Only 1, 3 and 4 have a meaning in the class comment, but setState accepts any int. A new
	 * notice is 0 until it is set.
	 */
	private int state;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public String getBelongTo() {
		return belongTo;
	}

	public void setBelongTo(String belongTo) {
		this.belongTo = belongTo;
	}

	public long getCurDate() {
		return curDate;
	}

	public void setCurDate(long curDate) {
		this.curDate = curDate;
	}

	public String getVerifyMsg() {
		return verifyMsg;
	}

	public void setVerifyMsg(String verifyMsg) {
		this.verifyMsg = verifyMsg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
