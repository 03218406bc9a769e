/*
 * Routes every UICallback call, from whatever thread the task runs on, into one Handler by message
 * code. The progress dialog, toasts and onUpdateUI therefore run on the main thread in arrival
 * order. Subclasses may post their own codes to getHandler(), and those fall through to
 * handleNotifyMessage. Action bar items are kept in a list that is rebuilt into the menu on each
 * invalidation and dispatched by id. The receiver, the progress dialog and the tone generator are
 * created lazily and released in onDestroy.
 */
package com.rentarix.icall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.hisun.phone.core.voice.Device;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.core.UICallback;
import com.rentarix.icall.dialog.CCPProgressDialog;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.plugin.ActionMenuItem;
import com.rentarix.icall.utils.LogUtil;

import java.util.ArrayList;

/**
 * Base of the app's IM-side screens: support action bar with menu items, task callbacks
 * (UICallback) brought to the main thread and handed to onUpdateUI, broadcast receivers, and
 * sound helpers. getLayoutId() <= 0 means the subclass sets its content itself.
 */
public abstract class CASActivity extends ActionBarActivity implements UICallback, DialogInterface.OnCancelListener {

	// the codes WrapperActivity uses for the same messages
	private static final int WHAT_SHOW_PROGRESS = 4123;
	/**
	 * A subclass's own codes sent to getHandler() must differ from these five; otherwise they are
	 * handled here and never reach handleNotifyMessage.
	 */
	private static final int WHAT_CLOSE_PROGRESS = 259;
	private static final int WHAT_NOTIFY_PROGRESS = 4124;
	private static final int WHAT_PROCESS = 256;
	private static final int WHAT_ERROR = 4172;

	/**
	 * Return 0 or less to skip setContentView in onCreate.
	 */
	protected abstract int getLayoutId();

	protected abstract void onUpdateUI(Document document) throws Exception;

	private CCPProgressDialog mProgressDialog;
	private MenuItem.OnMenuItemClickListener mBackMenuListener;
	/**
	 * Holds one item per id, kept in the order the menu shows them.
	 */
	private final ArrayList<ActionMenuItem> mActionMenuItems = new ArrayList<ActionMenuItem>();
	private BroadcastReceiver mReceiver;
	private ToneGenerator mToneGenerator;
	private Vibrator mVibrator;
	private boolean mNewMessageMute = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so every case below runs on the UI thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SHOW_PROGRESS:
				// Any open dialog is closed first, so only one exists at a time. arg1 carries
				// progressStyle and obj the task name. The dialog is cancelable and reports
				// cancels to onCancel.
				closeProgress();
				mProgressDialog = CCPProgressDialog.showCCPProgressDialog(CASActivity.this, (String) msg.obj,
						true, msg.arg1, CASActivity.this);
				break;
			case WHAT_CLOSE_PROGRESS:
				closeProgress();
				break;
			case WHAT_NOTIFY_PROGRESS:
				// Ignored when no dialog is showing. A null text or a progress of -1 keeps the
				// current value; for example, notifyProgress(null, 40) only moves the bar to 40.
				if (mProgressDialog != null) {
					if (msg.obj != null) {
						mProgressDialog.setMessage((String) msg.obj);
					}
					if (msg.arg1 != -1) {
						mProgressDialog.setProgress(msg.arg1);
					}
				}
				break;
			case WHAT_PROCESS:
				// This case leaves the progress dialog open; closeConnectionProgress closes it.
				Document document = (Document) msg.obj;
				if (document == null) {
					break;
				}
				try {
					// A null or non-success code shows the description, or a fixed message when it
					// is empty, instead of calling onUpdateUI.
					if (!Document.SUCCESS_CODE.equals(document.getRespCode())) {
						String desc = document.getRespDesc();
						Toast.makeText(CASActivity.this, TextUtils.isEmpty(desc) ? "无法连接服务器，请稍后重试!" : desc,
								Toast.LENGTH_SHORT).show();
					} else {
						onUpdateUI(document);
					}
				} catch (Exception e) {
					// An exception thrown out of handleMessage on the main thread would end the
					// app, so it is logged here instead.
					LogUtil.e(LogUtil.getLogUtilsTag(CASActivity.this.getClass()), "update ui fail " + e);
				}
				break;
			case WHAT_ERROR:
				closeProgress();
				// The same fixed message is shown whatever exception came with the error.
				Toast.makeText(CASActivity.this, "无法连接服务器，请稍后重试!", Toast.LENGTH_SHORT).show();
				break;
			default:
				handleNotifyMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLayoutId() > 0) {
			setContentView(getLayoutId());
		}
		// Every screen gets the up arrow. A subclass turns it off by calling
		// setDisplayHomeAsUpEnabled(false) after super.onCreate.
		setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeProgress();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		stopTone();
	}

	private void closeProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	// ---- UICallback: called from any thread, handled on the main thread ----

	@Override
	public void showConnectionProgress(int progressStyle, String taskName) {
		// progressStyle travels in arg1 and taskName in obj, which is how the handler reads them.
		mHandler.obtainMessage(WHAT_SHOW_PROGRESS, progressStyle, 0, taskName).sendToTarget();
	}

	@Override
	public void closeConnectionProgress() {
		mHandler.sendEmptyMessage(WHAT_CLOSE_PROGRESS);
	}

	@Override
	public void notifyProgress(String msg, int progress) {
		mHandler.obtainMessage(WHAT_NOTIFY_PROGRESS, progress, 0, msg).sendToTarget();
	}

	@Override
	public void onProcess(Document document) {
		mHandler.obtainMessage(WHAT_PROCESS, document).sendToTarget();
	}

	@Override
	public void onError(String requestKey, Exception e) {
		LogUtil.e(LogUtil.getLogUtilsTag(getClass()), "request " + requestKey + " fail " + e);
		// The exception travels as obj; the handler shows the same message for any error.
		mHandler.obtainMessage(WHAT_ERROR, e).sendToTarget();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	protected static String getLogUtilsTag(Class<?> clazz) {
		return LogUtil.getLogUtilsTag(clazz);
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Messages sent to getHandler() with a code of the subclass's own.
	 */
	protected void handleNotifyMessage(Message msg) {
	}

	// ---- action bar ----

	public void setActionBarTitle(int resId) {
		setActionBarTitle(getString(resId));
	}

	public void setActionBarTitle(CharSequence title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	public void setActionBarIcon(int resId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setIcon(resId);
		}
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	public void setDisplayShowHomeEnalbed(boolean enabled) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(enabled);
		}
	}

	/**
	 * What the action bar's back (home) button does; without a listener it closes the screen.
	 */
	public void setOnBackMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
		mBackMenuListener = listener;
	}

	public void setActionMenuItem(int id, String title, MenuItem.OnMenuItemClickListener listener,
			ActionMenuItem.ActionType type) {
		// An icon of 0 means none, because onCreateOptionsMenu sets only icons above 0.
		putActionMenuItem(new ActionMenuItem(id, title, 0, listener, type));
	}

	public void setActionMenuItem(int id, int titleRes, int iconRes, MenuItem.OnMenuItemClickListener listener) {
		putActionMenuItem(new ActionMenuItem(id, getString(titleRes), iconRes, listener,
				ActionMenuItem.ActionType.ACTION_TYPE_ICON));
	}

	private void putActionMenuItem(ActionMenuItem item) {
		// An item with the same id is removed before the add, so a replaced item moves to the end
		// of the menu.
		for (int i = 0; i < mActionMenuItems.size(); i++) {
			if (mActionMenuItems.get(i).id == item.id) {
				mActionMenuItems.remove(i);
				break;
			}
		}
		mActionMenuItems.add(item);
		// Makes the framework call onCreateOptionsMenu again, which rebuilds the menu from the
		// list.
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (ActionMenuItem item : mActionMenuItems) {
			MenuItem menuItem = menu.add(Menu.NONE, item.id, Menu.NONE, item.title);
			if (item.iconRes > 0) {
				menuItem.setIcon(item.iconRes);
			}
			// Every item is forced into the bar, so several items compete for its width.
			MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is always consumed: the listener runs if set, else the screen finishes, and either
		// way true is returned.
		if (item.getItemId() == android.R.id.home) {
			if (mBackMenuListener != null) {
				mBackMenuListener.onMenuItemClick(item);
			} else {
				finish();
			}
			return true;
		}
		for (ActionMenuItem actionItem : mActionMenuItems) {
			// Only the first item with this id and a listener handles the click, and its return
			// value becomes the result. Unmatched ids go to the superclass.
			if (actionItem.id == item.getItemId() && actionItem.listener != null) {
				return actionItem.listener.onMenuItemClick(item);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	// ---- broadcasts ----

	/**
	 * Listens for the given actions until the screen is destroyed; they arrive in
	 * onReceiveBroadcast.
	 */
	protected void registerReceiver(String[] actions) {
		IntentFilter filter = new IntentFilter();
		// actions must not be null. Empty and repeated actions are skipped.
		for (String action : actions) {
			if (!TextUtils.isEmpty(action) && !filter.hasAction(action)) {
				filter.addAction(action);
			}
		}
		// Any earlier receiver is removed first, so a second call replaces the actions instead of
		// adding to them.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveBroadcast(context, intent);
			}
		};
		// From API 33 the not-exported flag keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	protected void onReceiveBroadcast(Context context, Intent intent) {
	}

	// ---- device, keyboard and sound ----

	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Nothing happens when no view has focus, because the window token comes from the focused
		// view.
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Synchronized so that calls from several threads create the Vibrator only once.
	 */
	public synchronized void vibrate(long milliseconds) {
		if (mVibrator == null) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (mVibrator != null) {
			mVibrator.vibrate(milliseconds);
		}
	}

	protected Device getDeviceHelper() {
		return RLVoiceHelper.getInstance().getDevice();
	}

	protected boolean checkeDeviceHelper() {
		return getDeviceHelper() != null;
	}

	/**
	 * Plays a ToneGenerator tone (e.g. 24 = TONE_PROP_BEEP) for durationMs.
	 */
	public void playTone(int tone, int durationMs) {
		try {
			if (mToneGenerator == null) {
				// Created once on the music stream at half the maximum volume, then reused until
				// stopTone releases it.
				mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
			}
			mToneGenerator.startTone(tone, durationMs);
		} catch (RuntimeException e) {
			LogUtil.e("play tone fail " + e.getMessage());
		}
	}

	public void stopTone() {
		if (mToneGenerator != null) {
			mToneGenerator.stopTone();
			// Released and set to null, so the next playTone creates a new generator.
			mToneGenerator.release();
			mToneGenerator = null;
		}
	}

	/**
	 * Whether new messages of this screen's chat come without sound.
	 */
	public void setNewMessageMute(boolean mute) {
		mNewMessageMute = mute;
	}

	/**
	 * Voice plays through the earpiece (true) or the loudspeaker (false).
	 */
	public void setVoiceEarpiece(boolean earpiece) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			// The flag is inverted: the earpiece means speakerphone off.
			audioManager.setSpeakerphoneOn(!earpiece);
		}
	}
}
