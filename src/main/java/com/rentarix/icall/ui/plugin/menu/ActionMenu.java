package com.rentarix.icall.ui.plugin.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * A menu built in code and shown as a list (see CCPSubMenuHelper); it takes the place of a
 * context menu, so the usual onCreateContextMenu code can fill it.
 */
public class ActionMenu extends MenuBuilder implements ContextMenu {

	public interface OnCreateActionMenuListener {
		void OnCreateActionMenu(ActionMenu menu);
	}

	public interface OnActionMenuItemSelectedListener {
		void OnActionMenuSelected(MenuItem item, int position);
	}

	private CharSequence mTitle;

	public ActionMenu(Context context) {
		super(context);
	}

	/**
	 * Adds an item with the id and title resource, after the items already there.
	 */
	public MenuItem add(int id, int titleRes) {
		return add(0, id, size(), titleRes);
	}

	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public ContextMenu setHeaderTitle(int titleRes) {
		mTitle = getContext().getString(titleRes);
		return this;
	}

	@Override
	public ContextMenu setHeaderTitle(CharSequence title) {
		mTitle = title;
		return this;
	}

	@Override
	public ContextMenu setHeaderIcon(int iconRes) {
		return this;
	}

	@Override
	public ContextMenu setHeaderIcon(Drawable icon) {
		return this;
	}

	@Override
	public ContextMenu setHeaderView(View view) {
		return this;
	}

	@Override
	public void clearHeader() {
		mTitle = null;
	}
}
