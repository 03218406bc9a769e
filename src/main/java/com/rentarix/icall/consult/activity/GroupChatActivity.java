/*
 * Shows the user's group chats in a pull-to-refresh list and opens a chat screen when a row is
 * tapped. Opening or resuming the screen asks ContactService for the groups. onUpdateUI then loads
 * the returned list into GCAdapter and shows or hides an empty label. Pulling down fetches the
 * contact list over HTTP instead: onSuccess parses it, stores each group in SQLite as an IMGroup,
 * and signals mHandler, which ends the refresh and asks ContactService for the groups again. The
 * network callbacks only post messages, so list and dialog work runs on the handler's thread.
 */
package com.rentarix.icall.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.consult.pullrefresh.base.PullToRefreshBase;
import com.rentarix.icall.consult.pullrefresh.base.PullToRefreshListView;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.consult.bean.GroupListBean;
import com.rentarix.icall.consult.bean.GroupNew;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.group.icon.GroupIconUtil;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表界面
 */
public class GroupChatActivity extends WrapperActivity implements HttpResponse {

    private PullToRefreshListView mPullRefreshListView;
    private TextView mEmptyView;
    private GCAdapter mAdapter;
    private CustomProgressDialog mDialog;
    /**
     * Groups currently shown. Each result in onUpdateUI replaces this list with a clone, and the
     * row click listener indexes into it.
     */
    private ArrayList<GroupNew> mLists;
    /**
     * Last group list parsed in onSuccess; it is read only there, to build the IMGroup records.
     */
    private ArrayList<GroupNew> mListGroup = new ArrayList<GroupNew>();

    /**
     * 显示Dialog
     */
    private void show(){
        // Creates a new dialog on every call. dismiss() nulls the field, so a closed dialog is
        // never reused.
        mDialog = CustomProgressDialog.createDialog(this);
        mDialog.show();
    }

    /**
     *  关闭Dialog显示
     */
    private void dismiss(){
        // The checks let this run when no dialog exists or it is already closed, e.g. code 0
        // arriving after onUpdateUI has dismissed it.
        if(mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Message codes: 0 ends the pull refresh and closes the loading dialog; 1 ends the refresh
     * after groups were saved and requests the groups again; 2 starts a network fetch from the
     * pull gesture. The handler is created at field initialisation, so it runs on the thread that
     * builds the activity.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    mPullRefreshListView.onRefreshComplete();
                    dismiss();
                    break;
                case 1:
                    mPullRefreshListView.onRefreshComplete();
                    ContactService.getInstance().queryGroups(GroupChatActivity.this);
                    break;
                case 2:
                    getData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_group_chat;
    }

    @Override
    protected void onUpdateUI(Document doc) throws Exception {
        // Only the document with request key 201046 is handled here; documents with any other key
        // are ignored.
        if (doc.getRequestKey().equals("201046")) {
            dismiss();
            if(mLists != null){
                mLists.clear();
            }
            // The ArrayList from the document is cloned, so mLists is a separate list object; the
            // previous mLists is emptied first.
            mLists = (ArrayList<GroupNew>) ((ArrayList<GroupNew>)doc.getObject()).clone();
            // Both branches hand the list to the adapter and differ only in the empty label; e.g.
            // zero groups shows the label over an empty list.
            if(mLists!= null && mLists.size() > 0){
                mEmptyView.setVisibility(View.GONE);
                mAdapter.setData(mLists);
                mAdapter.notifyDataSetChanged();
            }else{
                mEmptyView.setVisibility(View.VISIBLE);
                mAdapter.setData(mLists);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The loading dialog stays up until onUpdateUI or message 0 dismisses it.
        show();
    }

    /**
     * 初始化view数据
     */
    private void init() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.gc_listview);
        mEmptyView = (TextView) findViewById(R.id.gc_empty);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh goes through mHandler with code 2 instead of calling getData
                // directly.
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });
        mAdapter = new GCAdapter(this);
        mPullRefreshListView.setAdapter(mAdapter);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull header is not a row of the list, so the position is the mLists index.
                GroupNew imGroup = mLists.get(position);

                Intent intent = new Intent(GroupChatActivity.this,
                        ChattingUI.class);
                // thread_id 0 and the group id as recipients open ChattingUI on the group; the
                // group name is passed as contact_user.
                intent.putExtra("thread_id",
                        (long) 0L);
                intent.putExtra("recipients",
                        imGroup.getGroupId());
                intent.putExtra("contact_user",
                        imGroup.getGroupName());
                startActivity(intent);
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Requested on every resume, so returning from a chat or from NewGroupActivity reloads the
        // list. The notify redraws the current rows meanwhile.
        ContactService.getInstance().queryGroups(this);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    };

    private class GCAdapter extends ArrayAdapter<GroupNew> {

        private LayoutInflater mInflater;

        public GCAdapter(Context context) {
            // Resource id 0 is passed because getView inflates item_group_chat itself.
            super(context, 0);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the adapter contents. Notification is off during clear so the list is not
         * redrawn empty, then back on so each add notifies. With null data nothing is added, so an
         * explicit notify shows the cleared list.
         */
        public void setData(List<GroupNew> data) {
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);

            if (data != null) {
                for (GroupNew info : data) {
                    add(info);
                }
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder h;
            // Reuses a recycled row only when it carries a ViewHolder tag. Otherwise it inflates a
            // new row and caches its photo and name views in the tag.
            if (convertView != null && convertView.getTag() != null) {
                v = convertView;
                h = (ViewHolder) convertView.getTag();
            } else {
                v = mInflater.inflate(R.layout.item_group_chat, parent,
                        false);

                h = new ViewHolder();
                h.photo = (ImageView) v.findViewById(R.id.item_gc_photo);
                h.name = (TextView) v.findViewById(R.id.item_gc_name);
                v.setTag(h);
            }

            //更新view
            GroupNew gc = getItem(position);
            GroupIconUtil.showGroupPhoto(h.photo, gc.getGroupId(),true);
            // A group named exactly 群聊 takes its display name from SQLiteManager.GetGroupTotalName
            // by group id. If that returns empty text, the stored name is shown unchanged.
            if(!gc.getGroupName().equals("群聊")){
                h.name.setText(gc.getGroupName());
            } else {
                String groupName = SQLiteManager.getInstance().GetGroupTotalName(gc.getGroupId());
                if(!TextUtil.isEmpty(groupName)){
                    h.name.setText(groupName);
                }else{
                    h.name.setText(gc.getGroupName());
                }
            }

            return v;
        }

        class ViewHolder {
            private ImageView photo;
            private TextView name;
        }
    }

    private void getData () {
        // Fetches by the logged-in user's id; the answer arrives in onSuccess or onError.
        String userId = CASApplication.getInstance().getUserInfo().getUserId();
        HttpsConnect2.getInstance().queryContactList(userId,this);
    }

    @Override
    protected void initView() {
        setActionbarTitle(R.string.group_chat_title);
        setActionbarShow(true);

        // Back finishes this screen; the menu view opens NewGroupActivity.
        setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupChatActivity.this.finish();
            }
        });

        setActionbarMenuView(R.layout.action_bar_menu_new_group, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(GroupChatActivity.this,NewGroupActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onSuccess(SCRequest response) {
        GroupListBean mGroupList = SCParser.getGroupChat(response.getContent());
        ArrayList<IMGroup> mIMGroupList = new ArrayList<IMGroup>();

        // A null parse result posts code 0 only; nothing is written to SQLite and the list is not
        // queried again.
        if(mGroupList != null) {
            mListGroup = (ArrayList<GroupNew>) mGroupList.getGroupList();

            for (int i = 0; i < mListGroup.size(); i++) {
                GroupNew mGroupChatBean = mListGroup.get(i);
                // Each GroupNew becomes an IMGroup with the same id and name, save flag 1, and a
                // count equal to its user list size; e.g. a group with 3 users is stored with
                // count 3.
                IMGroup mGroup = new IMGroup();
                mGroup.setGroupId(mGroupChatBean.getGroupId());
                mGroup.setName(mGroupChatBean.getGroupName());
                mGroup.setIsSaveContact(1);
                mGroup.setCount(mGroupChatBean.getGroupUser().size());
                mIMGroupList.add(mGroup);
            }
            // All groups are written in one insertIMGroupInfos call before code 1 is posted, so
            // the follow-up queryGroups runs after the write.
            SQLiteManager.getInstance().insertIMGroupInfos(mIMGroupList,0);

            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }else{
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(String key) {
        // Any failure only stops the refresh and closes the dialog; the list keeps its previous
        // rows.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

}
