package com.rentarix.icall.ui.plugin.applet;

/**
 * Told when the member grid's data (members, invite/remove items, edit mode) has changed.
 */
public interface OnContactArchDataChangeListener {

	void OnContactArchDataChanged();
}
