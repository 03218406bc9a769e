/*
 * Backs the member grid of a chat: the cells are the members in list order, then an optional
 * invite cell and an optional remove cell. getCount, getItem and the position tests all derive
 * from the member count and the two flags, so changing either moves the action cells. In edit mode
 * the remove cell goes away, and each member cell shows a delete mark instead when removal is
 * allowed. notifyChanged redraws the grid and tells the registered listener.
 */
package com.rentarix.icall.ui.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.ui.plugin.applet.OnContactArchDataChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Cells of a chat's member grid: the members, then an invite cell ("+") and a remove cell ("-")
 * when allowed. In edit mode member cells carry a delete mark and the remove cell is left out.
 */
public class ContactsListArchAdapter extends BaseAdapter {

	private Context mContext;
	private List<IMMember> mMembers = new ArrayList<IMMember>();
	private boolean mInvite = false;
	private boolean mRemove = false;
	private boolean mEditMode = false;
	private String mUsername;
	private OnContactArchDataChangeListener mListener;

	public ContactsListArchAdapter(Context context) {
		mContext = context;
	}

	public void setArchDataChangeListener(OnContactArchDataChangeListener l) {
		mListener = l;
	}

	public void setMemberList(List<IMMember> members) {
		// Copies the list, so removeMembers never changes the caller's list; the grid is not
		// redrawn until notifyChanged or notifyDataSetChanged.
		mMembers = new ArrayList<IMMember>(members);
	}

	public void removeMembers(String... voips) {
		// Every member whose voip account is in the given list is dropped, duplicates included;
		// the grid and listener are notified even if nothing matched.
		List<String> removed = Arrays.asList(voips);
		Iterator<IMMember> it = mMembers.iterator();
		while (it.hasNext()) {
			if (removed.contains(it.next().getVoipAccount())) {
				it.remove();
			}
		}
		notifyChanged();
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setInvite(boolean invite) {
		mInvite = invite;
	}

	public void setRemove(boolean remove) {
		mRemove = remove;
	}

	public boolean isRemovable() {
		return mRemove;
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
	}

	public void notifyChanged() {
		notifyDataSetChanged();
		if (mListener != null) {
			mListener.OnContactArchDataChanged();
		}
	}

	private boolean hasRemoveItem() {
		// The remove cell exists only outside edit mode; in edit mode removal is offered by the
		// delete mark on each member.
		return mRemove && !mEditMode;
	}

	@Override
	public int getCount() {
		// Example: 5 members with invite and remove on and edit mode off give 7 cells: 0-4
		// members, 5 invite, 6 remove. Turning edit mode on gives 6.
		return mMembers.size() + (mInvite ? 1 : 0) + (hasRemoveItem() ? 1 : 0);
	}

	/** the member at that cell, null for the invite and remove cells */
	@Override
	public Object getItem(int position) {
		return position < mMembers.size() ? mMembers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isEditView(int position) {
		// True for either action cell, invite or remove.
		return position >= mMembers.size() && position < getCount();
	}

	public boolean isInviteViewItem(int position) {
		return mInvite && position == mMembers.size();
	}

	public boolean isRemoveViewItem(int position) {
		// The remove cell follows the invite cell when there is one: with 5 members it is at 6, or
		// at 5 without invite.
		return hasRemoveItem() && position == mMembers.size() + (mInvite ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so each visibility
		// below is set afresh.
		View view = LayoutInflater.from(mContext).inflate(R.layout.contact_arch_item, parent, false);
		ImageView avatar = (ImageView) view.findViewById(R.id.arch_avatar_iv);
		TextView sign = (TextView) view.findViewById(R.id.arch_sign_tv);
		TextView name = (TextView) view.findViewById(R.id.arch_name_tv);
		View delete = view.findViewById(R.id.arch_del_tv);
		IMMember member = (IMMember) getItem(position);
		// A null item is one of the action cells; the position decides which one.
		if (member == null) {
			avatar.setVisibility(View.GONE);
			sign.setVisibility(View.VISIBLE);
			sign.setText(isInviteViewItem(position) ? "+" : "-");
			name.setText(isInviteViewItem(position) ? R.string.room_invite_member : R.string.room_remove_member);
			delete.setVisibility(View.GONE);
		} else {
			sign.setVisibility(View.GONE);
			avatar.setVisibility(View.VISIBLE);
			name.setText(getDisplayName(member));
			CacheManager.inflateHead(member.getUrl(), avatar, R.drawable.default_photo2, true);
			delete.setVisibility(mEditMode && mRemove ? View.VISIBLE : View.GONE);
		}
		return view;
	}

	/** the member's own name, else the contact's name, else the account */
	private String getDisplayName(IMMember member) {
		if (!TextUtils.isEmpty(member.getDisplayName())) {
			return member.getDisplayName();
		}
		// This lookup runs on each getView for a member without a display name.
		MailListBean bean = MailListSQLManager.getInstance().queryMailListByVoipId(member.getVoipAccount());
		if (bean != null && !TextUtils.isEmpty(bean.getUserName())) {
			return bean.getUserName();
		}
		return member.getVoipAccount();
	}
}
