/*
 * Each call builds a new ActionMenu, lets the create listener fill it as it would a context menu,
 * and at once shows the item titles as a dialog list; a tap maps back to the menu item at the same
 * index.
 */
package com.rentarix.icall.ui.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.rentarix.icall.ui.plugin.menu.ActionMenu;

/**
 * Shows the menu that a View.OnCreateContextMenuListener builds for a view as a list dialog and
 * hands the chosen item to an ActionMenu.OnActionMenuItemSelectedListener.
 */
public class CCPSubMenuHelper {

	private final Context mContext;

	public CCPSubMenuHelper(Context context) {
		mContext = context;
	}

	public void registerListenerForView(View view, View.OnCreateContextMenuListener createListener,
			final ActionMenu.OnActionMenuItemSelectedListener selectedListener) {
		final ActionMenu menu = new ActionMenu(mContext);
		// No ContextMenuInfo is passed, so the listener gets null for it.
		createListener.onCreateContextMenu(menu, view, null);
		// With no items, no dialog appears and no callback comes.
		if (menu.size() == 0) {
			return;
		}
		CharSequence[] titles = new CharSequence[menu.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = menu.getItem(i).getTitle();
		}
		new AlertDialog.Builder(mContext).setTitle(menu.getTitle())
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (selectedListener != null) {
							selectedListener.OnActionMenuSelected(menu.getItem(which), which);
						}
					}
				}).show();
	}
}
