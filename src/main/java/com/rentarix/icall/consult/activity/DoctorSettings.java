/*
 * Lets a doctor pick an online state from three switch positions and saves it on leaving. initView
 * maps the stored online string to an index and keeps it as the starting index. Each tap
 * highlights the chosen icon and label and pulses the icon. Back or home calls updateSettings,
 * which finishes at once if nothing changed and otherwise sends the index to the server. mHandler
 * then either saves the state, broadcasts it and closes, or reports a network failure and closes.
 */
package com.rentarix.icall.consult.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.NetUtil;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.ConsultSwitch;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DoctorSettings extends AbstractActivity implements HttpResponse {
    private List<ImageView> mImageObject = new ArrayList<ImageView>();
    private List<TextView> mTxtObject = new ArrayList<TextView>();
    private List<Integer> mBackgroundObject = new ArrayList<Integer>();
    private List<Integer> mTextColorObject = new ArrayList<Integer>();
    ObjectAnimator scale;

    private ConsultSwitch mConsultSwitch;
    private ImageView mRedView, mGreenView, mYellowView;
    private TextView mRedTView, mGreenTView, mYellowTView;
    private int mIndex = -1;
    private String mOnline, mPhone;
    private int mLastIndex;
    /**
     * The handler is created with the activity on the main thread, so replies from any thread are
     * handled there; both outcomes finish the screen.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateConsultDB();
				ToastUtil.showMessage("设置成功！");
				sendBroadcast(new Intent("com.rentarix.icall.action_update_doctor_ui"));
				break;
			case 1:
				NetUtil.showMsgReqNetFailed();
				break;
			}
			finish();
		}
	};

    @Override
    protected int getLayoutID() {
        return R.layout.activity_consult_setting;
    }
    
    @Override
    protected void bindView() {
    	// initView must run first, since initData stores the views it looks up.
    	setActionbar(R.string.inquiry_setting, true,false);
    	
    	initView();
    	initData();
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			updateSettings();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		updateSettings();
	}

    protected void initView() {
    	cInfo = Global.consultUserInfo();
		// initData still runs after this return, because bindView calls it unconditionally.
		if (cInfo == null) {
			finish();
			return;
		}
    	mPhone = Global.clientInfo().getUserid();
    	mOnline = cInfo.getOnline();
    	// updateSettings sends a request only if a tap moved mIndex away from mLastIndex.
    	mLastIndex = mIndex = getWorkState(mOnline); 
    	
    	mConsultSwitch = (ConsultSwitch) findViewById(R.id.switch_view);
        mRedView = (ImageView) findViewById(R.id.red_image);
        mGreenView = (ImageView) findViewById(R.id.green_image);
        mYellowView = (ImageView) findViewById(R.id.yellow_image);

        mRedTView = (TextView) findViewById(R.id.red_txt);
        mGreenTView = (TextView) findViewById(R.id.green_txt);
        mYellowTView = (TextView) findViewById(R.id.yellow_txt);

        mConsultSwitch.setIndex(mIndex);
        mConsultSwitch.setOnSwitchPressed(new ConsultSwitch.Switch() {
            @Override
            public void onItemClicked(int index) {
                mIndex = index;
                playAnimation(getObject(index));
            }
        });
    }

    /**
     * Four parallel lists indexed 0 to 2; getObject styles position i from entry i of each.
     * Clearing first keeps each at three entries.
     */
    private void initData() {
    	
    	mImageObject.clear();
    	mTxtObject.clear();
    	mBackgroundObject.clear();
    	mTextColorObject.clear();
    	
    	
        mBackgroundObject.add(0, R.drawable.green);
        mBackgroundObject.add(1, R.drawable.red);
        mBackgroundObject.add(2, R.drawable.yellow);

        mTextColorObject.add(0, R.color.color_8ce54d);
        mTextColorObject.add(1, R.color.color_f87684);
        mTextColorObject.add(2, R.color.color_f9aa4d);

        mImageObject.add(0, mRedView);
        mImageObject.add(1, mGreenView);
        mImageObject.add(2, mYellowView);

        mTxtObject.add(0, mRedTView);
        mTxtObject.add(1, mGreenTView);
        mTxtObject.add(2, mYellowTView);
    }

    /**
     * Returns null for an index outside 0..2, which makes playAnimation do nothing.
     */
    private ImageView getObject(int index) {
        ImageView tmp = null;
        for (int i = 0; i < mImageObject.size(); i++) {
            ImageView image = mImageObject.get(i);
            if (i == index) {
                tmp = image;
                image.setBackgroundResource(mBackgroundObject.get(i));
            } else {
                image.setBackgroundResource(R.drawable.gray);
            }
        }
        for (int i = 0; i < mTxtObject.size(); i++) {
            TextView txt = mTxtObject.get(i);
            if (i == index) {
                txt.setTextColor(getResources().getColor(mTextColorObject.get(i)));
            } else {
                txt.setTextColor(getResources().getColor(R.color.color_8d8f91));
            }
        }
        return tmp;
    }

    public void playAnimation(ImageView view) {
        if (view != null) {
        	// Ending the previous animator sets its view to alpha 1, so a quick second tap can't
        	// leave it half faded.
        	if(scale!=null){
        		scale.end();
        	}
            scale = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
            scale.setDuration(500);
            // Four repeats after the first run: five 500 ms fades, 2.5 s in all.
            scale.setRepeatCount(4);
            scale.setRepeatMode(ValueAnimator.RESTART);
            scale.start();
        }
    }

	/**
	 * "Diagnosis" gives 0, "StopDiagnosis" 1, anything else, null or empty included, 2;
	 * getWorkState(int) maps 2 back to "Invisible", so an unknown string is saved as "Invisible".
	 */
	public int getWorkState(String state) {
		int index = 2;
		if(!TextUtils.isEmpty(state)) {
			if ("Diagnosis".equals(state)) {
				index = 0;
			} else if ("StopDiagnosis".equals(state)) {
				index = 1;
			}
		}
		return index;
	}

	public String getWorkState(int index) {
		String state = "Invisible";
		if (index == 0) {
			state = "Diagnosis";
		} else if (index == 1) {
			state = "StopDiagnosis";
		}
		return state;
	}
	
	private void updateSettings() {
		if(mLastIndex != mIndex) {
			if(!TextUtils.isEmpty(mPhone)) {
				// The index goes as a decimal string, e.g. 1 as "1"; returning leaves the screen
				// open until mHandler finishes it. With an empty phone the change is dropped.
				HttpsConnect.getInstance().reqSetOnlineState(""+mIndex, mPhone, this);
				return;
			}
		}
		finish();
	}

	@Override
	public void onSuccess(SCRequest response) {
		try {
			String ret = SCParser.getCode(response.getContent());
			if("success".equals(ret)) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		} catch(Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onError(String message) {
		mHandler.sendEmptyMessage(1);
	}
	
	private ConsultInfo cInfo;
	
	private void updateConsultDB() {
		// E.g. index 0 is stored as "Diagnosis", under the phone number.
		cInfo.setOnline(getWorkState(mIndex));
		SQLiteManager.getInstance().updateConsultUserInfo(Global.getPhoneNum(), cInfo);
	}

}
