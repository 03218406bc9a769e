/*
 * Mutable holder for one conversation row. Each field has a plain getter and setter with no
 * checks, so an unset string stays null and an unset number stays 0. The row keeps a copy of its
 * latest message's fields, so whoever updates the thread must also refresh messageType, direction,
 * sendStatus, snippet and dateCreated together.
 */
package com.rentarix.icall.model.im;

/**
 * One row of the conversation list (a thread of table im_thread): whom it is with, its latest
 * message (body, type, box, send state, user data), when, how many unread and its draft.
 */
public class IMConversation {

	private long id;
	private String contactId;
	private String contactUser;
	private String snippet;
	/**
	 * Uses the same codes as IMessageDetail's messageType. That class's comment gives their
	 * meanings.
	 */
	private int messageType;
	/**
	 * Box of the latest message, coded as in IMessageDetail: 1 received, 4 sent.
	 */
	private int direction;
	private int sendStatus;
	private String userData;
	private long dateCreated;
	/**
	 * The setter stores whatever count it is given; nothing here adds to it or bounds it.
	 */
	private int unreadCount;
	/**
	 * Null when no draft has been set.
	 */
	private String draft;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactUser() {
		return contactUser;
	}

	public void setContactUser(String contactUser) {
		this.contactUser = contactUser;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}
}
