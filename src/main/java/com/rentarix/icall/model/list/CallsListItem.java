/*
 * Mutable holder for one call-log row with accessors only. CallLogComparator sorts lists of these
 * by callDate, newest first.
 */
package com.rentarix.icall.model.list;

/**
 * A row of the VoIP call log: who (IM account and number), the name found for the number,
 * when, which way and how long.
 */
public class CallsListItem {

	/**
	 * Intended values for callType; setCallType itself accepts any int.
	 */
	public static final int TYPE_INCOMING = 1;
	public static final int TYPE_OUTGOING = 2;
	public static final int TYPE_MISSED = 3;

	private long id;
	private String voipAccount;
	private String phoneNumber;
	private String name;
	/**
	 * CallLogComparator compares this as a plain long, so a larger value counts as a newer call.
	 */
	private long callDate;
	private int callType;
	/**
	 * A long, with its unit set by whoever fills the row; nothing here converts it.
	 */
	private long duration;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCallDate() {
		return callDate;
	}

	public void setCallDate(long callDate) {
		this.callDate = callDate;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
