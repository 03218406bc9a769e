package com.rentarix.icall.model;

/**
 * IM state of the contacts: which IM (sip) account belongs to which mobile number.
 */
public class ContactState {

	/**
	 * One contact: its IM account, mobile number, name and photo.
	 */
	public static class Entry {

		private String sipaccount;
		private String mobile;
		private String displayName;
		private String photoUrl;

		public String getSipaccount() {
			return sipaccount;
		}

		public void setSipaccount(String sipaccount) {
			this.sipaccount = sipaccount;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}
	}
}
