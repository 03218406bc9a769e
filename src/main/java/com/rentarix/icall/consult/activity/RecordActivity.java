/*
 * Records a voice clip started and stopped with one button, and returns the file path to the
 * caller. A one-second Timer posts ticks to mUpdateHandler, which counts them, shows the remaining
 * seconds near the end, and ends the recording on its own when the count runs out. RecordUtil
 * records the clip and reports volume through mVolumeChange, which picks one of five level icons.
 * Every exit calls stopTimer, which can run more than once. Where a path is returned, it must be
 * packaged while mRecordManager is still set.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.util.RecordUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends AbstractActivity implements
		View.OnClickListener {

	/**
	 * This class only ever assigns NORMAL and START.
	 */
	public static enum State {
		NORMAL, START, STOP, PLAY, COMPLETE;
	};

	/**
	 * Ticks, not minutes: the first tick arrives at once with count 1 (left 60), and count 61
	 * reaches left 0 about 60 seconds after start; the warning appears once left is 10 or less.
	 */
	private final int MAX_MINUTE = 61;
	private final int MIN_MINUTE = 10;

	/**
	 * 图像描述:音量图标、开始录音/结束录音 图标控件
	 */
	private ImageView mVolumeIv, mRecordStartBt;
	/**
	 * 图像描述:录音计时控件
	 */
	private Chronometer mRecordTimeC;
	/**
	 * 功能描述:录音管理
	 */
	private RecordUtil mRecordManager;
	/**
	 * 图像描述:按钮上面的说明文字、剩余时间提示
	 */
	private TextView mRecordText, mWarmingTimeTv, mWarmingTimeTipTv;

	private State mRecordState = State.NORMAL;

	/**
	 * Created with the activity, cancelled and nulled by stopTimer, and created again by
	 * startTimer if needed.
	 */
	private Timer mTimer = new Timer();
	private int mCountDownTime = 0;
	/**
	 * Read from the "index" extra (default 0) and passed to RecordUtil.start as a string.
	 */
	private int mIndex = -1;

	/**
	 * @see com.rentarix.icall.consult.util.RecordUtil.RecordCallback
	 */
	private RecordUtil.RecordCallback mVolumeChange = new RecordUtil.RecordCallback() {
		@Override
		public void onVolumeChange(int volume) {
			// Example: a volume of 22 fails the first test and passes the second, so volume_3 is
			// shown; a negative volume leaves the icon as it is.
			if (volume > 25) {
				mVolumeIv.setBackgroundResource(R.drawable.volume_4);
			} else if (volume > 20) {
				mVolumeIv.setBackgroundResource(R.drawable.volume_3);
			} else if (volume > 15) {
				mVolumeIv.setBackgroundResource(R.drawable.volume_2);
			} else if (volume > 10) {
				mVolumeIv.setBackgroundResource(R.drawable.volume_1);
			} else if (volume >= 0) {
				mVolumeIv.setBackgroundResource(R.drawable.volume_0);
			}

		}
	};

	private final int WHAT_UPDATE_TIME = 0;

	private Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_TIME:
				// Example: on the 51st tick, left = 61 - 51 = 10, so the countdown "10" becomes
				// visible.
				mCountDownTime++;
				int leftTime = MAX_MINUTE - mCountDownTime;
				if (leftTime <= MIN_MINUTE) {
					mWarmingTimeTv.setVisibility(View.VISIBLE);
					mWarmingTimeTipTv.setVisibility(View.VISIBLE);
					mWarmingTimeTv.setText("" + leftTime);
				} else {
					mWarmingTimeTv.setVisibility(View.GONE);
					mWarmingTimeTipTv.setVisibility(View.GONE);
					mWarmingTimeTv.setText("");
				}
				if (leftTime == 0) {
					// The result is packaged before stopTimer, because stopTimer nulls
					// mRecordManager and packagedData reads the file path from it.
					setResult(RESULT_OK, packagedData());
					stopTimer();
					finish();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutID() {
		return R.layout.activity_record;
	}

	@Override
	protected void bindView() {
		setActionbar(false);
		initView();
		mIndex = getIntent().getIntExtra("index", 0);
	}

	private void initView() {
		mRecordState = State.NORMAL;
		mRecordText = (TextView) findViewById(R.id.record_center_txt);
		mWarmingTimeTv = (TextView) findViewById(R.id.record_warming_time);
		mWarmingTimeTipTv = (TextView) findViewById(R.id.record_warming_time_tip);
		mRecordTimeC = (Chronometer) findViewById(R.id.record_timer);
		mVolumeIv = (ImageView) findViewById(R.id.record_volume);
		mRecordStartBt = (ImageView) findViewById(R.id.record_bt_center);
		mRecordStartBt.setOnClickListener(this);

		mWarmingTimeTv.setText("0");
		mWarmingTimeTv.setVisibility(View.INVISIBLE);
		mWarmingTimeTipTv.setVisibility(View.INVISIBLE);

		mVolumeIv.setBackgroundResource(R.drawable.volume_0);

		// The chronometer stays hidden until startTimer sets its base and shows it.
		mRecordTimeC.stop();
		mRecordTimeC.setVisibility(View.INVISIBLE);
		mRecordManager = RecordUtil.getInstance(this);
	}

	/**
	 * 功能描述:点击播放停止按钮时 更改按钮的视图状态
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_bt_center:
			updateButtonState();
			break;
		}
	}

	/**
	 * 功能描述:更新按钮状态
	 */
	private void updateButtonState() {

		if (mRecordManager != null) {
			// The button toggles: from NORMAL it starts recording; from any other state it returns
			// the path, stops and closes.
			if (mRecordState == State.NORMAL) {
				mRecordText.setText(R.string.str_finish_to);
				mRecordManager.start(mVolumeChange, "" + mIndex);
				mRecordState = State.START;
				mRecordStartBt.setBackgroundResource(R.drawable.record_stop_selector);
				startTimer();
			} else {
				mRecordText.setText(R.string.str_begin_to);
				setResult(RESULT_OK, packagedData());
				mRecordManager.stop();
				mRecordState = State.NORMAL;
				mRecordStartBt.setBackgroundResource(R.drawable.record_start_selector);
				stopTimer();
				finish();
			}
		}
	}

	/**
	 * 功能描述:开始 计时和倒计时
	 */
	public void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// Zero delay with a 1000 ms period, so the first countdown tick fires as soon as recording
		// starts.
		mTimer.schedule(new TimerTask() {
			public void run() {
				mUpdateHandler.sendEmptyMessage(WHAT_UPDATE_TIME);
			}
		}, 0, 1000);
		// Setting the base to now makes the visible timer count up from 0:00.
		mRecordTimeC.setBase(SystemClock.elapsedRealtime());
		mRecordTimeC.setVisibility(View.VISIBLE);
		mRecordTimeC.start();
	}

	/**
	 * 功能描述:停止 计时和倒计时
	 */
	public void stopTimer() {
		mCountDownTime = 1;
		mRecordTimeC.stop();

		// The null check lets stopTimer run again from onBackPressed or onDestroy after an earlier
		// stop.
		if (mRecordManager != null) {
			mRecordManager.stop();
			mRecordManager = null;
		}
		mRecordTimeC.setVisibility(View.INVISIBLE);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * The path goes under the "path" key; this needs mRecordManager to be non-null, so it is
	 * called only before stopTimer.
	 */
	public Intent packagedData() {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("path", mRecordManager.getFilePath());
		data.putExtras(bundle);

		return data;
	}

	@Override
	public void onBackPressed() {
		// Back leaves without a path, and also stops the recorder and the timer.
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		stopTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the recording and ticks when the screen is destroyed by any other route.
		stopTimer();
	}
}
