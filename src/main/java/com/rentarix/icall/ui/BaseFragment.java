/*
 * Gives the app's fragments a shared lifecycle: onCreateView inflates the layout once per view,
 * and onDestroyView drops it so the next creation inflates again. Task callbacks may arrive on any
 * thread. Each one is posted to a main-looper Handler before it touches the progress dialog or
 * calls onUpdateUI, and failed responses become a toast instead. At most one broadcast receiver is
 * registered on the host activity at a time, and onDestroy removes it together with the dialog.
 */
package com.rentarix.icall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentarix.icall.consult.pullrefresh.base.PullToRefreshBase;
import com.rentarix.icall.consult.util.PullRefreshTimeUpdateUtil;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.UICallback;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.ToastUtil;

/**
 * Base of the app's fragments. The view is the layout of getFragment() or getLayoutId() (or
 * mFragmentView when a subclass inflates it first); initView() runs once it exists. Task results
 * (UICallback) come to onUpdateUI on the main thread; broadcasts registered with
 * registerReceiver come to handleReceiver.
 */
public abstract class BaseFragment extends Fragment implements UICallback {

	protected View mFragmentView;

	/**
	 * Bound to the main looper, so runnables posted from worker-thread callbacks run on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BroadcastReceiver mReceiver;
	private CustomProgressDialog mProgressDialog;

	/**
	 * The fragment's layout; -1 for none.
	 */
	protected int getLayoutId() {
		return -1;
	}

	/**
	 * The fragment's layout, for fragments that name it so; defaults to getLayoutId().
	 */
	protected int getFragment() {
		return getLayoutId();
	}

	/**
	 * Called once the view exists, from onCreateView.
	 */
	protected void initView() {
	}

	protected void onUpdateUI(Document document) throws Exception {
	}

	/**
	 * Whether the fragment's list refreshes by pulling down.
	 */
	public boolean isDownPullRefresh() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If a subclass set mFragmentView before this runs, inflation is skipped. A layout id of 0
		// or less, such as the default -1, inflates nothing, so null is returned and initView is
		// not called. attachToRoot is false because the fragment manager adds the view itself.
		if (mFragmentView == null && getFragment() > 0) {
			mFragmentView = inflater.inflate(getFragment(), container, false);
		}
		if (mFragmentView != null) {
			initView();
		}
		return mFragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that when the view is recreated, for example after a back-stack return, a
		// fresh layout is inflated and findViewById cannot reach views of the old one.
		mFragmentView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopProgressDialog();
		// The receiver is registered on the activity, so it can only be unregistered there.
		// Without an activity, only the reference is dropped.
		if (mReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		mReceiver = null;
	}

	public View findViewById(int id) {
		// Before onCreateView returns, getView() is still null, so the held view lets initView
		// look up its views.
		View view = mFragmentView != null ? mFragmentView : getView();
		return view == null ? null : view.findViewById(id);
	}

	protected View findView(int id) {
		return findViewById(id);
	}

	protected void startProgressDialog() {
		// The dialog needs an activity. When the fragment is detached, no dialog is created or
		// shown.
		if (mProgressDialog == null && getActivity() != null) {
			mProgressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	protected void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Set to null after dismissing, so the next startProgressDialog builds a new dialog.
			mProgressDialog = null;
		}
	}

	/**
	 * Ends the pull-down refresh of view and records now as the list's last refresh (key).
	 */
	protected void setPullDownRefreshComplete(PullToRefreshBase<?> view, CCPPreferenceSettings key) {
		// view must not be null. The refresh time is saved under key, which tells the lists apart.
		view.onPullDownRefreshComplete();
		PullRefreshTimeUpdateUtil.setLastUpdateTime(key, view);
	}

	protected void registerReceiver(String[] actions) {
		if (getActivity() == null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		// actions must not be null. Empty and repeated actions are skipped.
		for (String action : actions) {
			if (!TextUtils.isEmpty(action) && !filter.hasAction(action)) {
				filter.addAction(action);
			}
		}
		// Any earlier receiver is removed first, so a second call replaces the set of actions
		// instead of adding to it.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleReceiver(context, intent);
			}
		};
		// From API 33 the not-exported flag is passed, so broadcasts from other apps do not reach
		// this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, filter);
		}
	}

	protected void handleReceiver(Context context, Intent intent) {
	}

	// ---- UICallback ----

	@Override
	public void showConnectionProgress(int progressStyle, String taskName) {
		// progressStyle and taskName are not used here. The fragment always shows its own dialog.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				startProgressDialog();
			}
		});
	}

	@Override
	public void closeConnectionProgress() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				stopProgressDialog();
			}
		});
	}

	@Override
	public void notifyProgress(String msg, int progress) {
	}

	@Override
	public void onProcess(final Document document) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The runnable may run after the fragment has left its activity, so the check is
				// made at run time, not when posting.
				if (document == null || getActivity() == null) {
					return;
				}
				// Any code other than SUCCESS_CODE, including null, shows the response
				// description, or a fixed message when it is empty, and onUpdateUI is not called.
				if (!Document.SUCCESS_CODE.equals(document.getRespCode())) {
					ToastUtil.showMessage(TextUtils.isEmpty(document.getRespDesc()) ? "无法连接服务器，请稍后重试!" : document.getRespDesc());
					return;
				}
				try {
					onUpdateUI(document);
				} catch (Exception e) {
					// Exceptions from onUpdateUI are logged here rather than thrown on the main
					// thread, where they would end the app.
					LogUtil.e(LogUtil.getLogUtilsTag(BaseFragment.this.getClass()), "update ui fail " + e);
				}
			}
		});
	}

	@Override
	public void onError(String requestKey, Exception e) {
		LogUtil.e(LogUtil.getLogUtilsTag(getClass()), "request " + requestKey + " fail " + e);
		// The failure is only logged and the dialog closed; the user sees no message.
		closeConnectionProgress();
	}
}
