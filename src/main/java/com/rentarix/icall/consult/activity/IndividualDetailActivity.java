/*
 * Shows a contact's detail screen by placing one of two fragments into consult_content, chosen by
 * the IDENTITY extra: 0 or a missing value gives the patient fragment, any other value the doctor
 * fragment. It finishes when the phonebook-delete action it registers for arrives, its menu button
 * broadcasts a detail-setting action, and onDestroy tears down CallUtil's shared instance.
 */
package com.rentarix.icall.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.consult.fragment.DoctorIndividualDetailFragment;
import com.rentarix.icall.consult.fragment.IndividualDetailFragment;
import com.rentarix.icall.utils.CallUtil;

/**
 * 个人详细信息界面
 */
public class IndividualDetailActivity extends BaseActivity{
    /** 传参当前ID值键  */
    public static final String CONNET_ID="connetId";
    /** 当前好友的id*/
    public static final String OTHER_VOIP_ID="otherVoipId";
    /** 当前好友是否在电话本中，是的话即显示到添加到手机电话本，否显示为 导入到通讯录 */
    public static final String IF_CONNECT="ifConnect";
    /**身份  0患者  1 医生  */
    public static final String IDENTITY="IDENTITY";
    
    @Override
    protected int getLayoutID() {
        return R.layout.activity_public_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register(new String[]{"com.rentarix.icall.action_delete_phonebook_contact"});
        // The whole extras bundle is passed on to the chosen fragment.
        Bundle b = getIntent().getExtras();
        Fragment fragment = null;
        String simpleName = "";
        // A missing IDENTITY defaults to 0, which selects the patient fragment.
        int identity = Integer.valueOf(b.getInt(IDENTITY, 0));
        if(identity == 0){
            fragment = IndividualDetailFragment.newInstance(b); 
            simpleName = IndividualDetailFragment.class.getSimpleName();
        }else{
            fragment = DoctorIndividualDetailFragment.newInstance(b); 
            simpleName = DoctorIndividualDetailFragment.class.getSimpleName();
        }
        // The fragment is tagged with its simple class name, so it can be looked up by that tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.consult_content, 
                    fragment, simpleName).commit();
    }

    @Override
    protected void initView() {
        setActionbarTitle(R.string.detail_title);
        setActionbarShow(true);
        setActionbarHomeView(R.layout.action_bar_home_back_detail_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActionbarMenuView(R.layout.action_bar_menu_detail_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button has no local effect; it only broadcasts the detail-setting action.
                sendBroadcast(new Intent("com.rentarix.icall.action_detail_setting"));
            }
        });
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        // Matches the action registered in onCreate, so deleting the contact closes this screen.
        if("com.rentarix.icall.action_delete_phonebook_contact".equals(intent.getAction())){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, tearing down CallUtil's shared instance when this screen
        // goes away.
        CallUtil.getInstances().destroy();
    }
    
}
