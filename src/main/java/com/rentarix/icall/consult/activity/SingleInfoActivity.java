/*
 * Detail screen for a one-to-one chat with the contact whose voipId comes in the launching intent:
 * it shows the contact's avatar, opens their detail page, clears the chat's messages, or turns the
 * chat into a group. For a group, createGroup asks ContactService to create one, and onUpdateUI
 * receives the new group id under request key "2010211". It then saves the group and the current
 * user as a member locally and opens CapabilityMembers to pick people. The picked list, plus this
 * contact's userId, is sent as an invite, and onSuccess opens ChattingUI for the group. Request
 * key "201018" sets mClearMsg, which goBack returns to the caller, and a delete-contact broadcast
 * closes the screen.
 */
package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.model.im.RequestIndividualDetailActivityUtil;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CapabilityMembers;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.utils.ToastUtil;

public class SingleInfoActivity extends WrapperActivity implements
		HttpResponse, View.OnClickListener {
	private String voipId = "";
	String url = "";
	String name = "";
	String userId = "";
	/**
	 * Set by a "201018" result and sent back by goBack under com.hisun.cas_reload.
	 */
	private boolean mClearMsg = false;
	private IMGroup group;
	private ImageView iv_other;
	private ImageView iv_add;
	private TextView clear_msg;
	/**
	 * Request code for the member picker, matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_CAPABILITY_MEMBER = 1;
	private String groupId;
	private MailListBean mMailListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 注册广播
		register(new String[] { "com.rentarix.icall.action_delete_phonebook_contact" });

	}

	@Override
	protected void handleReceive(Context context, Intent intent) {

		super.handleReceive(context, intent);
		// 处理广播
		if ("com.rentarix.icall.action_delete_phonebook_contact".equals(intent.getAction())) {
			this.finish();
		}
	}

	@Override
	public void onSuccess(SCRequest response) {
		closedLoadingDialog();
		// Any reply content containing "error" counts as a failed invite.
		if (!response.getContent().contains("error")) {
			Intent imIntemt = new Intent(SingleInfoActivity.this,
					ChattingUI.class);
			// Opens the group chat by thread id 0, with the new group id as recipient.
			imIntemt.putExtra("thread_id", 0l);
			imIntemt.putExtra("recipients", groupId);
			imIntemt.putExtra("contact_user", "群聊");
			startActivity(imIntemt);
			finish();
		} else {
			ToastUtil.showMessage("邀请成员失败");
		}
	}

	@Override
	public void onError(String msg) {
		closedLoadingDialog();
		ToastUtil.showMessage(msg);
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
		closeConnectionProgress();
		if ("2010211".equals(document.getRequestKey())) {
			// The group id is handled only when group is still null; otherwise, or for a null or
			// empty id, the failure toast shows.
			if ((groupId = (String) document.getObject()) != null
					&& group == null && !TextUtils.isEmpty(groupId)) {
				initGroups();
				// initGroups must run first, since it creates the group object filled in here.
				group.setGroupId(groupId);
				group.setCreatedDate(System.currentTimeMillis());
				group.setCount(1);
				group.setJoined(1);
				SQLiteManager.getInstance().insertIMGroupInfo(group);
				// 将自己插入
				setGroupMembers(groupId);
				Intent intent_capability = new Intent(SingleInfoActivity.this,
						CapabilityMembers.class);
				intent_capability.putExtra("capability_type", 4);
				intent_capability
						.putExtra("group_id", groupId);
				intent_capability.putExtra("singleVoipId", voipId);
				startActivityForResult(intent_capability,
						REQUEST_CODE_CAPABILITY_MEMBER);
			} else {
				ToastUtil.showMessage("创建群组失败");
			}
		} else if ("201018".equals(document
				.getRequestKey())) {
			mClearMsg = true;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.single_info;
	}

	@Override
	protected void initView() {
		// The launching intent must carry extras with voipId, or getExtras() returns null and this
		// line throws.
		voipId = (String) getIntent().getExtras().get("voipId");
		mMailListBean = MailListSQLManager.getInstance().queryMailListByVoipId(
				voipId);
		// With no local contact, url, userId and name stay empty strings, so the avatar falls back
		// to default_head.
		if (null != mMailListBean) {
			url = mMailListBean.getPhoto();
			userId = mMailListBean.getUserId();
			name = mMailListBean.getUserName();
		}
		clear_msg = (TextView) findViewById(R.id.clear_msg);
		iv_other = (ImageView) findViewById(R.id.other_image);
		iv_add = (ImageView) findViewById(R.id.add_image);
		setActionbarTitle(R.string.group_chat_detail);
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		clear_msg.setOnClickListener(this);
		iv_other.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		CacheManager.inflateHead(url, iv_other, R.drawable.default_head, true);
	}

	private void goBack() {

		Intent it = new Intent(SingleInfoActivity.this, ChattingUI.class);
		it.putExtra("com.hisun.cas_reload", mClearMsg);
		setResult(Activity.RESULT_OK, it);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_image:// 个人详情界面
			if (null != mMailListBean) {
				int indentify = mMailListBean.getIdentity();
				String userId = mMailListBean.getUserId();
				Intent it = new Intent(SingleInfoActivity.this,
						IndividualDetailActivity.class);
				it.putExtra("IDENTITY", indentify);
				it.putExtra("connetId", userId);
				startActivity(it);
			} else {
				// With no local contact, the voipId is passed by a handler message to the helper,
				// which loads the detail page.
				RequestIndividualDetailActivityUtil util = new RequestIndividualDetailActivityUtil();
				Handler handler = util.getHandler();
				Message msg = handler.obtainMessage(0);
				msg.obj = voipId;
				util.getHandler().sendMessage(msg);
			}
			break;

		case R.id.add_image:
			createGroup();
			break;
		case R.id.clear_msg:
			deleteMsg();
			break;
		}
	}

	private void deleteMsg() {
		CCPAlertBuilder builder = new CCPAlertBuilder(this);
		builder.setMessage(getString(R.string.fmt_delcontactmsg_confirm_group))
				.setPositiveButton(R.string.dialog_ok_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Messages are deleted only after the user confirms; cancel just
								// closes the dialog.
								ContactService.getInstance()
										.deleteIMessageByContactId(
												SingleInfoActivity.this, voipId);
							}
						})
				.setNegativeButton(R.string.dialog_cancel_button, null);
		builder.create().show();
	}

	private void createGroup() {
		showConnectionProgress(0, getString(R.string.menu_item_add_group));
		ContactService.getInstance().doCreateGroup(SingleInfoActivity.this,
				"群聊", 0, "", 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_CAPABILITY_MEMBER:
			if (data != null && data.hasExtra("extra_members")) {
				String members = data.getExtras()
						.get("extra_members").toString();
				// userId is appended with no separator, so the picker's string format decides how
				// the two join.
				members = members + userId;
				InviteMembers(members);
				// The screen closes right after the invite is sent, so the invite's result still
				// reaches onSuccess or onError on this object.
				finish();
			}
			break;

		default:
			break;
		}
	}

	private void InviteMembers(String members) {
		showLoadingDialog();
		HttpsConnect2.getInstance().invite_to_group(members, groupId, this);
	}

	private void initGroups() {
		group = new IMGroup();
		group.setPermission(0);
		group.setOwner(CASApplication.getInstance().getUserInfo().getVoipId());
		group.setType(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing group on each resume lets a later group-creation result pass the group == null
		// check in onUpdateUI.
		group = null;
	}

	/**
	 * Saves the current user as the first member of the new group, built from the app's stored
	 * user info.
	 */
	private void setGroupMembers(String groupId) {
		IMMember member = new IMMember();
		User mUser = CASApplication.getInstance().getUserInfo();
		member.setVoipAccount(mUser.getVoipId());
		member.setDisplayName(mUser.getUserName());
		member.setTel(mUser.getPhone());
		member.setUrl(mUser.getPhoto());
		member.setBelong(groupId);
		SQLiteManager.getInstance().insertIMGroupMember(member);
	}
}
