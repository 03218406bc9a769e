package com.rentarix.icall.ui.im;

import com.rentarix.icall.model.im.IMessageDetail;

/**
 * Tag put on the clickable parts of a chat row: the message, its adapter position and what a tap
 * on it means to ChattingListClickListener (1 file, 2 voice, 3 image, 4 resend, 5 chatroom,
 * 9 open platform link, 10 contact card, 11 service invitation).
 */
public class ViewHolderTag {

	public IMessageDetail detail;
	public int position;
	public int type;

	public static ViewHolderTag createTag(IMessageDetail detail, int type, int position) {
		ViewHolderTag tag = new ViewHolderTag();
		tag.detail = detail;
		tag.type = type;
		tag.position = position;
		return tag;
	}
}
