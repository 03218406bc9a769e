/*
 * Shows the user's medical records in a pull-to-refresh list, with a sliding menu that offers five
 * ways to start a new upload and a confirm dialog for deleting a record. querySickDocument fetches
 * the list by the user's phone number. It runs on every resume, on a pull-down, on the registered
 * update broadcast, and after a successful delete. Network callbacks hand their results to the UI
 * by posting message codes to mHandler, which updates the adapter, the dialogs and the refresh
 * header. Deletion is a two-step path: onCaseMoreClick stores the record in mRecord and opens the
 * dialog, and the dialog's submit callback then runs deleteSickDocument on that stored record.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.MedicalRecord;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.plugin.record_clamp.AdapterRecordClamp;
import com.rentarix.icall.consult.plugin.record_clamp.RecordClampView;
import com.rentarix.icall.consult.pullrefresh.base.PullToRefreshBase;
import com.rentarix.icall.consult.util.PullRefreshTimeUpdateUtil;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.consult.view.PhotoChooseDialog;
import com.rentarix.icall.consult.view.SlidingMenu;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的病例
 */
public class RecordClampActivity extends AbstractActivity implements View.OnClickListener, AdapterRecordClamp.IRecordClampCallback, PhotoChooseDialog.IPhotoChooseDialogCallback {

    public static final String TAG = "RecordClampActivity";

    /**
     * Message codes for mHandler, all offset from one base so they stay distinct; handleMessage
     * maps each one to a UI step.
     */
    private static final int PATIENT_INTENT_WHAT = 0x900001;
    private static final int CUSTOMPROGRESSDIALOG_WHAT = PATIENT_INTENT_WHAT + 2;
    private static final int STOPPROGRESSDIALOG = PATIENT_INTENT_WHAT + 3;
    private static final int QUERYDOCTORDOCUMENT = PATIENT_INTENT_WHAT + 4;


    /**
     * Starts empty so the adapter has a list before the first response; each successful query
     * replaces it as a whole, and it reaches the adapter on PATIENT_INTENT_WHAT.
     */
    private List<MedicalRecord> patientRecords = new ArrayList<MedicalRecord>();
    // 控件声明区域
    private RecordClampView mRefreshView;
    private ListView mListView;
    private AdapterRecordClamp mAdapter;
    private LinearLayout mLinearLayout;
    private CustomProgressDialog customProgressDialog = null;
    /**
     * Record picked for deletion; onCaseMoreClick sets it, and deleteSickDocument reads it once
     * the dialog is confirmed.
     */
    private MedicalRecord mRecord;
    /**
     * Assigned in init; onResume and onKeyDown call it without a null check, while onClick checks
     * for null.
     */
    public SlidingMenu slidingMenu;
    private HttpsConnect req = HttpsConnect.getInstance();

    @Override
    protected int getLayoutID() {
        return R.layout.consult_dossier;
    }

    @Override
    protected void bindView() {
        setActionbar(R.string.dossier, true, false);

        init();
        // handleIntent answers this action by querying the list again, so other screens can force
        // a refresh.
        registerActions("com.rentarix.icall.action_update_sicklist");
    }

    // 新建按钮，点击展开或收起侧滑菜单
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A styled TextView serves as the menu item's action view. Its width is 50dp converted to
        // pixels, so on a screen with density 2.0 it is 100px wide.
        TextView textView = new TextView(this);
        textView.setText(R.string.new_construction);
        textView.setTextSize(17);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics()),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slidingMenu.OpenClose();
            }
        });
        // The title stays empty because the action view supplies the visible label; tapping that
        // label toggles the sliding menu instead of reaching onOptionsItemSelected.
        MenuItem menuItem = menu.add(0, 1, 0, "");
        MenuItemCompat.setActionView(menuItem, textView);
        MenuItemCompat.setShowAsAction(menuItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity, but the item still goes to super, so the return
        // value is whatever super reports.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void init() {
        mRefreshView = new RecordClampView(this);
        // Pull-up and scroll loading are off, so only a pull-down reaches querySickDocument
        // through the listener below.
        mRefreshView.setPullLoadEnabled(false);
        mRefreshView.setScrollLoadEnabled(false);

        mListView = mRefreshView.getRefreshableView();
        mLinearLayout = (LinearLayout) findViewById(R.id.sliding_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The refresh view is created in code and fills the sliding_view container.
        mLinearLayout.addView(mRefreshView, params);
        // The five sliding-menu entries all route to onClick, which tells them apart by view id.
        findViewById(R.id.pat_photograph).setOnClickListener(this);
        findViewById(R.id.pat_photo).setOnClickListener(this);
        findViewById(R.id.pat_camera).setOnClickListener(this);
        findViewById(R.id.pat_text).setOnClickListener(this);
        findViewById(R.id.pat_record).setOnClickListener(this);
        this.slidingMenu = (SlidingMenu)this.findViewById(R.id.slidingMenu);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                querySickDocument();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mAdapter = new AdapterRecordClamp(this);


        // The empty view's button opens the upload screen with no "photo" extra, unlike the menu
        // entries.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_patient_record, null);
        emptyView.findViewById(R.id.patient_record_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordClampActivity.this, PatientCasesUploadActivity.class);
                startActivity(intent);
            }
        });
        mAdapter.setEmptyView(emptyView);
        mAdapter.setDatas(patientRecords);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mOnScrollListener);
        // Starts a pull-down refresh from code, so the header shows progress while the first load
        // runs.
        mRefreshView.doPullRefreshing(true, 500);

        mAdapter.setIRecordClampCallback(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean falg = false;

        // Back closes the sliding menu if it is open and otherwise finishes; either way the event
        // is consumed by returning true, and other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.slidingMenu.isOpen()) {
                this.slidingMenu.OpenClose();
            } else {
                this.finish();
            }

            falg = true;
        } else {
            falg = super.onKeyDown(keyCode, event);
        }

        return falg;
    }

    @Override
    public void onClick(View v) {
        // Every menu entry opens PatientCasesUploadActivity, with a "photo" extra naming the media
        // kind: camera, photo, video, text or audio.
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.pat_photograph:
                mIntent.setClass(this, PatientCasesUploadActivity.class);
                mIntent.putExtra("photo", "camera");
                startActivity(mIntent);
                break;

            case R.id.pat_photo:

                mIntent.setClass(this, PatientCasesUploadActivity.class);
                mIntent.putExtra("photo", "photo");
                startActivity(mIntent);
                break;

            case R.id.pat_camera:

                mIntent.setClass(this, PatientCasesUploadActivity.class);
                mIntent.putExtra("photo", "video");
                startActivity(mIntent);
                break;

            case R.id.pat_text:
                mIntent.setClass(this, PatientCasesUploadActivity.class);
                mIntent.putExtra("photo", "text");
                startActivity(mIntent);
                break;

            case R.id.pat_record:
                mIntent.setClass(this, PatientCasesUploadActivity.class);
                mIntent.putExtra("photo", "audio");
                startActivity(mIntent);
                break;
            default:
                break;
        }
        // After any click the menu is toggled, so it closes once a choice has been made.
        if (this.slidingMenu != null) {
            this.slidingMenu.OpenClose();
        }
    }

    @Override
    public void onCaseMoreClick(MedicalRecord record) {
        stopDialog();
        if (record != null) {
            this.mRecord = record;
            startDialog(getString(R.string.doctor_record_title2), getString(R.string.safe_device_del), R.color.choose_dialog_txt_crimson);
        }
    }

    @Override
    protected void onResume() {
        // 每次进入病例页面，都显示新建的列表
        this.slidingMenu.closeAll();
        // Closes the menu and reloads on every resume, so a record added on the upload screen
        // shows up when the user returns.
        querySickDocument();
        super.onResume();
    }

    public void querySickDocument() {
        String mobile = Global.getPhoneNum();
        // With no phone number nothing is requested and nothing is posted, so a running pull
        // refresh is not ended along this path.
        if(!TextUtils.isEmpty(mobile)) {
            req.querySickDocumentList(mobile, new HttpResponse() {
                @Override
                public void onSuccess(SCRequest request) {
                    LogUtil.i(TAG, "get data success:" + request + "\n" + request.getContent());
                    try {
                        // A parse failure goes through this.onError, which still posts
                        // STOPPROGRESSDIALOG, so the refresh header and spinner end either way.
                        patientRecords = SCParser.getMedicalRecord(request.getContent());
                        mHandler.sendEmptyMessage(PATIENT_INTENT_WHAT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.onError(e.toString());
                    }

                }

                @Override
                public void onError(String reason) {
                    mHandler.sendEmptyMessage(STOPPROGRESSDIALOG);
                }
            });
        } else  {
            LogUtil.i(TAG ,"mPatient.getPhone() null");
        }
    }




    private void deleteSickDocument() {
        // Without a stored record or document id nothing happens, not even the progress dialog.
        if(this.mRecord != null && !TextUtils.isEmpty(this.mRecord.getDocumentID())) {
            startProgressDialog();
            req.deleteSickDocument(this.mRecord.getDocumentID(), new HttpResponse() {
                @Override
                public void onSuccess(SCRequest request) {
                    LogUtil.i(TAG, "get data success:" + request + "\n" + request.getContent());

                    try {
                        String ret = SCParser.getCode(request.getContent());
                        // Only the exact code "success" leads to a reload. Any other code goes to
                        // the error toast, and so does a null code, which throws here and lands in
                        // the catch below.
                        if (ret.equals("success")) {
                            mHandler.sendEmptyMessage(QUERYDOCTORDOCUMENT);
                        } else {
                            mHandler.sendEmptyMessage(CUSTOMPROGRESSDIALOG_WHAT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(CUSTOMPROGRESSDIALOG_WHAT);
                    }

                }

                @Override
                public void onError(String reason) {
                    mHandler.sendEmptyMessage(CUSTOMPROGRESSDIALOG_WHAT);
                    LogUtil.e(TAG, reason);
                }
            });
        }
    }



    @Override
    public void onDoctorPhotoSubmit(String hint) {
        stopProgressDialog();
        deleteSickDocument();
    }

    /**
     * A new dialog is built on every startDialog call, and this field only holds the latest one.
     */
    private PhotoChooseDialog mChooseDialog;

    /**
     * 结束下拉刷新并关闭进度框
     */
    private void stopProgressDialog() {
        // Besides closing the dialog, this always ends the pull refresh. The dialog is nulled only
        // if it was showing, so startProgressDialog builds a new one next time.
        if (mRefreshView != null) {
            mRefreshView.onPullDownRefreshComplete();
        }
        if (this.customProgressDialog != null && this.customProgressDialog.isShowing()) {
            this.customProgressDialog.dismiss();
            this.customProgressDialog = null;
        }
    }

    /**
     * 开始进度框
     */
    private void startProgressDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = CustomProgressDialog.createDialog(this);
        }
        customProgressDialog.show();
    }

    private void startDialog(String mRecordTitle, String mSavePhotoMsg, int color) {
        mChooseDialog = new PhotoChooseDialog(this, this);
        mChooseDialog.setIPhotoChooseDialogCallback(this);
        mChooseDialog.setDoctorTitle(mRecordTitle);
        mChooseDialog.setDoctorPhotoSubmitText(mSavePhotoMsg);
        // color is a resource id and is resolved to a colour value here.
        mChooseDialog.setDoctorPhotoSubmitColor(getResources().getColor(color));
        mChooseDialog.show();
    }

    private void stopDialog() {
        if (mChooseDialog != null && mChooseDialog.isShowing()) {
            mChooseDialog.dismiss();
        }
    }

    @Override
    protected void handleIntent(Context context, Intent intent) {
        if("com.rentarix.icall.action_update_sicklist".equals(intent.getAction())) {
            querySickDocument();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses both dialogs so none outlives the activity, and drops the choose dialog
        // reference.
        super.onDestroy();
        stopProgressDialog();
        stopDialog();
        this.mChooseDialog = null;
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, and
     * network callbacks post here instead of touching views. Whatever the code,
     * overPullDownRefresh runs after the switch. CUSTOMPROGRESSDIALOG_WHAT re-posts
     * STOPPROGRESSDIALOG, so the dialog is closed on a second pass, after the toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOPPROGRESSDIALOG:
                    stopProgressDialog();
                    break;
                case PATIENT_INTENT_WHAT:
                    mRefreshView.onPullDownRefreshComplete();
                    mAdapter.setDatas(patientRecords);
                    break;
                case QUERYDOCTORDOCUMENT:
                    stopDialog();
                    stopProgressDialog();
                    querySickDocument();
                    break;
                case CUSTOMPROGRESSDIALOG_WHAT:
                    mHandler.sendEmptyMessage(STOPPROGRESSDIALOG);
                    ToastUtil.showMessage(R.string.doctor_dossier_error, 1);
                    break;
                default:
                    break;
            }

            overPullDownRefresh();
        }
    };
    /**
     * 结束刷新
     */
    private void overPullDownRefresh() {
        mRefreshView.onPullDownRefreshComplete();
        // Records the refresh time under the MY_PATIENT_ON_HOSPITAL key for the header's
        // last-update label.
        PullRefreshTimeUpdateUtil.setLastUpdateTime(CCPPreferenceSettings.MY_PATIENT_ON_HOSPITAL, mRefreshView);
    }

    /**
     * 实现ListView滚动监听
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Only the idle state clears the adapter's scroll flag; touch scrolling and flinging
            // both set it.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mAdapter != null) {
                    mAdapter.setIsScroll(false);
                }
            } else {
                if (mAdapter != null) {
                    mAdapter.setIsScroll(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            System.out.println("***firstParamInt:" + firstVisibleItem + "");
            System.out.println("***visibleItemCount:" + visibleItemCount + "");
            System.out.println("***totalItemCount:" + totalItemCount + "");
        }
    };


}
