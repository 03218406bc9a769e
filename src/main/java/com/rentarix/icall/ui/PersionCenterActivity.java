/*
 * Personal settings screen. The activity only hosts SettingFragment in the content area and closes
 * from its back item. The fragment builds four setting rows from parallel icon and title arrays,
 * shows the app name and client user id when the client is active, and handles a tap on the last
 * row as logout after a confirmation dialog.
 */
package com.rentarix.icall.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.dialog.CCPAlertDialog;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.utils.DensityUtil;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;

public class PersionCenterActivity extends CASActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.personal_setting_title);
		setOnBackMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The back menu item closes the activity.
				finish();
				return false;
			}
		});
		FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when none is in the content area yet, so a restored activity
        // does not get a second copy on top of the one the FragmentManager brings back.
        if(fm.findFragmentById(android.R.id.content) == null) {
        	SettingFragment settingFragment = new SettingFragment();
            fm.beginTransaction().add(android.R.id.content, settingFragment).commit();
        }
	}

	@SuppressLint("ValidFragment")
	public static class SettingFragment extends CCPPreferenceActivity implements View.OnClickListener {
	    private LinearLayout mLinearLayout1;
	    /**
	     * p1 has no margin. p2 adds a 12 dp bottom margin and is used for rows that end a group.
	     */
	    private LinearLayout.LayoutParams p1;
	    private LinearLayout.LayoutParams p2;
	    /**缓存图片**/
	    private int [] iconCach = new int[]{
	            R.drawable.setting_icon_contact_save_restore_select,
	            R.drawable.setting_icon_merge_contacts_select,
	            R.drawable.setting_icon_import_sim_select,
	            R.drawable.setting_icon_logout_select};
	    /**标题**/
	     private int [] title = new int[]{
	    		  R.string.setting_contact_backup,
	    		  R.string.personal_setting_merge_contacts,
	    		  R.string.personal_setting_import_sim, 
		          R.string.logout};
	     
	    /**
	     * 头像
	     */
	    private ImageView mUserAvatar;

	    /**
	     * 昵称
	     */
	    private TextView mUserNickName;

	    /**
	     * 电话号码
	     */
	    private TextView mUserMobile;

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        setTitleText(getString(R.string.personal_setting_title));
	        p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        // dip2px turns 12 dp into pixels for the device's screen density.
	        p2.bottomMargin = DensityUtil.dip2px(getActivity(), 12);
	        mLinearLayout1 = (LinearLayout) findViewById(R.id.personal_setting_layout);
	        setTitleRBImageResource(R.drawable.setting_bg_icon, this);
	        initViewListView();
	        initPersionResourceRefs();
	        // The name and number are filled in only when Global.IsActive is set and client info
	        // exists; otherwise the views keep whatever the layout gives them.
	        if(Global.IsActive){
	        	ClientAuthInfo clientInfo = Global.clientInfo();
	        	if(clientInfo != null){
	        		mUserNickName.setText(R.string.app_name);
			        mUserMobile.setText(clientInfo.getUserid());
	        	}
	        }
	    }
	    
	    private void initPersionResourceRefs(){
	        mUserAvatar = (ImageView) findViewById(R.id.avatar_iv);
	        mUserNickName = (TextView) findViewById(R.id.nick_name_tv);
	        mUserMobile = (TextView) findViewById(R.id.user_name_tv);
	        
	        
	    }

	    /**
	     * 初始化设置
	     */
	    private void initViewListView() {
	        // Stops rows from being added a second time when onActivityCreated runs again on a
	        // layout that already has them.
	        if (mLinearLayout1.getChildCount() > 0) {
	            LogUtil.d("Settings has been inited.");
	            return;
	        }
	        // The loop runs ids 1 to length, which is 1..4 for four entries; createItemView uses
	        // index id-1.
	        for(int i = 1; i<= iconCach.length;i++) {
	            addItemSettingView(i);
	        }
	    }

	    private void addItemSettingView(int id) {
	        int layoutid = R.layout.list_account_setting_item;
	        View view = createItemView(layoutid, id);
	        LinearLayout.LayoutParams p = p1;
	        // Ids 1–3 form one rounded group (top, middle, bottom, with the bottom's divider
	        // hidden). Id 4 is a single row; both groups end with a margin.
	        if(id == 1) {
	            view.setBackgroundResource(R.drawable.personal_setting_double_header_btn_back);
	        } else if(id == 3) {
	            view.setBackgroundResource(R.drawable.personal_setting_double_bottom_btn_back);
	            view.findViewById(R.id.personal_setting_botton_line).setVisibility(View.GONE);
	            // p2 gives the group's last row a bottom margin that separates it from the single
	            // row.
	            p = p2;
	        } else if(id == 4) {
	            view.setBackgroundResource(R.drawable.personal_setting_single_btn_back);
	            p = p2;
	        } else {
	            view.setBackgroundResource(R.drawable.personal_setting_double_center_btn_back);
	        }
	        mLinearLayout1.addView(view,p);
	    }

	    /**
	     * 为每一个视图添加数据
	     * @param layoutid 布局文件
	     * @param id 自定义标签
	     * @return 构建成功后的视图
	     */
	    private View createItemView(int layoutid, int id) {
	        // Inflated with no parent, so the LayoutParams passed to addView in addItemSettingView
	        // decide the row's size.
	        View view = getActivity().getLayoutInflater().inflate(layoutid ,null);
	        // The row's id is its position, 1 to 4, and onClick switches on that id.
	        view.setId(id);
	        int index = id -1 ;
	        ImageView imageview=(ImageView)view.findViewById(R.id.personal_setting_raw_icon);
	        imageview.setBackgroundResource(iconCach[index]);
	        TextView textView = (TextView)view.findViewById(R.id.personal_setting_raw_desc);
	        textView.setText(getString(title[index]));
	        view.setOnClickListener(this);
	        return view;
	    }
	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    protected int getLayoutId() {
	        return R.layout.tab_more;
	    }

	    @Override
	    public void onClick(View v) {
	        // Rows 1 to 3 have no case here, so tapping them does nothing.
	        switch (v.getId()) {
                // Row 4 is logout; it asks for confirmation first.
                case 4:
                    CCPAlertBuilder alertBuilder = new CCPAlertBuilder(getActivity());
                    alertBuilder.setMessage(R.string.settings_logout_warning_tip)
                            .setPositiveButton(R.string.settings_logout, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The progress view is shown first. The logout runs in a
                                    // Runnable posted to the handler, so it starts after this
                                    // click callback returns.
                                    showConnectionProgress(0, getString(R.string.settings_logout));
                                    getHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            CCPAppManager.doLoginOutAction(getActivity());
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.dialog_cancel_button, null);
                    CCPAlertDialog create = alertBuilder.create();
                    create.show();
                    break;
	        }
	    }
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
	}

	@Override
	protected int getLayoutId() {
		// Returns -1; the activity's content comes from the fragment added in onCreate.
		return -1;
	}

}
