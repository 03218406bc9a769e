/*
 * Builds its own title bar instead of using the platform action bar. A vertical root holds a bar,
 * hidden by default, made of three equal-width panels (home, centered title, menu), and below it a
 * content panel that receives the inflated getLayoutID() layout. onCreate runs init for the layout
 * and receiver registration, then the subclass's initView, then starts the monitoring, analytics
 * and update agents. The shared receiver finishes the activity on the force-deactivate action and
 * passes every other intent to handleReceive. The bar helpers swap panel children, and one loading
 * dialog is recreated on each show and closed in onDestroy.
 */
package com.rentarix.icall.consult.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.NBSAppAgent;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * BaseActivity is an abstract class,implements some initialize view
 * */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Called after init(), so the content layout is already attached and its views can be found.
	 */
	protected abstract void initView();

	/**
	 * Must be positive, otherwise init() throws and onCreate stops.
	 */
	protected abstract int getLayoutID();
	
	private LinearLayout mRootPanel = null;
	private LinearLayout mActionbarRootPanel;
	private RelativeLayout mHomePanel;
	private TextView mTitle;
	private RelativeLayout mMenuPanel;

	private LinearLayout mContentPanel;
	private LayoutInflater mInflater;

	/**
	 * Pixel height read from a dimension resource; it stays 0 until init() runs.
	 */
	private int mActionbarHeight = 0;

	private InnerReceiver mReceiver;

	private RelativeLayout mTitlePanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: init() attaches the content before initView() looks for its views, and
		// the agents start last.
		init();
		initView();
		initPluge();
	}

	private void initPluge() {
		// Starts the network performance agent with the key from string resources and location
		// services enabled.
		NBSAppAgent
				.setLicenseKey(getString(R.string.tingyun_appKey))
				.withLocationServiceEnabled(true)
				.start(this);
		MobclickAgent.updateOnlineConfig(this);
		// Update checks run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	private void init() {
		mRootPanel = new LinearLayout(this);
		mRootPanel.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRootPanel.setLayoutParams(rootparams);
		mRootPanel.setOrientation(LinearLayout.VERTICAL);

		mActionbarRootPanel = new LinearLayout(this);
		mActionbarRootPanel.setVisibility(View.GONE);
		mActionbarRootPanel.setBackgroundResource(R.drawable.action_bar_bg);
		mActionbarRootPanel.setOrientation(LinearLayout.HORIZONTAL);
		mActionbarRootPanel.setId(11);

		// getDimension returns pixels as a float, and the cast truncates the fraction.
		mActionbarHeight = (int) getResources()
				.getDimension(R.dimen.height_48);
		LinearLayout.LayoutParams actionparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mActionbarHeight);
		// The bar is added before the content panel, so it sits above the content in the vertical
		// root.
		mRootPanel.addView(mActionbarRootPanel, actionparams);

		mActionbarRootPanel.setVisibility(View.GONE);

		mHomePanel = new RelativeLayout(this);
		LinearLayout.LayoutParams homeparams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// All three panels have zero width and weight 1, so each gets a third of the bar; for
		// example, a 1080 px bar gives 360 px each.
		homeparams.weight = 1f;
		mActionbarRootPanel.addView(mHomePanel, homeparams);

		mTitlePanel = new RelativeLayout(this);

		LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		titleparams.weight = 1f;
		mActionbarRootPanel.addView(mTitlePanel, titleparams);

		mTitle = new TextView(this);
		mTitle.setTextColor(Color.WHITE);
		// Default title size is 17 sp; setActionbarTitleSize can change it later.
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mTitle.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitlePanel.addView(mTitle, params);

		mMenuPanel = new RelativeLayout(this);
		LinearLayout.LayoutParams menuparams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		menuparams.weight = 1f;
		mActionbarRootPanel.addView(mMenuPanel, menuparams);

		mContentPanel = new LinearLayout(this);
		mContentPanel.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams contentparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRootPanel.addView(mContentPanel, contentparams);

		// Checked before inflating so that an unset layout fails with a clear message.
		if (getLayoutID() <= 0) {
			throw new IllegalArgumentException(" getLayoutID() is null,please check");
		}
		// Inflating with a null parent drops the layout's root params, so MATCH_PARENT params are
		// supplied here.
		mContentPanel.addView(getInflate().inflate(getLayoutID(), null),
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(mRootPanel);
		// Every subclass is registered for the force-deactivate action, which InnerReceiver
		// handles by finishing.
		register(new String[] { "com.rentarix.icall.intent.CASIntent.ACTION_FORCE_DEACTIVE" });
	}

	/**
	 * if show actionbar or not
	 * 
	 * @param show
	 */
	protected void setActionbarShow(boolean show) {
		if (mActionbarRootPanel != null) {
			// GONE frees the bar's space, so the content moves up to fill it.
			mActionbarRootPanel.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 
	 * <br>
	 * update content {@link View}
	 * 
	 * @param layoutID
	 */
	public void updateContentView(int layoutID) {
		// Non-positive IDs are ignored. The view is added without explicit params, so it gets the
		// panel's default params, unlike the View overload.
		if (mContentPanel != null && layoutID > 0) {
			mContentPanel.removeAllViews();
			mContentPanel.addView(getInflate().inflate(layoutID, null));
		}
	}

	/**
	 * update conten view
	 * 
	 * @param view
	 */
	public void updateContentView(View view) {
		if (mContentPanel != null && view != null) {
			mContentPanel.removeAllViews();
			// The new view is given MATCH_PARENT in both directions so it fills the panel.
			mContentPanel.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * start next activity with slide animation
	 * 
	 * @param intent
	 *            next {@link Intent}
	 */
	public void nextActivity(Intent intent) {
		this.startActivity(intent);
		// The incoming screen slides in from the left and the current one slides out to the right.
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here and closing the dialog keep neither alive past the window.
		unRegister();
		closedLoadingDialog();
	}

	/**
	 * register action for this activity
	 * 
	 * @param actions
	 */
	protected void register(String[] actions) {
		// One receiver is reused; every call registers it again with a new filter. actions must
		// not be null, and empty strings are skipped.
		if (mReceiver == null) {
			mReceiver = new InnerReceiver();
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			if (!TextUtils.isEmpty(action)) {
				filter.addAction(action);
			}
		}
		registerReceiver(mReceiver, filter);
	}

	/**
	 * unregister this receiver
	 */
	protected void unRegister() {
		// mReceiver is set in register(), which init() always calls during onCreate.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * get root {@link LayoutInflater}
	 * 
	 * @return
	 */
	public LayoutInflater getInflate() {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(this);
		}
		return mInflater;
	}

	/**
	 * get actionbar Height
	 * 
	 * @return
	 */
	public int getActionBarHeight() {
		// Pixel value from the dimension resource, returned even while the bar is hidden.
		return mActionbarHeight;
	}

	/**
	 * home panel {@link RelativeLayout}
	 */
	protected void setActionbarHomeView(int layoutID,
			View.OnClickListener listener) {
		if (layoutID <= 0) {
			throw new IllegalArgumentException(
					"setActionbarHomeView() is error,please set valid params");
		}
		// The home panel holds at most one child, so any earlier view is removed first.
		if (mHomePanel.getChildCount() != 0) {
			mHomePanel.removeAllViews();
		}
		View view = getInflate().inflate(layoutID, null);
		// The listener goes on the inflated view, not on the panel.
		view.setOnClickListener(listener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(DensityUtil.dip2px(this, 14), 0, 0, 0);
		mHomePanel.addView(view, params);
	}

	/**
	 * set actionbar home view enable or not
	 * 
	 * @param enable
	 */
	protected void setActionbarHomeViewEnable(boolean enable) {
		if (mHomePanel != null) {
			// Only the panel's own enabled state changes; the child that holds the click listener
			// is not changed by this call.
			mHomePanel.setEnabled(enable);
		}
	}

	/**
	 * set actionbar home view visible or not
	 * 
	 * @param visible
	 */
	protected void setActionbarHomeViewVisible(boolean visible) {
		if (mHomePanel != null) {
			// INVISIBLE keeps the panel's third of the width, so the title stays centered.
			mHomePanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * set actionbar title
	 * 
	 * @param resID
	 *            title
	 */
	protected void setActionbarTitle(int resID) {
		// Both views are created in init(), so these checks matter only before init() has run.
		if (mTitlePanel != null && mTitle != null) {
			mTitle.setText(resID);
		}
	}

	/**
	 * set actionbar title
	 * 
	 * @param text
	 *            title
	 */
	protected void setActionbarTitle(String text) {
		if (mTitlePanel != null && mTitle != null) {
			mTitle.setText(text);
		}
	}

	/**
	 * set actionbar title Size by sp
	 * 
	 * @param size
	 *            sp size
	 */
	protected void setActionbarTitleSize(float size) {
		if (mTitlePanel != null && mTitle != null) {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	protected void setActionbarMenuView(int layoutID,
			View.OnClickListener listener) {
		if (layoutID <= 0) {
			throw new IllegalArgumentException(
					"setActionbarMenuView() is error,please set valid params");
		}
		View view = getInflate().inflate(layoutID, null);
		// Passes -1 so the other overload uses the view just inflated.
		setActionbarMenuView(view, -1, listener);
	}

	/**
	 * menu panel {@link RelativeLayout}
	 */
	protected void setActionbarMenuView(View menuView, int layoutID,
			View.OnClickListener listener) {
		// Needs either a view or a positive layout ID; a given view takes priority over the ID.
		if (menuView == null && layoutID <= 0) {
			throw new IllegalArgumentException(
					"setActionbarMenuView() is error,please set valid params");
		}
		if (mMenuPanel.getChildCount() != 0) {
			mMenuPanel.removeAllViews();
		}
		if (menuView == null && layoutID > 0) {
			menuView = getInflate().inflate(layoutID, null);
		}
		menuView.setOnClickListener(listener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Pinned to the right edge and vertically centered, with a right margin.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, DensityUtil.dip2px(this, 14), 0);
		mMenuPanel.addView(menuView, params);
	}

	/**
	 * set actionbar menu view enable or not
	 * 
	 * @param enable
	 */
	protected void setActionbarMenuViewEnable(boolean enable) {
		if (mMenuPanel != null) {
			mMenuPanel.setEnabled(enable);
		}
	}

	/**
	 * set actionbar menu view visible or not
	 * 
	 * @param visible
	 */
	protected void setActionbarMenuViewVisible(boolean visible) {
		if (mMenuPanel != null) {
			// INVISIBLE rather than GONE keeps the title centered, as with the home panel.
			mMenuPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * display soft keyboard
	 */
	public void displaySoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			View localView = getCurrentFocus();
			if ((localView != null) && (localView.getWindowToken() != null)) {
				// Requests the keyboard for the focused view, leaving it shown if it already is.
				inputMethodManager.showSoftInput(localView, 0);
			}
		}
	}

	/**
	 * hide soft keyboard
	 */
	public void hideSoftKeyboard(View view) {
		// Uses the given view's window token, so no focused view is needed.
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				IBinder localIBinder = view.getWindowToken();
				if (localIBinder != null) {
					inputMethodManager.hideSoftInputFromWindow(localIBinder, 0);
				}
			}
		}
	}

	/**
	 * hide soft keyboard
	 */
	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			View localView = getCurrentFocus();
			// Nothing is hidden when no view has focus or the focused view is not attached to a
			// window.
			if ((localView != null) && (localView.getWindowToken() != null)) {
				IBinder windowToken = localView.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}

	/**
	 * Empty hook for every action other than force-deactivate, and also for a null intent.
	 */
	protected void handleReceive(Context context, Intent intent) {
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"com.rentarix.icall.intent.CASIntent.ACTION_FORCE_DEACTIVE")) {
				// Finishes whatever the subclass does; handleReceive is not called for this
				// action.
				finish();
			} else {
				handleReceive(context, intent);
			}
		}
	}

	/**
	 * Holds at most one dialog at a time, and is null when none is showing.
	 */
	public CustomProgressDialog mLoadingDialog = null;

	public void showLoadingDialog() {
		// Any earlier dialog is dismissed and dropped, so repeated calls do not stack dialogs.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		mLoadingDialog = CustomProgressDialog.createDialog(this, false);
		mLoadingDialog.show();

	}

	/**
	 * Clears the field, so later calls and the call from onDestroy do nothing.
	 */
	public void closedLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
}
