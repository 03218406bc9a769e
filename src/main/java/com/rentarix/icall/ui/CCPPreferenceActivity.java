/*
 * Builds a fragment's view as a title bar with the subclass's page layout (getLayoutId) appended
 * below it inside one LinearLayout. onCreateView looks up the title text and right image button
 * once; setTitleText and setTitleRBImageResource use them, so those calls only work after
 * onCreateView has run. At most one progress dialog is kept: showing a new one dismisses the
 * previous, and onDestroy dismisses whichever is left.
 */
package com.rentarix.icall.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.dialog.CCPProgressDialog;

/**
 * A settings page (a fragment) under a title bar with a title and an optional image button on
 * the right; the page's own layout is getLayoutId().
 */
public abstract class CCPPreferenceActivity extends Fragment {

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the fragment, so posted
	 * work runs on that thread.
	 */
	private final Handler mHandler = new Handler();
	private View mRootView;
	private TextView mTitleText;
	private ImageView mTitleRightButton;
	private CCPProgressDialog mProgressDialog;

	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself;
		// attaching here would add it twice.
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.ccp_preference_title, container, false);
		mTitleText = (TextView) root.findViewById(R.id.preference_title_text);
		mTitleRightButton = (ImageView) root.findViewById(R.id.preference_title_right);
		// attachToRoot is true, so the page layout becomes a child of the title root, placed after
		// the title bar.
		inflater.inflate(getLayoutId(), root, true);
		mRootView = root;
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public View findViewById(int id) {
		// Searches the combined title-and-page tree, and returns null before onCreateView has
		// built it.
		return mRootView == null ? null : mRootView.findViewById(id);
	}

	public void setTitleText(String title) {
		mTitleText.setText(title);
	}

	/** shows an image button at the right of the title */
	public void setTitleRBImageResource(int resId, View.OnClickListener listener) {
		mTitleRightButton.setImageResource(resId);
		mTitleRightButton.setOnClickListener(listener);
		mTitleRightButton.setVisibility(View.VISIBLE);
	}

	public void showConnectionProgress(int progressStyle, String text) {
		// Dismissing the old dialog before replacing the reference keeps it from staying on screen
		// with nothing left to close it.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = CCPProgressDialog.showCCPProgressDialog(getActivity(), text, true, progressStyle, null);
	}

	public Handler getHandler() {
		return mHandler;
	}
}
