/*
 * Lists group system notices from the notice table and lets the user accept or refuse group
 * applications and invitations. A button click stores the notice id and the choice in fields,
 * shows progress, and sends a verify-join or answer-invite request through ContactService. The
 * response comes back in onUpdateUI, keyed by request key: the notice's status is saved as 3 or 4
 * and a group-list broadcast goes out. For 201025 the group is then queried by id, and the 201013
 * response updates the local group's joined flag. Each reload rebuilds the adapter and marks all
 * notices with status 1; three broadcasts and the clear menu item also trigger it.
 */
package com.rentarix.icall.ui.im;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.im.IMSystemMessage;
import com.rentarix.icall.sqlite.ConsultSQLManager;
import com.rentarix.icall.sqlite.DeptEmploSQlManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CASActivity;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.utils.DateUtil;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends CASActivity implements
		AdapterView.OnItemClickListener {

	private ListView mSystemMsgListView;
	
	private SystemMsgAdapter mSystemAdapter;
	
	private TextView mNoticeTips;
	
    /**
     * Together with operationType, identifies the notice being answered and the choice (3 accept,
     * 4 refuse). Both are set in OperationGroupSystemMsg and read when the response arrives;
     * operationType starts at -1.
     */
    private long currentMessageId;
	
	int operationType = -1;
	@Override
	protected void onUpdateUI(Document document) throws Exception {
		try {
			// These two keys are the responses to the join and invite answers; both refresh the
			// group list through the broadcast.
			if ("201025".equals(document.getRequestKey()) || "201024".equals(document.getRequestKey())) {
					sendBroadcast(new Intent("com.rentarix.icall.intent.CASIntent.ACTION_UPDATE_GROUPLIST"));
				// Status is written only when a notice id above zero has been stored.
				if (currentMessageId > 0) {
					// 3: accepted, 4: refused
					int value = 3;
					// Any operationType other than 3, including the initial -1, stores 4.
					if (operationType != 3) {
						value = 4;
					}
					DeptEmploSQlManager.getInstance()
							.updateNoticeMessageOperationStatus(currentMessageId, value);
					
					// For 201025 with a known group id, a group query starts and the method
					// returns early, leaving the progress showing. The reload and the progress
					// close then happen when the 201013 response comes back here. An empty group
					// id falls through and reloads now.
					if ("201025".equals(document.getRequestKey())) {
						String groupId = DeptEmploSQlManager.getInstance().queryGtroupId(currentMessageId);
						if (!TextUtils.isEmpty(groupId)) {
							ContactService.getInstance().doQueryGroupWithGroupId(this, groupId);
							return;
						}
					}
				}
			} else if("201013".equals(document.getRequestKey())) {
				// The 201013 response document is the queried group itself.
				IMGroup imGroup = (IMGroup) document;
				if (null != imGroup) {
					// Accept (3) gives joined 1; refuse or no recorded answer gives 0. Example:
					// operationType 4 gives isJoin 0.
					int isJoin = operationType == 3 ? 1 : 0;
					imGroup.setJoined(isJoin);
					List<IMGroup> imGroups = new ArrayList<IMGroup>();
					imGroups.add(imGroup);
					
					SQLiteManager.getInstance().updateIMGroupAllInfos(imGroups, isJoin);
				}
			}
		} catch (SQLException e) {
			// Only SQLException is caught, and the reload and progress close below still run after
			// it.
			e.printStackTrace();
		}
		// Reached for every request key, matched above or not, except the early return for 201025.
		initialize();
		closeConnectionProgress();
	}
	
    @Override
    public void onError(String requestKey, Exception exception) {
    	super.onError(requestKey, exception);
    	// Closes the progress shown by OperationGroupSystemMsg. No status is stored on failure, so
    	// the notice keeps its state and buttons.
    	closeConnectionProgress();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.str_system_message_group_notice);
		setOnBackMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				finish();
				return false;
			}
		});
		setActionMenuItem(Menu.NONE, R.string.clear_system_notice,R.drawable.navigation_bar_delet, new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				try {
					// Deletes every notice and the thread stored under the system contact id, then
					// reloads so the empty view shows.
					DeptEmploSQlManager.getInstance().deleteAllNoticeMessage();
					// 清除最新记录
					SQLiteManager
					.getInstance()
					.deleteIMThreadByContactId(
							"system_cas@yuntongxun.com");
					initialize();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		InitResource();
		initialize();
		// Each of these actions makes onReceiveBroadcast reload the list.
		registerReceiver(new String[] { "com.rentarix.icall.intent.CASIntent.INTENT_RECEIVE_SYSTEM_MESSAGE",
				"com.rentarix.icall.intent.CASIntent.INTENT_REMOVE_FROM_GROUP",
				"com.rentarix.icall.intent.CASIntent.INTENT_JOIN_GROUP_SUCCESS" });
	};

	private void InitResource() {
		mNoticeTips = (TextView) findViewById(R.id.notice_tips);
		mSystemMsgListView = (ListView) findViewById(R.id.systemmsg_list_content);
		mSystemMsgListView.setOnItemClickListener(this);
		LinearLayout setEmptyView = (LinearLayout) this
				.findViewById(R.id.system_list_empty);
		// The empty layout is shown while the adapter has no rows or is null.
		mSystemMsgListView.setEmptyView(setEmptyView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.system_notice;
	}

	/**
	 * Every call builds a new adapter from a fresh query instead of updating the old one; a null
	 * result removes the adapter. After the list is set, every notice gets status 1.
	 */
	private void initialize() {
		try {
			ArrayList<IMSystemMessage> imSystemMessages = DeptEmploSQlManager
					.getInstance().queryNoticeMessages();

			if (imSystemMessages != null) {
				mSystemAdapter = new SystemMsgAdapter(
						getApplicationContext(), imSystemMessages);
				mSystemMsgListView.setAdapter(mSystemAdapter);
			} else {
				mSystemMsgListView.setAdapter(null);
			}
			
			// 查询本人所有历史系统通知消息中未读消息
			DeptEmploSQlManager.getInstance().queryNoticeMessageUnreadNum();
			
			DeptEmploSQlManager.getInstance().updateAllNoticeMessageStatus(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SystemMsgAdapter extends ArrayAdapter<IMSystemMessage> {

		LayoutInflater mInflater = getLayoutInflater();

		public SystemMsgAdapter(Context context, List<IMSystemMessage> imGroups) {
			super(context, 0, imGroups);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SystemMsgHolder holder = null;
			if (convertView != null && convertView.getTag() != null) {
				holder = (SystemMsgHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.list_item_system_msg, null);

				holder = new SystemMsgHolder();
				holder.msgType = (TextView) convertView.findViewById(R.id.msg_type);
				holder.nickname = (TextView) convertView.findViewById(R.id.user_nickname);
				holder.msgTime = (TextView) convertView.findViewById(R.id.msg_time);
				holder.sysMsgFrom = (TextView) convertView.findViewById(R.id.sysMsg_from);
				holder.resultShow = (TextView) convertView.findViewById(R.id.result_show);
				holder.resultSummary = (TextView) convertView.findViewById(R.id.result_summary);
				holder.acceptBtn = (Button) convertView.findViewById(R.id.accept_btn);
				holder.refuseBtn = (Button) convertView.findViewById(R.id.Refuse_btn);
				holder.operationLy = (LinearLayout) convertView.findViewById(R.id.operation_ly);
				
			}
			
			final IMSystemMessage imSystemMessage = getItem(position);
			if (null != imSystemMessage) {
				// Types 401 and 403 get their own labels, while 402, 404, 405 and 407 share the
				// group notice label. Any other type leaves the text already in the view.
				if(imSystemMessage.getMessageType() == 401){
					holder.msgType.setText(R.string.str_system_message_type_apply);
				}else if(imSystemMessage.getMessageType() == 403){
					holder.msgType.setText(R.string.str_system_message_type_invite);
				}else if(imSystemMessage.getMessageType() == 404
						|| imSystemMessage.getMessageType() == 402
						|| imSystemMessage.getMessageType() == 407
						|| imSystemMessage.getMessageType() == 405){
					holder.msgType.setText(R.string.str_system_message_group_notice);
				}
				
				String displayName = Global.getDisplayNameBySip(imSystemMessage.getWho());
				// Falls back to the raw who value when no display name is found for it.
				holder.nickname.setText(TextUtils.isEmpty(displayName) ? imSystemMessage.getWho() : displayName);
				holder.msgTime.setText(DateUtil.getDateString(imSystemMessage.getCurDate(), 3).trim());
				
				holder.resultSummary.setText(imSystemMessage.getVerifyMsg());
				
				// The group name is resolved in three steps: the contact display name, then the
				// name stored on the IM thread, then the raw belongTo id.
				String tmp = Global.getContactDisplayName(imSystemMessage.getBelongTo());
				if (TextUtils.isEmpty(tmp)) {
					tmp = ConsultSQLManager.getInstance().getNameFromImThread(imSystemMessage.getBelongTo());
				}
				if (TextUtils.isEmpty(tmp)) {
					tmp = imSystemMessage.getBelongTo();
				}
				
				holder.sysMsgFrom.setText( getString(R.string.str_system_come_from,tmp));
				
				// 是否需要显示处理信息
				if (imSystemMessage.getState() == 1) {
					holder.operationLy.setVisibility(View.VISIBLE);
					holder.resultShow.setVisibility(View.GONE);
				} else {
					holder.operationLy.setVisibility(View.GONE);
					holder.resultShow.setVisibility(View.VISIBLE);
					
					if (imSystemMessage.getState() == 4) {
						holder.resultShow.setText(R.string.str_system_message_operation_result_refuse);
					} else if(imSystemMessage.getState() == 3){
						holder.resultShow.setText(R.string.str_system_message_operation_result_through);
					} else {
						holder.resultShow.setVisibility(View.GONE);
					}
				}
				
				// Listeners are set again on every bind, so a reused row acts on the notice it now
				// shows.
				holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OperationGroupSystemMsg(3, imSystemMessage);
					}
				});
				
				holder.refuseBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OperationGroupSystemMsg(4, imSystemMessage);
					}
				});
			}
			return convertView;
		}
		
		/**
		 * isAccept 3 sends confirm 0, and any other value sends 1. Type 401 sends a verify-join
		 * with the group and the applicant, and 403 sends an invite answer with the group only.
		 * Other types send no request.
		 */
		protected void OperationGroupSystemMsg(int isAccept,
				IMSystemMessage imSystemMessage) {
			showConnectionProgress(0, getString(R.string.str_dialog_message_default));
			synchronized (SystemMsgActivity.class) {
				// Both fields are stored before the request is sent, so onUpdateUI can tell which
				// notice and which choice the response belongs to.
				currentMessageId = imSystemMessage.getId();
				operationType = isAccept;
				int confirm = isAccept == 3 ? 0 : 1;
				if (imSystemMessage.getMessageType() == 401) {
					ContactService.getInstance().doVerifyJoinGroup(SystemMsgActivity.this,
							imSystemMessage.getBelongTo(),
							imSystemMessage.getWho(), confirm);
				} else if(imSystemMessage.getMessageType() == 403){
					ContactService.getInstance().doAnswerInviteGroup(SystemMsgActivity.this,
							imSystemMessage.getBelongTo(), confirm);
				}
			}
		}

		class SystemMsgHolder {
			TextView msgType;
			TextView nickname;
			TextView sysMsgFrom;
			TextView msgTime;
			TextView resultSummary;
			
			LinearLayout operationLy;
			Button acceptBtn;
			Button refuseBtn;
			TextView resultShow;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.d(LogUtil.getLogUtilsTag(SystemMsgActivity.class),"onItemClick id " + id + " ,position "+position);
		if (null != mSystemMsgListView) {
			// The position includes header views, so it is shifted to index the adapter, and
			// clicks on headers are ignored. Example: with 1 header, position 3 opens item 2.
			int headerViewsCount = mSystemMsgListView.getHeaderViewsCount();
			if(position  >= headerViewsCount) {
				int _position = position - headerViewsCount;
				IMSystemMessage imSystemMessage = mSystemAdapter.getItem(_position);
				if (null != imSystemMessage &&!TextUtils.isEmpty(imSystemMessage.getBelongTo())) {
					// The last argument is true only when the notice's state is 3.
					CCPAppManager.doViewForGroupDetail(this, imSystemMessage.getBelongTo(), null, imSystemMessage.getState() == 3);
				}
			}
		}
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		// Only these three actions reload the list; any other broadcast goes to the superclass
		// handler only.
		if ("com.rentarix.icall.intent.CASIntent.INTENT_RECEIVE_SYSTEM_MESSAGE".equals(intent.getAction())
				|| "com.rentarix.icall.intent.CASIntent.INTENT_REMOVE_FROM_GROUP".equals(intent.getAction())
				|| "com.rentarix.icall.intent.CASIntent.INTENT_JOIN_GROUP_SUCCESS".equals(intent.getAction())) {
			initialize();
		}
	}
}
