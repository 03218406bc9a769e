package com.rentarix.icall.ui.account;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox; when a new message carries a verification code (4 to 6 digits), hands
 * the code to the listener on the handler's thread.
 */
public class AuthCodeContentObserver extends ContentObserver {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private Context mContext;
	private Handler mHandler;
	private OnAuthCodeListener mListener;
	/** Messages older than the observer are not read. */
	private long mStartTime = System.currentTimeMillis();
	private String mLastCode;

	public interface OnAuthCodeListener {
		void onAuthCode(String authCode);
	}

	public AuthCodeContentObserver(Context context, Handler handler, OnAuthCodeListener listener) {
		super(handler);
		mContext = context;
		mHandler = handler;
		mListener = listener;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		final String code = readNewestCode();
		if (code == null || code.equals(mLastCode) || mListener == null) {
			return;
		}
		mLastCode = code;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onAuthCode(code);
			}
		});
	}

	private String readNewestCode() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(SMS_INBOX,
					new String[] { "body", "date" }, "date >= ?",
					new String[] { String.valueOf(mStartTime) }, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					Matcher m = CODE.matcher(body);
					if (m.find()) {
						return m.group(1);
					}
				}
			}
		} catch (Exception e) {
			// no permission to read SMS, or no SMS provider: the code is typed by hand
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
