/*
 * Shows the settings panel for one contact and lets the signed-in user send their card, blacklist
 * the contact, report them, or delete the friendship. Blacklist and delete each show a progress
 * dialog and call updateConnectStatus with status "4" or "0". They then turn the parsed result
 * into a message code for the mPost handler. The handler updates the bean's status, saves it
 * through ContactService, closes the dialog, and either shows a toast or finishes a delete.
 * onActivityCreated must load the bean and the user before init wires the listeners, because every
 * listener reads both fields.
 */
package com.rentarix.icall.consult.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.ReportActivity;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.Result;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCCallManager;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.ui.BaseFragment;
import com.rentarix.icall.utils.ToastUtil;

public class DetailSettingFragment extends BaseFragment {

    private LinearLayout mSendVisitingCard;
    /** 加入黑名单 */
    private TextView     mInsertBlacklist;
    private LinearLayout mReport;
    private Button       mDel;

    private User       mUser;
    /**
     * The contact being viewed, read from the fragment arguments; when it is null the host
     * activity finishes before init runs.
     */
    private MailListBean mM;

    /**
     * show assigns a new dialog on each call, and dismiss clears this field after closing it, so
     * later dismiss calls from onDestroy or the handler do nothing.
     */
    private CustomProgressDialog mDialog;
    /**
     * One shared client instance serves both the blacklist request and the delete request.
     */
    private HttpsConnect2 req = HttpsConnect2.getInstance();
    
    private void show() {
        mDialog = CustomProgressDialog.createDialog(getActivity());
        mDialog.show();
    }
    
    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    /** 好友详情的bundle的mapping key */
    public static final String MAIL_LIST_BEAN = "mail_list_bean";
    /**
     * 实例fragment
     * @param bundle fragment的bundle
     * @return 设置信息的fragment
     */
    public static DetailSettingFragment newInstance(Bundle bundle) {
        // Copies the caller's bundle, so later changes the caller makes to its own bundle do not
        // reach this fragment's arguments.
        Bundle bd = new Bundle(bundle);
        DetailSettingFragment fragment = new DetailSettingFragment();
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_setting;
    }

    @Override
    protected void onUpdateUI(Document doc) throws Exception {}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The value stored under MAIL_LIST_BEAN must be a MailListBean, or this cast throws.
        mM = (MailListBean) getArguments().get(MAIL_LIST_BEAN);
        if (mM == null) {
            getActivity().finish();
            return;
        }
        // Supplies the sender id for both status requests and every field of the card.
        mUser = CASApplication.getInstance().getUserInfo();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing from a pending request, so it does not outlive the
        // fragment.
        dismiss();
    }
    
    private void init() {
        mSendVisitingCard = (LinearLayout) findViewById(R.id.send_visiting_card);
        mInsertBlacklist = (TextView) findViewById(R.id.insert_blacklist);
        mReport = (LinearLayout) findViewById(R.id.report);
        mDel = (Button) findViewById(R.id.del);
        mSendVisitingCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // My card goes to this contact: a comma-joined string of name, phone, photo, duty,
                // hospital, voip id and user id, in that order. The receiver parses the fields by
                // position, so a comma inside any field shifts every later field.
                StringBuilder sb = new StringBuilder(String.valueOf(mUser.getUserName()))
                .append(",")
                .append(mUser.getPhone())
                .append(",")
                .append(mUser.getPhoto())
                .append(",")
                .append(mUser.getDuty())
                .append(",")
                .append(mUser.getHospital())
                .append(",").append(mUser.getVoipId()).append(",").append(mUser.getUserId());
                // The card is addressed by the contact's voip id, while the status requests use
                // the contact's user id.
                SCCallManager.getInstance().sendContactMsg(mM.getVoipId(), sb.toString());
            }
        });
        mInsertBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
                // Status "4" asks the server to blacklist the contact; appending "" turns the
                // numeric user id into a string. A result of 1 posts success, and any other result
                // or an onError posts WHAT_BLACK_ERROR, so the dialog is closed in every outcome.
                req.updateConnectStatus(mUser.getUserId(), mM.getUserId() + "", "4", new HttpResponse() {
                    
                    @Override
                    public void onSuccess(SCRequest response) {
                        Result r = SCParser.getRecommend(response.getContent());
                        if (r.getResult() == 1) {
                            mPost.sendEmptyMessage(WHAT_BLACK_SUCCESS);
                        } else {
                            mPost.sendEmptyMessage(WHAT_BLACK_ERROR);
                        }
                    }
                    
                    @Override
                    public void onError(String reason) {
                        mPost.sendEmptyMessage(WHAT_BLACK_ERROR);
                    }
                });
            }
        });
        mReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  = new Intent(getActivity(), ReportActivity.class);
                // ReportActivity receives the contact's user id under the "otherUserId" extra.
                i.putExtra("otherUserId", mM.getUserId());
                startActivity(i);
            }
        });
        mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
                // Status "0" asks the server to remove the friendship, and the result is checked
                // by the same rule as the blacklist request.
                req.updateConnectStatus(mUser.getUserId(), mM.getUserId() + "", "0", new HttpResponse() {
                    
                    @Override
                    public void onSuccess(SCRequest response) {
                        Result r = SCParser.getRecommend(response.getContent());
                        if (r.getResult() == 1) {
                            mPost.sendEmptyMessage(WHAT_DEL_SUCCESS);
                        } else {
                            mPost.sendEmptyMessage(WHAT_DEL_ERROR);
                        }
                    }
                    
                    @Override
                    public void onError(String reason) {
                        mPost.sendEmptyMessage(WHAT_DEL_ERROR);
                    }
                });
            }
        });
        // 1: friend
        if (mM.getConnectStatus() == 1) {
            mDel.setVisibility(View.VISIBLE);
        } else {
            // Any other status, blacklisted (4) included, hides the card and delete actions,
            // leaving only blacklist and report.
            setVis();
        }
    }

    /**
     * Also runs after a successful delete, so no friend actions remain on screen while the
     * activity closes.
     */
    private void setVis() {
        mSendVisitingCard.setVisibility(View.GONE);
        mDel.setVisibility(View.GONE);
    }
    
    /**
     * Message codes for mPost; they only need to differ from one another.
     */
    private final int WHAT_DEL_SUCCESS = 0;
    private final int WHAT_DEL_ERROR = 1;
    private final int WHAT_BLACK_SUCCESS = 2;
    private final int WHAT_BLACK_ERROR = 3;
    /**
     * Created with the no-argument constructor, so the handler uses the looper of the thread that
     * builds the fragment, normally the main thread. Dialog and view work therefore runs there,
     * whatever thread calls the HTTP callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler mPost = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_DEL_SUCCESS:
                // 0: not a friend
                mM.setConnectStatus(0);
                // 删除通讯录联系人
                MailListSQLManager.getInstance().deleteContactByVoip(mM.getVoipId());
                // Saves the bean with status 0 so the stored contact list shows it is no longer a
                // friend, and then removes this contact's messages by voip id.
                ContactService.getInstance().insertOrUpdateMailList(mM, DetailSettingFragment.this);
                ContactService.getInstance().deleteIMessageByContactId(null, mM.getVoipId());
                dismiss();
                setVis();
                Intent intent = new Intent("com.rentarix.icall.action_delete_phonebook_contact");
                intent.putExtra("voipid", mM.getVoipId());
                // Other screens holding this contact listen for this broadcast action with the
                // "voipid" extra. The activity is finished only while the fragment is still attached.
                CASApplication.getInstance().sendBroadcast(intent);
                // getActivity returns null once the fragment is detached, for example when the
                // response arrives after the user has left the screen.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case WHAT_DEL_ERROR:
                dismiss();
                // On failure the connect status is left unchanged, so the screen still offers
                // delete.
                ToastUtil.showMessage(R.string.del_error);
                break;
            case WHAT_BLACK_SUCCESS:
                // 4: blacklisted
                mM.setConnectStatus(4);
                // A blacklist only saves the new status and keeps the screen open; the delete case
                // also clears local records and closes the activity.
                ContactService.getInstance().insertOrUpdateMailList(mM, DetailSettingFragment.this);
                dismiss();
                ToastUtil.showMessage(R.string.black_success);
                break;
            case WHAT_BLACK_ERROR:
                dismiss();
                ToastUtil.showMessage(R.string.black_error);
                break;
            }
        };
    };
}
