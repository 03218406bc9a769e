/*
 * Inflates a set of entry points for the contacts screen and starts a separate activity for each
 * tapped entry, using the view's own Context. The recommend, phone-contacts and group chat entries
 * open their activities directly. The my_member and my_private_doctor entries share
 * MyPatientOrdoctorActivity and differ only by the "identity" extra that newIntent puts in.
 * isMyMemberVis lets the host hide the my_member entry after inflation.
 */
package com.rentarix.icall.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.GroupChatActivity;
import com.rentarix.icall.consult.activity.MailListRecommendActivity;
import com.rentarix.icall.consult.activity.MyPatientOrdoctorActivity;

public class MailListFunctionView extends RelativeLayout {

    /**
     * Context given to the constructor; every entry starts its activity through it.
     */
    private Context         mContext;
    private View            mContainer;
    private LinearLayout    mRecommend;
    private LinearLayout    mMember;
    private LinearLayout    mDoctor;
    //群聊
    private LinearLayout    mGroupChat;

    public MailListFunctionView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public MailListFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    public MailListFunctionView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Each of the three constructors calls this after super, so the layout is inflated into this
     * view and the listeners are bound however the view was created.
     */
    private void init() {
        View.inflate(mContext, R.layout.mail_list_function_view, this);
        mContainer = findViewById(R.id.mail_list_function);
        //推荐专家、医院
        mRecommend = (LinearLayout) mContainer.findViewById(R.id.new_people_recommend);
        mRecommend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, MailListRecommendActivity.class);
                mContext.startActivity(i);
            }
        });
        //手机通讯录好友
        mContainer.findViewById(R.id.mobile_friend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MobileFriendUI.class));
            }
        });
        //下级患者
        mMember = (LinearLayout) mContainer.findViewById(R.id.my_member);
        mMember.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 here and 1 for my_private_doctor; this value is the only thing telling the two
                // launches apart.
                newIntent(0);
            }
        });
        //上级医生
        mDoctor = (LinearLayout) mContainer.findViewById(R.id.my_private_doctor);
        mDoctor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                newIntent(1);
            }
        });
        //群聊
        mGroupChat = (LinearLayout) mContainer.findViewById(R.id.group_chat);
        mGroupChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, GroupChatActivity.class);
                mContext.startActivity(i);
            }
        });
    }

    /**
     * Starts MyPatientOrdoctorActivity with the int extra "identity"; the key string is the
     * contract with that activity.
     */
    private void newIntent(int identity) {
        Intent intent = new Intent(mContext, MyPatientOrdoctorActivity.class);
        intent.putExtra("identity", identity);
        mContext.startActivity(intent);
    }

    public View getmContainer() {
        return mContainer;
    }

    /**
     * The flag is inverted: true hides the my_member entry with GONE, freeing its space, and false
     * shows it.
     */
    public void isMyMemberVis(boolean isVis) {
        if (isVis) {
            mMember.setVisibility(View.GONE);
        } else {
            mMember.setVisibility(View.VISIBLE);
        }
    }
}
