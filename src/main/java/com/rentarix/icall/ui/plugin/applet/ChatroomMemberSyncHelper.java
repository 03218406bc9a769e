package com.rentarix.icall.ui.plugin.applet;

import android.content.Context;

import com.rentarix.icall.R;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.group.CurrentGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the stored member list of a group in step with removals made on the group info screen,
 * and tells the screen (the listener) about them.
 */
public class ChatroomMemberSyncHelper {

	private static ChatroomMemberSyncHelper sHelper;

	private OnChatroomMemberRefreshListener mListener;

	public static synchronized ChatroomMemberSyncHelper getIHelper() {
		if (sHelper == null) {
			sHelper = new ChatroomMemberSyncHelper();
		}
		return sHelper;
	}

	/**
	 * Removes the members (voip accounts) from the group's stored members, tells the group with a
	 * tip naming them and hands the removal to the listener.
	 */
	public void doDeleteChatroomMember(Context context, String groupId, OnChatroomMemberRefreshListener listener,
			String... members) {
		if (members == null || members.length == 0) {
			return;
		}
		mListener = listener;
		List<String> removed = Arrays.asList(members);
		List<IMMember> all = SQLiteManager.getInstance().queryGroupMembersByGroupId(groupId);
		List<IMMember> kept = new ArrayList<IMMember>();
		StringBuilder names = new StringBuilder();
		if (all != null) {
			for (IMMember member : all) {
				if (removed.contains(member.getVoipAccount())) {
					names.append(names.length() > 0 ? "," : "").append(member.getDisplayName());
				} else {
					kept.add(member);
				}
			}
		}
		SQLiteManager.getInstance().deleteAllMemberFromGroup(groupId);
		SQLiteManager.getInstance().insertIMGroupMembers(kept, groupId);
		CurrentGroup.getInstance().doSendGroupTips(context, R.string.group_tips_remove_out, names.toString());
		if (mListener != null) {
			mListener.OnChatroomRemoveMember(groupId, members);
		}
	}

	/** no callbacks reach a listener that has gone */
	public void cancle() {
		mListener = null;
	}

	public interface OnChatroomMemberRefreshListener {
		void OnChatroomMemberRefresh(String groupId, List<IMMember> members);

		void OnChatroomRemoveMember(String groupId, String... members);
	}
}
