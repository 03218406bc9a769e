/*
 * Shows the locally stored system messages newest first and lets the user agree to or refuse a
 * message that still waits for an answer. The list is reloaded from SQLite on create, on the IM
 * receive broadcast, after a refusal and after a successful agree. Agreeing goes through the mPost
 * Handler: it shows a progress dialog and requests the other user's info over HTTPS with this
 * activity as the callback. onSuccess saves that user as a contact and posts a success message,
 * which marks the message as agreed in the database and reloads. mMsgId carries the agreed
 * message's id from the click to that success message.
 */
package com.rentarix.icall.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.OtherUserInfoResult;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.utils.DateUtil;
import com.rentarix.icall.utils.ToastUtil;
import com.rentarix.icall.utils.UserData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.util.TextUtils;

public class SystemMessageActivity extends BaseActivity implements HttpResponse {

	private ListView mListView;
	private SysAdapter mAdapter;

	private ArrayList<IMessageDetail> mMsgDetails;

	/**
	 * Message codes for mPost: WHAT_AGREE_SUCCESS and WHAT_AGREE_ERROR are posted from the HTTP
	 * callbacks, and WHAT_AGREE and WHAT_REFUSE are posted from the row buttons.
	 */
	private final int WHAT_AGREE_SUCCESS = 0;
	private final int WHAT_AGREE_ERROR = 1;
	
	private final int WHAT_AGREE = 3;
	private final int WHAT_REFUSE = 2;

	private CustomProgressDialog mDialog;

	/**
	 * Id of the message whose agree request is in flight. It is set on the agree click and read
	 * when WHAT_AGREE_SUCCESS arrives, so a second agree before then replaces it.
	 */
	private String mMsgId;
	
	/**
	 * Each call dismisses any dialog still showing before creating a new one and keeping its
	 * reference.
	 */
	private void show(){
		dismiss();
		mDialog = CustomProgressDialog.createDialog(SystemMessageActivity.this);
		mDialog.show();
	}
	/**
	 * The reference is cleared only when the dialog was showing; a dialog that exists but is
	 * hidden keeps its reference.
	 */
	private void dismiss(){
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_system_message;
	}

	@Override
	protected void initView() {
		setActionbarTitle(R.string.system_message);
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setActionbarMenuViewVisible(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		querySystemMsg();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.sys_listview);

		mAdapter = new SysAdapter(this);
		mListView.setAdapter(mAdapter);
		
		// This broadcast reaches handleReceive, which reloads the list from the database.
		register(new String[] { "com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE" });
	}

	/**
	 * 将系统消息会话标记为已读
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ChattingSessionReadUtil sessionRead = new ChattingSessionReadUtil();
		// Runs on every resume, so the session is marked read again each time the screen comes
		// back to the front.
		sessionRead.setChattingSessionRead(null, 2L, "80000300000000");
	}	
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		if(intent!=null && intent.getAction().equals("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE")){
			querySystemMsg();
		}
	}
	
	private void querySystemMsg(){
		if(mMsgDetails!=null){
			mMsgDetails.clone();
		}
		// Each call takes a fresh list from the database; the sort below reorders it in place
		// before the adapter gets it.
		mMsgDetails = SQLiteManager.getInstance().querySystemMsg();
		// Sorts newest first.
		Collections.sort(mMsgDetails, new Comparator<IMessageDetail>() {

			@Override
			public int compare(IMessageDetail lhs, IMessageDetail rhs) {
				// Example: receive dates 200 and 100 give -1, so the message received at 200 is
				// listed first; equal dates keep their relative order.
				return lhs.getReceiveDate() > rhs.getReceiveDate()?-1:(lhs.getReceiveDate() == rhs.getReceiveDate()?0:1);
			}
		});
		mAdapter.setData(mMsgDetails);
	}

	private class SysAdapter extends ArrayAdapter<IMessageDetail> {

		public SysAdapter(Context context) {
			super(context, 0);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private LayoutInflater mInflater;

		/**
		 * Notification is off during clear so the empty state is not drawn, then on again so each
		 * add notifies. With null or empty data no add runs, so notifyDataSetChanged is called to
		 * show the cleared list.
		 */
		public void setData(List<IMessageDetail> data) {
			setNotifyOnChange(false);
			clear();
			setNotifyOnChange(true);
			if (data != null && !data.isEmpty()) {
				for (IMessageDetail bean : data) {
					add(bean);
				}
			} else {
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;

			// Only views that carry a holder tag are reused; any other view gets a freshly
			// inflated row.
			if (convertView != null && convertView.getTag() != null) {
				v = convertView;
				h = (ViewHolder) convertView.getTag();
			} else {
				v = mInflater.inflate(R.layout.item_system_msg, parent, false);
				h = new ViewHolder(v.findViewById(R.id.item_time),
						v.findViewById(R.id.item_msg),
						v.findViewById(R.id.item_agree),
						v.findViewById(R.id.item_refuse),
						v.findViewById(R.id.item_operation),
						v.findViewById(R.id.item_prompt),
						v.findViewById(R.id.item_prompt_msg));
				v.setTag(h);
			}
			final IMessageDetail detail = getItem(position);
			// Both panels are hidden first because a reused row still has the visibility set for
			// the message it showed before.
			h.operation.setVisibility(View.GONE);
			h.prompt.setVisibility(View.GONE);

			h.time.setText(DateUtil.getDateString(detail.getReceiveDate(), 0)
					.trim());
			h.msg.setText(detail.getMessageBody());
			// The user data decides the row state. Equal to the refuse string, it shows the
			// refusal prompt; equal to the through string, it shows the agreed prompt. Otherwise,
			// a connectStatus value of "2" shows the agree and refuse buttons; any other content
			// leaves both panels hidden.
			if (!TextUtils.isEmpty(detail.getUserData())) {
				if (detail.getUserData().equals(
						getString(R.string.str_system_message_operation_result_refuse))) {
					setPromptMsg(R.string.str_system_message_operation_result_refuse);
				} else if (detail.getUserData().equals(
						getString(R.string.str_system_message_operation_result_through))) {
					setPromptMsg(R.string.str_system_message_operation_result_through);
				} else {
					if (detail.getUserData().contains("connectStatus")) {
						if (UserData.getInstance()
								.getResultByKey(detail.getUserData(),
										"connectStatus").equals("2")) {
							h.operation.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			h.agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Kept for the WHAT_AGREE_SUCCESS handler, which updates this message once the
					// server answers.
					mMsgId = detail.getMessageId();
					String otherUserId = UserData.getInstance()
							.getResultByKey(detail.getUserData(), "userId");
					sendMsg(otherUserId, WHAT_AGREE);
				}
			});
			h.refuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Refusing sends no request: it writes the refuse string as user data, so
					// after the reload the row shows the refusal prompt instead of the buttons.
					SQLiteManager.getInstance().updateIMessageUserData(
							detail.getMessageId(),
							getString(R.string.str_system_message_operation_result_refuse));
					mPost.sendEmptyMessage(WHAT_REFUSE);
				}
			});
			return v;
		}

		/**
		 * Holder of the row being bound right now; setPromptMsg writes through it, so it is only
		 * meaningful during getView for that row.
		 */
		private ViewHolder h;

		class ViewHolder {
			TextView time;
			TextView msg;
			TextView agree;
			TextView refuse;
			LinearLayout operation;
			LinearLayout prompt;
			TextView promptMsg;

			public ViewHolder(View time, View msg, View agree, View refuse,
					View operation, View prompt, View promptMsg) {
				super();
				this.time = (TextView) time;
				this.msg = (TextView) msg;
				this.agree = (TextView) agree;
				this.refuse = (TextView) refuse;
				this.operation = (LinearLayout) operation;
				this.prompt = (LinearLayout) prompt;
				this.promptMsg = (TextView) promptMsg;
			}
		}

		private void setPromptMsg(int resId) {
			h.prompt.setVisibility(View.VISIBLE);
			h.promptMsg.setText(getString(resId));
		}

		/**
		 * Posts to mPost instead of acting directly, so the agree work runs in handleMessage on
		 * the Handler's looper.
		 */
		private void sendMsg(Object otherUserId, int what) {
			Message msg = mPost.obtainMessage();
			msg.what = what;
			msg.obj = otherUserId;
			mPost.sendMessage(msg);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the activity. The HTTP callbacks post here, so dialog, database, toast and list
	 * updates all run on that thread.
	 */
	private Handler mPost = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_AGREE_SUCCESS: {
				dismiss();
				// Stores the through string for mMsgId; getView reads it after the reload and
				// shows the agreed prompt.
				SQLiteManager.getInstance().updateIMessageUserData(
						mMsgId,
						getString(R.string.str_system_message_operation_result_through));
				ToastUtil.showMessage(R.string.solicitude_success);
				
				querySystemMsg();
				break;
			}

			case WHAT_AGREE_ERROR: {
				dismiss();
				ToastUtil.showMessage(R.string.solicitude_error);
				break;
			}
			case WHAT_AGREE: {
				show();
				String userId = CASApplication.getInstance().getUserInfo().getUserId();
		
				// The other party's id comes in msg.obj from sendMsg; the answer arrives in
				// onSuccess or onError.
				HttpsConnect2.getInstance().getOtherUserInfo(userId, msg.obj.toString(), "", 1,
	    				SystemMessageActivity.this);
				break;
			}
			case WHAT_REFUSE:{
				querySystemMsg();
				break;
			}

			default:
				break;
			}
		};
	};

	
	@Override
	public void onSuccess(SCRequest response) {
		// Only the other-user-info response is handled here; any other address is ignored.
		if(response.getAddress().equals(SCRequest.GET_OTHER_USERINFO)){
			OtherUserInfoResult ur = SCParser.getOtherUserInfo(response.getContent());
			MailListBean m = MailListBean.getMailListBean(ur);
			// The fetched user is saved to the contact list before success is signalled, so the
			// list reload follows the save.
			ContactService.getInstance().insertOrUpdateMailList(m, null);
			mPost.sendEmptyMessage(WHAT_AGREE_SUCCESS);
		}
	}
	@Override
	public void onError(String message) {
		// Any error posts WHAT_AGREE_ERROR, which dismisses the dialog and shows the error toast
		// without changing the stored message.
		mPost.sendEmptyMessage(WHAT_AGREE_ERROR);
	}
}
