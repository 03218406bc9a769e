/*
 * Hosts the assistant screens in one container and swaps among a list page, a detail page and an
 * add page chosen by an integer index. bindView reads the starting index from the launching intent
 * and calls replaceFragment. replaceFragment reuses or creates the matching fragment, sets the
 * action bar title and commits it into R.id.consult_content. One always-shown add button opens the
 * add page and is hidden on the other two pages. A page can register a MyAssistantActivityClick to
 * handle the home arrow and the back key, and contacts picked in another activity are rebroadcast
 * for the add page.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.fragment.MyAssistantAddFragment;
import com.rentarix.icall.consult.fragment.MyAssistantDetailFragment;
import com.rentarix.icall.consult.fragment.MyAssistantFragment;

public class MyAssistantActivity extends AbstractActivity {

	/**
	 * Intent extra key for the starting page, built from the package and class name. The value 0,
	 * or any unknown value, opens the list; 1 opens the detail page and 2 the add page.
	 */
	public static final String FRAGMENT_INDEX = MyAssistantActivity.class
			.getPackage().getName()
			+ "."
			+ MyAssistantActivity.class.getSimpleName()
			+ ".FRAGMENT_INDEX";

	/**
	 * Also used as the item id of the add button created in onCreateOptionsMenu.
	 */
	public static final int REQUEST_CODE_CONTACT = 1;
	private Menu mMenu;
	/**
	 * Set only in bindView from the intent, so menuVisibility follows the starting page and not
	 * pages opened later through replaceFragment.
	 */
	private int mFrIndex;
	private Fragment mCurFragemnt;
	private MyAssistantFragment mAssistantFragment;
	private MyAssistantAddFragment mAssistantAddFragment;
	private MyAssistantDetailFragment mAssistantDetailFragment;
	private Bundle mBundle;
	private MyAssistantActivityClick mMyAssistantActivityClick;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_public_fragment;
	}

	@Override
	protected void bindView() {
		mBundle = getIntent().getExtras();
		mFrIndex = mBundle.getInt(FRAGMENT_INDEX, 0);
		// When the extras hold entries besides the index, the whole bundle is forwarded as the
		// fragment's arguments; a bundle holding only the index passes null.
		if (mBundle.size() > 1) {
			replaceFragment(mFrIndex, mBundle);
		} else {
			replaceFragment(mFrIndex, null);
		}
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		LinearLayout ll = new LinearLayout(this);
		ll.setPadding(40, 0, 40, 0);
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(params);
		ll.setBackgroundResource(R.drawable.actionbar_menu_selector);
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(2, null);
			}
		});
		ImageView menuView = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.doctor_list_qrimgbtn, null);
		menuView.setImageResource(R.drawable.actionbar_add_icon);
		LayoutParams menuViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.addView(menuView, menuViewParams);
		MenuItem menuItem = menu.add(0, REQUEST_CODE_CONTACT, 0, "");
		MenuItemCompat.setActionView(menuItem, ll);
		MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Kept so that menuVisibility can change group 0 later; until this runs, mMenu is null and
		// menuVisibility does nothing.
		mMenu = menu;
		menuVisibility(mFrIndex);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == android.R.id.home) {
			if (mMyAssistantActivityClick != null) {
				mMyAssistantActivityClick.onActionBarLeftClick();
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first press counts, and held-key repeats fall through to the default handling.
		// The press is consumed even when no listener is registered, so back closes the activity
		// only if a page finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mMyAssistantActivityClick != null) {
				mMyAssistantActivityClick.onBackClick();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Each page is taken from its field first, then from the fragment manager by its class simple
	 * name as tag, so a fragment restored after recreation is reused; only then is a new one
	 * created. Index 1 gets the detail title, and every other index gets the assistant title.
	 */
	public void replaceFragment(int frIndex, Bundle args) {
		int titleRes;
		String tag = null;
		switch (frIndex) {
		case 1:
			tag = MyAssistantDetailFragment.class.getSimpleName();
			if (mAssistantDetailFragment == null) {
				mAssistantDetailFragment = (MyAssistantDetailFragment) getSupportFragmentManager()
						.findFragmentByTag(tag);
				if (mAssistantDetailFragment == null) {
					mAssistantDetailFragment = new MyAssistantDetailFragment();
				}
			}
			mCurFragemnt = mAssistantDetailFragment;
			titleRes = R.string.my_assistant_detail_text;
			break;
		case 2:
			tag = MyAssistantAddFragment.class.getSimpleName();
			if (mAssistantAddFragment == null) {
				mAssistantAddFragment = (MyAssistantAddFragment) getSupportFragmentManager()
						.findFragmentByTag(tag);
				if (mAssistantAddFragment == null) {
					mAssistantAddFragment = new MyAssistantAddFragment();
				}
			}
			mCurFragemnt = mAssistantAddFragment;
			titleRes = R.string.my_assistant_text;
			break;
		default:
			tag = MyAssistantFragment.class.getSimpleName();
			if (mAssistantFragment == null) {
				mAssistantFragment = (MyAssistantFragment) getSupportFragmentManager()
						.findFragmentByTag(tag);
				if (mAssistantFragment == null) {
					mAssistantFragment = new MyAssistantFragment();
				}
			}
			mCurFragemnt = mAssistantFragment;
			titleRes = R.string.my_assistant_text;
			break;
		}
		if (args != null) {
			mCurFragemnt.setArguments(args);
		}
		setActionbarIcon(false);
		setActionbarTitle(titleRes);
		setActionbarArrowView(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.consult_content, mCurFragemnt, tag).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Relays the picked contact's SelectFromPhoneContacts.SELECTEDRECOMMEND extra in a
		// broadcast under ADD_ASSISTANT_ACTION for the add page. Cancelled picks send nothing.
		if (resultCode == Activity.RESULT_OK) {
			Intent receiverIntent = new Intent(MyAssistantAddFragment.ADD_ASSISTANT_ACTION);
			receiverIntent.putExtra("SelectFromPhoneContacts.SELECTEDRECOMMEND",
					intent.getStringExtra("SelectFromPhoneContacts.SELECTEDRECOMMEND"));
			sendBroadcast(receiverIntent);
		}
	}

	/**
	 * Shows the add button on page 0 and hides it on pages 1 and 2; -1 and other values leave the
	 * menu as it is.
	 */
	public void menuVisibility(int frIndex) {
		if (mMenu != null && frIndex != -1) {
			switch (frIndex) {
			case 0:
				mMenu.setGroupVisible(0, true);
				break;
			case 1:
			case 2:
				mMenu.setGroupVisible(0, false);
				break;
			}
		}
	}

	public void setMyAssistantActivityClick(
			MyAssistantActivityClick myAssistantActivityClick) {
		this.mMyAssistantActivityClick = myAssistantActivityClick;
	}

	/**
	 * Callbacks a page registers through setMyAssistantActivityClick. Here onActionBarLeftClick
	 * runs on the home arrow and onBackClick runs on the back key.
	 */
	public interface MyAssistantActivityClick {
		public void onActionBarLeftClick();

		public void onActionBarRightClick();

		public void onActionBarRightVisibility(MenuItem menuItem);

		public void onBackClick();
	}
}
