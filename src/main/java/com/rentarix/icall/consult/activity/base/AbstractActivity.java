/*
 * Base screen built on the support action bar. onCreate finishes at once when Global.clientInfo()
 * returns null. Otherwise it sets the content from getLayoutID() or getLayoutView(), styles the
 * action bar, creates and registers a broadcast receiver, and then calls bindView(). Received
 * broadcasts are handed to the handleIntent hook, and the receiver is unregistered in onDestroy. A
 * lazily created progress dialog is shown and dismissed through runOnUiThread, so those two
 * helpers can be called from any thread.
 */
package com.rentarix.icall.consult.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;

public abstract class AbstractActivity extends ActionBarActivity {

	protected Bundle mLastSavedInstanceState = null;

	protected CustomProgressDialog mCustomLoadingDialog = null;

	protected abstract int getLayoutID();

	protected abstract void bindView();

	/**
	 * support ActionBar
	 */
	private ActionBar mActionBar;

	/**
	 * Intent Filter
	 */
	private IntentFilter mFilter;

	/**
	 * Broadcast receiver
	 */
	private AnonymousReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so subclasses can read the restore bundle later, for example from bindView().
		mLastSavedInstanceState = savedInstanceState;
		// Without client info no content is set and no receiver is created, so onDestroy skips
		// unregistering.
		if (Global.clientInfo() == null) {
			finish();
		} else {
			int layoutid = getLayoutID();
			View view = getLayoutView();
			// Fails only when neither source is usable: a non-positive ID and a null view.
			if (layoutid <= 0 && view == null) {
				LogUtil.e("init " + this.getClass().getSimpleName()
						+ " layout fail,please check ");
				finish();
			} else {
				// A positive layout ID wins, so getLayoutView() is ignored even when it returns a
				// view.
				if (layoutid > 0) {
					setContentView(layoutid);
				} else {
					setContentView(view);
				}
				// Must run before bindView(), because every setActionbar helper does nothing while
				// mActionBar is still null.
				initActionBar();
				bindView();
			}
		}
	}

	/**
	 * Created once and then reused for the activity's lifetime.
	 */
	protected CustomProgressDialog getLoadingDialog() {
		if (mCustomLoadingDialog == null) {
			mCustomLoadingDialog = CustomProgressDialog.createDialog(this, true);
		}
		return mCustomLoadingDialog;
	}

	protected void showLoadingDialog() {
		// Calling getLoadingDialog() inside the runnable means the dialog is also first created on
		// the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getLoadingDialog().show();
			}
		});
	}

	protected void dismissLoadingDialog() {
		// If no dialog was ever shown, there is nothing to dismiss and nothing is posted.
		if (mCustomLoadingDialog != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mCustomLoadingDialog.dismiss();
				}
			});
		}
	}

	/**initialize ActionBar*/
	private void initActionBar() {
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			// The explicit background color is applied only below Honeycomb; newer versions keep
			// the theme's background.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_bg_color)));
			}
			mActionBar.setIcon(R.drawable.actionbar_icon);
			mActionBar.setTitle(R.string.app_name);
		}
		// registerActions() is called with no arguments, which passes an empty array rather than
		// null, so the receiver is registered with a filter that has no actions.
		mReceiver = new AnonymousReceiver();
		registerActions();
	}

	/**
	 * @param title
	 *            resource id
	 * @param up
	 *            is show arrow
	 * @param home
	 *            is show home
	 */
	protected void setActionbar(int title, boolean up, boolean home) {
		setActionbarTitle(title);
		setActionbarArrowView(up);
		setActionbarIcon(home);
	}

	protected void setActionbar(String title, boolean up, boolean home) {
		setActionbarTitle(title);
		setActionbarArrowView(up);
		setActionbarIcon(home);
	}

	/**
	 * @param resId
	 *            arrow image resource id
	 */

	protected void setActionbarArrow(int resId) {
		// Looks up the platform's own "up" view ID; when that ID or view is not found, the method
		// changes nothing.
		int upid = Resources.getSystem().getIdentifier("up", "id", "android");
		ImageView androidArrow = (ImageView) findViewById(upid);
		if (androidArrow != null) {
			androidArrow.setImageResource(resId);
		}
	}

	/**
	 * @param arrow
	 *            arrow is show
	 */

	protected void setActionbarArrowView(boolean arrow) {
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(arrow);
		}
	}

	/**
	 * @param title
	 *            resource id
	 */
	protected void setActionbarTitle(int title) {
		if (mActionBar != null) {
			mActionBar.setTitle(title);
		}
	}

	protected void setActionbarTitle(String title) {
		if (mActionBar != null) {
			mActionBar.setTitle(title);
		}
	}

	protected void setActionbarIcon(int resource) {
		if (mActionBar != null) {
			mActionBar.setIcon(resource);
		}
	}

	protected void setActionbarIcon(boolean icon) {
		if (mActionBar != null) {
			// true shows the app icon; false swaps in the blank home drawable.
			mActionBar.setIcon(icon ? R.drawable.actionbar_icon
					: R.drawable.actionbar_home_blank);
		}
	}

	protected void setActionbar(boolean show) {
		if (mActionBar != null) {
			if (show) {
				mActionBar.show();
			} else {
				mActionBar.hide();
			}
		}
	}

	/**
	 * @param options
	 *            unused
	 * @param view
	 *            custom view
	 */
	protected void setCustomeActionbar(int options, View view) {
		// The options argument is ignored. setDisplayOptions replaces all flags with
		// DISPLAY_SHOW_CUSTOM alone, which turns off title and home display.
		if (mActionBar != null && view != null) {
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setCustomView(view);
		}
	}

	/**
	 * Each non-null call builds a fresh filter from the given actions and registers mReceiver with
	 * it; a null array returns without registering.
	 */
	protected void registerActions(String... actions) {
		if (actions != null) {
			mFilter = new IntentFilter();
			for (String action : actions) {
				mFilter.addAction(action);
			}
			this.registerReceiver(mReceiver, mFilter);
		} else {
			return;
		}
	}

	/**
	 * hide soft keyboard
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * @return view
	 */
	protected View getLayoutView() {
		// Default returns null; subclasses override it only when getLayoutID() returns zero or
		// less.
		return null;
	}

	/**
	 * Empty hook; subclasses override it to react to the registered actions.
	 */
	protected void handleIntent(Context context, Intent intent) {
	}

	/* Anonymous Broadcast Receiver */
	class AnonymousReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards to the enclosing activity instance, so overriding handleIntent is enough.
			handleIntent(context, intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only when onCreate finished early, before initActionBar ran.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
		}
	}
}
