package com.rentarix.icall.ui;

import android.view.KeyEvent;

/**
 * A page of the main screen's tabs (LauncherUI).
 */
public abstract class TabFragment extends BaseFragment {

	/**
	 * The tab of this page was tapped while the page is showing.
	 */
	protected abstract void onTabFragmentClick();

	/**
	 * Frees what the page holds when it goes away.
	 */
	protected abstract void onReleaseTabUI();

	/**
	 * A key pressed while this page shows; true if the page used it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onDestroy() {
		onReleaseTabUI();
		super.onDestroy();
	}
}
