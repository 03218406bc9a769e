package com.rentarix.icall.ui.plugin;

import android.view.MenuItem;

/**
 * One item of a screen's action bar menu: text and/or icon and its click listener.
 */
public class ActionMenuItem {

	public enum ActionType {
		/** shown as a text button */
		ACTION_TYPE_BUTTON,
		/** shown as an icon (the text is the description) */
		ACTION_TYPE_ICON
	}

	public final int id;
	public final String title;
	public final int iconRes;
	public final MenuItem.OnMenuItemClickListener listener;
	public final ActionType type;

	public ActionMenuItem(int id, String title, int iconRes, MenuItem.OnMenuItemClickListener listener, ActionType type) {
		this.id = id;
		this.title = title;
		this.iconRes = iconRes;
		this.listener = listener;
		this.type = type;
	}
}
