/*
 * Lists the user's chat sessions. ContactService.loadIMSessions(this) loads them on every resume
 * and whenever the IM receive broadcast arrives. The result comes back to onUpdateUI as a
 * Document; only the request key "101023" is used, and it replaces the adapter's list and shows or
 * hides the empty view. A tap routes by contact id: the VIP, helper and group notice ids and admin
 * accounts open their own list screens, and any other contact opens the chat screen. Tapping the
 * tab again scrolls back to the first row.
 */
package com.rentarix.icall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.SysMessageAssitantListActivity;
import com.rentarix.icall.consult.activity.SysMessageVipListActivity;
import com.rentarix.icall.consult.util.SysMsgUtil;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.core.tools.IMessageHelper;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.im.IMConversation;
import com.rentarix.icall.ui.im.SystemMessageActivity;
import com.rentarix.icall.ui.im.SystemMsgActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The conversations tab: the user's chats (and system notices) with the latest message, its time
 * and the unread count; a tap opens the chat.
 */
public class CommunicationUI extends TabFragment {

	private ListView mListView;
	private View mEmptyView;
	private ConversationAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.tab_communication;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) findViewById(R.id.communication_list);
		mEmptyView = findViewById(R.id.communication_empty);
		mAdapter = new ConversationAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openConversation(mAdapter.getItem(position));
			}
		});
		// Each broadcast with this action reaches handleReceiver, which reloads the sessions so
		// new messages show up while the tab is visible.
		registerReceiver(new String[] { "com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE" });
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume makes the list reflect changes made while another screen was in
		// front.
		ContactService.getInstance().loadIMSessions(this);
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		ContactService.getInstance().loadIMSessions(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onUpdateUI(Document document) throws Exception {
		// Results for other request keys are ignored, as is a result that arrives before
		// onActivityCreated has created the adapter.
		if ("101023".equals(document.getRequestKey()) && mAdapter != null) {
			mAdapter.setData((List<IMConversation>) document.getDataList());
			mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void openConversation(IMConversation conversation) {
		// Guards against a null entry in the adapter's list.
		if (conversation == null) {
			return;
		}
		String contactId = conversation.getContactId();
		// The notice ids are checked before isAdmin, so a notice id still opens its own list even
		// if isAdmin would also accept it.
		if (SysMsgUtil.VIP_NOTICE_CONTACTID.equals(contactId)) {
			startActivity(new Intent(getActivity(), SysMessageVipListActivity.class));
		} else if (SysMsgUtil.HELPER_NOTICE_CONTACTID.equals(contactId)) {
			startActivity(new Intent(getActivity(), SysMessageAssitantListActivity.class));
		} else if (RLVoiceHelper.GROUP_NOTICE_CONTACTID.equals(contactId)) {
			startActivity(new Intent(getActivity(), SystemMsgActivity.class));
		} else if (IMessageHelper.isAdmin(contactId)) {
			// the system account's messages: friend requests to agree to or refuse
			startActivity(new Intent(getActivity(), SystemMessageActivity.class));
		} else {
			// Passes the conversation id, the contact id and the display name from getName; the
			// other arguments are left null.
			CCPAppManager.startIMessageActivity(getActivity(), conversation.getId(), contactId, null,
					getName(conversation), null, null);
		}
	}

	private static String getName(IMConversation conversation) {
		// Falls back to the contact id when the contact's user name is null or empty. For example,
		// user name "" and id "x" gives "x".
		return TextUtils.isEmpty(conversation.getContactUser()) ? conversation.getContactId() : conversation.getContactUser();
	}

	@Override
	protected void onTabFragmentClick() {
		if (mListView != null) {
			// setSelection(0) jumps the list to its first row.
			mListView.setSelection(0);
		}
	}

	@Override
	protected void onReleaseTabUI() {
	}

	private static class ConversationAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;
		/**
		 * Starts empty so that getCount and getView work before the first setData.
		 */
		private List<IMConversation> mData = new ArrayList<IMConversation>();

		ConversationAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		void setData(List<IMConversation> data) {
			// A null list becomes an empty one. The given list is kept as is, not copied.
			mData = data == null ? new ArrayList<IMConversation>() : data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public IMConversation getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mData.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every field, including the unread badge's visibility, is set on each call, so a
			// recycled row shows none of its previous values.
			View view = convertView != null ? convertView : mInflater.inflate(R.layout.communication_item, parent, false);
			IMConversation c = getItem(position);
			((TextView) view.findViewById(R.id.communication_name)).setText(getName(c));
			((TextView) view.findViewById(R.id.communication_snippet)).setText(getSnippet(c));
			((TextView) view.findViewById(R.id.communication_time)).setText(formatTime(c.getDateCreated()));
			TextView unread = (TextView) view.findViewById(R.id.communication_unread);
			if (c.getUnreadCount() > 0) {
				// Counts are capped for display: 7 shows "7" and 150 shows "99+".
				unread.setText(c.getUnreadCount() > 99 ? "99+" : String.valueOf(c.getUnreadCount()));
				unread.setVisibility(View.VISIBLE);
			} else {
				unread.setVisibility(View.GONE);
			}
			return view;
		}

		/** the latest message: its text, or what kind of message it is */
		private String getSnippet(IMConversation c) {
			// A non-empty draft takes precedence over the latest message, whatever that message's
			// type.
			if (!TextUtils.isEmpty(c.getDraft())) {
				return mContext.getString(R.string.communication_draft, c.getDraft());
			}
			// Message types 2, 3, 4 and 13 show a fixed label from string resources instead of
			// text; any other type shows the stored snippet, with null turned into "".
			switch (c.getMessageType()) {
			case 2:
				return mContext.getString(R.string.app_file);
			case 3:
				return mContext.getString(R.string.app_voice);
			case 4:
				return mContext.getString(R.string.app_pic);
			case 13:
				return mContext.getString(R.string.app_contact);
			default:
				return c.getSnippet() == null ? "" : c.getSnippet();
			}
		}

		/** today "HH:mm", otherwise "MM-dd" */
		private static String formatTime(long time) {
			// A zero or negative timestamp shows no time at all.
			if (time <= 0) {
				return "";
			}
			SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			Date date = new Date(time);
			// Compares the yyyyMMdd form of both dates in the default time zone. A message from
			// any earlier day, including the same month and day of another year, shows "MM-dd";
			// one from today shows "HH:mm".
			boolean today = day.format(date).equals(day.format(new Date()));
			return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(date);
		}
	}
}
