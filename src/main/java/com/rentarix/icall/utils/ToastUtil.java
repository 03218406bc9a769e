/*
 * Shows toast messages from any thread by posting the work to a Handler on the main looper. One
 * shared Toast is reused under a lock, so a new message replaces the text and duration of the
 * current one instead of stacking another toast.
 */
package com.rentarix.icall.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rentarix.icall.CASApplication;

/**
 * Toast工具
 *
 */
public class ToastUtil {
	
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whatever thread calls
	 * showMessage.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	
	
	/**
	 * Built lazily on the first message, then only updated; access is guarded by synObj.
	 */
	private static Toast toast = null;
	private static Object synObj = new Object();
	
	
	public static void showMessage(String msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}
	public static void showMessage(int msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final CharSequence msg, final int len){
		
		// Null or empty messages are logged and dropped before anything is posted.
		if(msg == null || msg.equals("")) {
			LogUtil.w("[ToastUtil] response message is null.");
			return ;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						toast = Toast.makeText(CASApplication.getInstance().getApplicationContext(), msg, len);
					}
					toast.show();
				}
			}
		});
	}

	/**
	 * The resource-id overload posts without any emptiness check.
	 */
	public static void showMessage(final int msg, final int len){
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						toast = Toast.makeText(CASApplication.getInstance().getApplicationContext(), msg, len);
					}
					toast.show();
				}
			}
		});
	}
}
