/*
 * Holds one user's chat settings and converts them to and from a database row. Each boolean is
 * stored as 1 or 0.
 */
package com.rentarix.icall.model.im;

import android.content.ContentValues;
import android.database.Cursor;

public class UserSetting {
	
	public int id = -1;
	public String username;

	public boolean newMsgNotification = true;
	public boolean stickyTop = false;
	public boolean onScreenName = true;

	public void setCursor(Cursor cursor) {
		// The cursor must already be positioned on a row. A stored value other than 1 reads as
		// false, so both 0 and 2 give false.
		id = cursor.getInt(cursor.getColumnIndex("ID"));
		newMsgNotification = cursor.getInt(cursor.getColumnIndex("new_msg_notification")) == 1;
		stickyTop = cursor.getInt(cursor.getColumnIndex("sticky_top")) == 1;
		onScreenName = cursor.getInt(cursor.getColumnIndex("on_screen_name")) == 1;
		username = cursor.getString(cursor.getColumnIndex("username"));
	}

	public ContentValues buildContentValues() {
		ContentValues values = new ContentValues();
		// ID is written as well, so a setting that was never loaded from a cursor writes -1.
		values.put("ID", id);
		values.put("new_msg_notification", newMsgNotification ? 1 : 0);
		values.put("sticky_top", stickyTop ? 1 : 0);
		values.put("on_screen_name", onScreenName ? 1 : 0);
		values.put("username", username);
		return values;
	}

}
