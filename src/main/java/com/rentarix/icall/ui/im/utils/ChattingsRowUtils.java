package com.rentarix.icall.ui.im.utils;

import com.rentarix.icall.model.im.ChattingRowType;

/**
 * Maps a stored message type to the row type code of ChattingRowType ("C" + code + "R"|"T").
 */
public class ChattingsRowUtils {

	public static final int ROW_IMAGE = 200;
	public static final int ROW_FILE = 1024;
	public static final int ROW_VOICE = 60;
	public static final int ROW_DESCRIPTION = 2000;
	public static final int ROW_VOIP_VIDEO_CALL = 1912;
	public static final int ROW_DESCRIPTION_CALL = 205;
	public static final int ROW_CONTACT = 423;
	/** the system row has no transmit side and a code too long for an int */
	public static final int ROW_SYSTEM = -1;

	/**
	 * 1 text, 7 cooper, 10 chatroom, 14 add number, 15 invitation are text rows; 6 group tips and
	 * recalls are system rows.
	 */
	public static int getChattingMessageType(int messageType) {
		switch (messageType) {
		case 2:
			return ROW_FILE;
		case 3:
			return ROW_VOICE;
		case 4:
			return ROW_IMAGE;
		case 6:
			return ROW_SYSTEM;
		case 8:
		case 9:
			return ROW_VOIP_VIDEO_CALL;
		case 13:
			return ROW_CONTACT;
		default:
			return ROW_DESCRIPTION;
		}
	}

	public static ChattingRowType getChattingRowType(int rowType, boolean isRx) {
		if (rowType == ROW_SYSTEM) {
			return ChattingRowType.CHATTING_SYSTEM;
		}
		ChattingRowType type = ChattingRowType.fromValue("C" + rowType + (isRx ? "R" : "T"));
		return type != null ? type : (isRx ? ChattingRowType.DESCRIPTION_ROW_RECEIVED
				: ChattingRowType.DESCRIPTION_ROW_TRANSMIT);
	}
}
