package com.rentarix.icall.ui.plugin.applet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.ui.base.preference.IPreferenceScreen;
import com.rentarix.icall.ui.base.preference.Preference;
import com.rentarix.icall.ui.plugin.tools.GroupContactListHelper;

import java.util.List;

/**
 * The member grid of a chat info screen. Declared once in the XML as the anchor: setExpandArch
 * hides the anchor and lets a GroupContactListHelper put one row preference (built by this
 * class's ExpandViewBuilder) per four members in its place.
 */
public class ContactListExpandPreference extends Preference {

	private ExpandViewBuilder mBuilder;
	private GroupContactListHelper mHelper;

	public ContactListExpandPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBuilder = new ExpandViewBuilder(context);
	}

	/** a row preference made by GroupContactListHelper; the int is the number of rows it holds */
	public ContactListExpandPreference(Context context, int rows) {
		super(context);
		mBuilder = new ExpandViewBuilder(context);
	}

	public void setExpandArch(IPreferenceScreen screen, String key) {
		if (mHelper == null) {
			mHelper = new GroupContactListHelper(getContext());
		}
		mHelper.addPreference(screen, key);
	}

	public ContactListExpandPreference setCanInvite(boolean canInvite) {
		if (mHelper != null) {
			mHelper.setInviteable(canInvite);
		}
		return this;
	}

	public ContactListExpandPreference setRemovable(boolean removable) {
		if (mHelper != null) {
			mHelper.setRemoveable(removable);
		}
		return this;
	}

	public void setChattingMembers(String username, List<IMMember> members) {
		if (mHelper != null) {
			mHelper.setChattingMembers(username, members);
		}
	}

	public ExpandViewBuilder getTelescopicBuilder() {
		return mBuilder;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public View getView(ViewGroup parent) {
		if (mBuilder.hasRow()) {
			return mBuilder.buildView(parent);
		}
		return new View(getContext());
	}
}
