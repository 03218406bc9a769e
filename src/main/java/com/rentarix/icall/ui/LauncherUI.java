package com.rentarix.icall.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.icall.share.ShareUtil;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.LoginPageActivity;
import com.rentarix.icall.consult.activity.PerfectIndividualDataActivity;
import com.rentarix.icall.consult.activity.SearchUI;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.fragment.ConsultUI;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.core.UICallback;
import com.rentarix.icall.dialog.CCPAlertDialog;
import com.rentarix.icall.dialog.CCPProgressDialog;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.sickcase.util.SickCaseFileUtil;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.ui.account.WelcomeView;
import com.rentarix.icall.ui.base.CCPCustomViewPager;
import com.rentarix.icall.ui.base.CCPLauncherUITabView;
import com.rentarix.icall.ui.plugin.whatsnew.WhatsNewUI;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CallUtil;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.qr_code.QrCodeIntent;
import com.umeng.analytics.MobclickAgent;

import java.io.InvalidClassException;
import java.util.HashMap;

/**
 * iCall主页面框架
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LauncherUI extends BaseActivity implements UICallback, HttpResponse {

    /**
     * 是否从注册进入的Intent参数
     */
    public static final String ENTER_FROM_REG = "enter_from_reg";
    /**
     * 日志输出标签
     */
    public static final String TAG = LauncherUI.class.getSimpleName();
    public CCPCustomViewPager mCustomViewPager;

    /**
     * Tab页数量（包括拨号、通讯录、服务、咨询）
     */
    private final int TAB_SIZE = 4;
    /**
     * 广播权限
     */
    public static final String CCP_PERMISSION = "com.rentarix.icall.permission.CCP_MESSAGE";
    private final static int WHAT_ON_UNREAD_THREAD_COUNT = 1;
    private final static int WHAT_SYNC_SUCCESS = 2;
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private static final int TAB_DIAL = 0;
    private static final int TAB_COMMINICATION = 1;
    private static final int TAB_ADDRESS = 2;
    private static final int TAB_CONSULT = 3;

    /**
     * 缓存当前页面Tab
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, Fragment> mTabViewCache = new HashMap<Integer, Fragment>();

    /**
     * 当前页面标签
     */
    protected int mCurrentTab = -1;
    private int mCurrentItemPosition = -1;
    private int mLastItemPosition = 0;
    /**
     * 启动页面是否已经初始化
     */
    private boolean mTabViewInit = false;
    /**
     * 是否从注册进入
     */
    private boolean mLauncherFormReg = false;
    /**
     * 进度
     */
    public CCPProgressDialog mProgressDialog;
    FragmentManager mFragmentManager;
    public LauncherViewPagerAdapter mLauncherViewPagerAdapter;
    public CCPLauncherUITabView mLauncherUITabView;
    private CCPAlertDialog mLogoutDialog;

    public View mLauncherView;
    /**
     * 欢迎页面view更多操作
     */
    public View mTopMoreActionView;
    /**
     * 欢迎页面View顶部新增管理View
     */
    public View mTopNewActionView;
    /**
     * 欢迎页面
     */
    public WelcomeView mWelcomeView;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_ON_UNREAD_THREAD_COUNT:
                if (mLauncherUITabView != null && msg.obj instanceof String) {
                    final String count = (String) msg.obj;
                    // The count arrives as text; parseInt throws on a non-numeric string, which
                    // would crash the main thread.
                    mLauncherUITabView.updateSecondTabUnread(Integer.parseInt(count));
                }
                break;

            case WHAT_SYNC_SUCCESS:
                closedLoadingDialog();
                // syncUserInfo is true when no user or no user id is cached, in which case the
                // user must fill in their details and this screen closes.
                if (syncUserInfo()){
                    /**
                     * 同步完信息,启动user信息填写页面
                     */
                    startActivity(new Intent(LauncherUI.this, PerfectIndividualDataActivity.class));
                    finish();
                }
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected int getLayoutID(){
            return R.layout.empty;
   }

    @Override
    protected void initView(){}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        onInit();
        if (isFinishing()) {
            return;
        }
        showWhatsNewUI();
        SQLiteManager.getInstance();
        SickCaseFileUtil.insertCustomeService(this);
    }

    /**
     * Launcher UI 初始化
     */
    private void launcherInit() {
        launcherUIOnCreate();
        // Without an active registration the user is sent to login and this activity finishes.
        boolean isActive = CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getId(), (Boolean) CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getDefaultValue());
        if (!isActive) {
            Intent intent = new Intent(this, LoginPageActivity.class);
            startActivity(intent);
            finish();
        } else {
            // 如果用户登陆状态
            ClientAuthInfo client = CASApplication.getInstance().getClientAuthInfo();
            // A logged-in state with no auth info is treated as impossible and crashes
            // deliberately.
            if (client == null){
                throw new RuntimeException("ClientAuthInfo is null ");
            }
            String phone = client.getUserid();
            // The loading dialog is closed by the WHAT_SYNC_SUCCESS message when the user info
            // request succeeds, and by onError when it fails.
            showLoadingDialog();
            HttpsConnect2.getInstance().getUserInfoOrPhone(phone, this);
            register(new String[] { "com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE",
                    "com.rentarix.icall.intent.CASIntent.ACTION_ENTERPRISE_INIT",
                    "com.hisun.phone.intent.HisunIntent.ACTION_SERVICE_DESTORY" });
            CCPAppManager.checkClientVersion(this);
            CCPAppManager.startHSCoreService(this);
        }
    }

    private String getUserName() {
        String mUserMobile = CCPPreferences.getSharedPreferences().getString(CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getId(), (String) CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getDefaultValue());
        return mUserMobile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            // Dialogs are dismissed and dropped here so they do not outlive the activity window.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
            mLogoutDialog.dismiss();
            mLogoutDialog = null;
        }
        CallUtil.getInstances().destroy();
    }

    private void launcherUIOnCreate() {
        try {
            CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_FULLY_EXIT, false, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    private void showWhatsNewUI() {
        boolean isSplashShow = CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTINGS_SPLASH_SHOW.getId(), (Boolean) CCPPreferenceSettings.SETTINGS_SPLASH_SHOW.getDefaultValue());
        // When the splash has not been shown yet, the flag is saved as shown and WhatsNewUI
        // replaces this activity, so it appears only once.
        if (!isSplashShow) {
            // 新功能提示
            dispatchResume();
        }
    }

    private void checkFirstUse() {
        boolean isFirstUse = isFirstUse();
        if (isFirstUse) {
            // 第一次使用，清除首次使用标记
            try {
                CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_FIRST_USE, false, true);
            } catch (Exception e) {
            }
        }
    }

    private boolean isFirstUse() {
        boolean isFirstUse = CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTINGS_FIRST_USE.getId(), (Boolean) CCPPreferenceSettings.SETTINGS_FIRST_USE.getDefaultValue());
        return isFirstUse;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        JPushInterface.onResume(this);
        // A set fully-exit flag wins over everything else: it is cleared, a force-deactivate
        // broadcast is sent and the activity finishes before any tab setup.
        if (checkExit()){
            return ;
        }
        MobclickAgent.onResume(this);
        updateLauncherUITabViewUnreadTips();
        // The tab view is null only before the first full setup, so launcherInit and
        // initLauncherUI run once per instance; resetTabViewDesc below would throw if setup had
        // not happened.
        if (mLauncherUITabView == null) {
            launcherInit();
            if (isFinishing()) {
                return;
            }
            initLauncherUI();
        }
        checkFirstUse();
        mLauncherUITabView.resetTabViewDesc();
    }
    /**
     * 检查是否需要加载用户信息
     */
    private boolean syncUserInfo(){
        User user = CASApplication.getInstance().getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getUserId())){
            return true;
        }
        return false;
    }

    public boolean checkExit() {
        // The flag is written false by launcherUIOnCreate on every launcherInit, so it is only
        // true if set elsewhere after this screen was initialised.
        boolean isLogin = CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTINGS_FULLY_EXIT.getId(), false);
        if (isLogin) {
            try {
                CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_FULLY_EXIT, false, true);
                // 退出整个应用效果
                sendBroadcast(new Intent("com.rentarix.icall.intent.CASIntent.ACTION_FORCE_DEACTIVE"), CCP_PERMISSION);
	            this.finish();
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public void restartAPP() {
        Intent todebug = new Intent(this, LauncherUI.class);
        todebug.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(todebug);
        // The current process is killed right after the start request, so the new LauncherUI comes
        // up in a fresh process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 更新Tab页面Unread
     */
    public void updateLauncherUITabViewUnreadTips() {
        ContactService.getInstance().doQureyAllSessionUnreadCount(this);
    }

    /**
     * 跳转到新功能介绍UI
     */
    private void dispatchResume() {
        // 新功能提示
        try {
            CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_SPLASH_SHOW, true, true);
        } catch (Exception e) {
        }
        mLauncherFormReg = getIntent().getBooleanExtra(ENTER_FROM_REG, false);
        final Intent guideIntent = new Intent(this, WhatsNewUI.class);
        guideIntent.putExtra("new_user", true);
        startActivity(guideIntent);
        finish();
    }

    /**
     * 初始化启动页面，在主页面中添加启动Tab页面
     */
    @SuppressLint("InflateParams")
    private void initLauncherUI() {
        if (mWelcomeView != null) {
            mWelcomeView = null;
        }

        if (mLauncherView != null) {
            mLauncherView = null;
            if (mCustomViewPager != null) {
                mCustomViewPager.setAdapter(null);
                mCustomViewPager.setOnPageChangeListener(null);
                mCustomViewPager = null;
            }
            if (mLauncherUITabView != null) {
                mLauncherUITabView.setOnUITabViewClickListener(null);
                mLauncherUITabView.setVisibility(View.VISIBLE);
                mLauncherUITabView = null;
            }
            if (mLauncherViewPagerAdapter != null) {
                mLauncherViewPagerAdapter = null;
            }
        }

        mLauncherView = getLayoutInflater().inflate(R.layout.main_tab, null);
        updateContentView(mLauncherView);
        mTabViewInit = true;

        mCustomViewPager = (CCPCustomViewPager) mLauncherView.findViewById(R.id.pager);
        // With TAB_SIZE 4 the limit is 3, so all four tabs stay alive once created and swiping
        // never tears one down.
        mCustomViewPager.setOffscreenPageLimit(TAB_SIZE - 1);

        if (mLauncherUITabView != null) {
            mLauncherUITabView.setOnUITabViewClickListener(null);
            mLauncherUITabView.setVisibility(View.VISIBLE);
        }
        //顶部Tab
        mLauncherUITabView = (CCPLauncherUITabView) findViewById(R.id.laucher_tab_top);
        mCustomViewPager.setSlideEnabled(true);

        mLauncherViewPagerAdapter = new LauncherViewPagerAdapter(this, mCustomViewPager);
        mLauncherUITabView.setOnUITabViewClickListener(mLauncherViewPagerAdapter);
        ctrlViewTab(mLastItemPosition);

        setActionbarHomeView(R.layout.action_bar_home_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LauncherUI.this, SearchUI.class));
            }
        });

        setActionbarMenuView(R.layout.action_bar_menu_scan, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                QrCodeIntent.getInstances(LauncherUI.this).startActivityForResult();
            }
        });
        setActionbarShow(true);
    }

    private TabFragment initTabViewFragment(int position) {
        TabFragment mFragment = null;
        switch (position) {
        case TAB_DIAL: // 拨号
            mFragment = (TabFragment) Fragment.instantiate(this, CommunicationUI.class.getName(), null);
            break;
        case TAB_COMMINICATION: // 通讯录
            mFragment = (TabFragment) Fragment.instantiate(this, MailListUI.class.getName(), null);
            break;
        case TAB_ADDRESS: // 服务
            mFragment = (TabFragment) Fragment.instantiate(this, ServiceTabUI.class.getName(), null);
            break;
        case TAB_CONSULT: // 咨询
               mFragment = (TabFragment) Fragment.instantiate(this, ConsultUI.class.getName(), null);
            break;
        }
        return mFragment;
    }

    public interface OnDialTabClickListener {
        /**
         * Callback method to be invoked tab click
         * 
         * @param position
         */
        void onTabClick(int position);
    }

    public class LauncherViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, CCPLauncherUITabView.OnUITabViewClickListener {

        private int mClickTabCounts;
        private final ViewPager mViewPager;

        public LauncherViewPagerAdapter(FragmentActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mViewPager = pager;
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            return TAB_SIZE;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called, so tab fragments keep no state across a refresh.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls getItem only when it needs a new page; the pages it
            // shows are kept in mTabViewCache by instantiateItem.
            return initTabViewFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mTabViewCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mLauncherUITabView != null) {
                mLauncherUITabView.doTranslateImageMatrix(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mLauncherUITabView != null) {
                mLauncherUITabView.doChangeTabViewDisplay(position);
                // Both positions are kept in step so a rebuild of the launcher UI reopens the tab
                // last shown.
                mCurrentItemPosition = mLastItemPosition = position;
                updateTitle(position);
            }
        }

        @Override
        public void onTabClick(int index) {
            if (index == mCurrentItemPosition) { //相同Tab下执行各自子类的跳转事件
                TabFragment item = (TabFragment) mTabViewCache.get(index);
                item.onTabFragmentClick();
            } else { //Tab键切换
                mViewPager.setCurrentItem(index);
            }
        }

    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.d(TAG, " onKeyDown");
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && ShareUtil.isShowing()) {
            ShareUtil.dismissShareBoard();
            return true;
        }
        TabFragment mFragment;
        if (mLauncherViewPagerAdapter != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The key is offered to the visible tab fragment; if it returns true, the event stops
            // here and the activity never sees it.
            mFragment = (TabFragment) mTabViewCache.get(mCustomViewPager.getCurrentItem());
            if (mFragment != null && mFragment.onKeyDown(event.getKeyCode(), event)) {
                return true;
            }
        }

        // Back on ACTION_DOWN sends the task to the background instead of finishing the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            retiresTaskToBack();
            return true;
        }
        // Any exception from the default dispatch is logged and the event is reported as unhandled
        // rather than allowed to crash the activity.
        try {
            boolean result = super.dispatchKeyEvent(event);
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "dispatch key event catch exception " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        CASApplication.getInstance().setCoreServiceListener(null);
        if (mWelcomeView != null) {
            mWelcomeView.onPause();
        }
    }

    public void onInit() {
        initWelcomeSelectView(this);
    }

    public boolean initWelcomeSelectView(LauncherUI activity) {
        String mUserMobile = CCPPreferences.getSharedPreferences().getString(CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getId(), (String) CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getDefaultValue());

            // With no stored mobile number the user goes to login and this activity finishes; the
            // method returns true in that case.
            if (TextUtils.isEmpty(mUserMobile)) {
                startActivity(new Intent(this,LoginPageActivity.class));
	            mLogoutDialog = CCPAppManager.createShortCut(activity);
                finish();
                return true;
            }
       

        return false;
    }

    /**
     * 将应用退到后台
     */
    public void retiresTaskToBack() {
        moveTaskToBack(true);
    }

    @Override
    public void showConnectionProgress(int progressStyle, String taskName) {

    }

    @Override
    public void closeConnectionProgress() {

    }

    @Override
    public void notifyProgress(String message, int type) {
        
    }

    @Override
    public void onProcess(Document document) {
        // Only this request key carries the unread session count; the object is forwarded as is
        // and checked for String type in the handler.
        if ("101033".equals(document.getRequestKey())) {
            // The callback may come from a worker thread, so the count goes through the handler to
            // update views on the main thread.
            Message msg = mHandler.obtainMessage(WHAT_ON_UNREAD_THREAD_COUNT);
            msg.obj = document.getObject();
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(String requestKey, Exception ex) {

    }



    @Override
    public void onSuccess(SCRequest response) {
            if(SCRequest.GET_USER_INFO.equals(response.getAddress())){
                User ur = SCParser.parseUserInfo(response.getContent());
                UserSQLManager.getInstance().updateOrInsertUser(ur);
                // The parsed user is stored before the message is sent, so syncUserInfo sees the
                // new record when the handler runs.
                mHandler.sendEmptyMessage(WHAT_SYNC_SUCCESS);
            }

    }

    @Override
    public void onError(String reason) {
        LogUtil.e(LogUtil.getLogUtilsTag(EnterpriseFragment.class), "update consult user data fail, service occur error");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closedLoadingDialog();
            }
        });

    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if ("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE".equals(intent.getAction())) {
            ContactService.getInstance().doQureyAllSessionUnreadCount(this);
        } else if ("com.rentarix.icall.intent.CASIntent.ACTION_ENTERPRISE_INIT".equals(intent.getAction())) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    public void ctrlViewTab(final int which){
        // Calls before the tab view is built, or with a negative index, are ignored.
        if (!mTabViewInit || which < 0) {
            return;
        }

        // An index past the last tab, for example 4 with four tabs, is ignored.
        if (mLauncherViewPagerAdapter != null && which > mLauncherViewPagerAdapter.getCount() - 1) {
            return;
        }
        mCurrentItemPosition = which;
        if (mLauncherUITabView != null) {
            mLauncherUITabView.doChangeTabViewDisplay(mCurrentItemPosition);
        }
        if (mCustomViewPager != null) {
            mCustomViewPager.setCurrentItem(mCurrentItemPosition, false);
        }
        updateTitle(mCurrentItemPosition);
    }

    private void updateTitle(int pos) {
        if (pos < 0) {
            return;
        }
        int resID = -1;
        switch (pos) {
        case 0:
            resID = R.string.main_icall;
            break;
        case 1:
            resID = R.string.main_contact;
            break;
        case 2:
            resID = R.string.main_service;
            break;
        case 3:
            resID = R.string.main_concult;
            break;
        default:
            break;
        }
        // Positions outside 0 to 3 leave resID at -1, and the title stays unchanged.
        if (resID > 0) {
            this.setActionbarTitle(resID);
        }

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the share helper first, before the scan result is
        // handled.
        ShareUtil.setAuthorizeCode(requestCode, resultCode, data);

        switch (requestCode) {
        case SCANNIN_GREQUEST_CODE:
            if (resultCode == RESULT_OK) {
                // Only a successful scan is read; the scanned text is under the "result" key.
                Bundle bundle = data.getExtras();
                // 显示扫描到的内容
                String url = bundle.getString("result");
                QrCodeIntent.getInstances(this).handleResultQrCodeData(url);
            }
            break;
        }
    }
}
