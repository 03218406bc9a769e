/*
 * Shows a case's pictures one per page in a ViewPager and lets the user delete the page shown.
 * When opened from the modify screen it loads the pictures from the database by user and case id,
 * but a list passed as an extra replaces it. Deletion takes the picture out of the list, removes
 * its local file (when opened from the add screen) or its database row, and keeps it in mDel. The
 * back arrow, the back key and an emptied list all leave through closeActivity, which reports the
 * deletions to the caller.
 */
package com.rentarix.icall.sickcase;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.sickcase.adapter.SickImageDetailAdapter;
import com.rentarix.icall.sickcase.model.SickImgBean;
import com.rentarix.icall.sickcase.util.SickCaseFileUtil;
import com.rentarix.icall.sqlite.SickCaseSQLManager;

import java.util.ArrayList;

/**
 * 病历图片详情
 */
public class SickCasePicDetailUI extends SLDActivity implements ViewPager.OnPageChangeListener {
	private ViewPager mPager;
	private SickImageDetailAdapter mDetailAdapter;
	
	private ArrayList<SickImgBean> mSickImage = new ArrayList<SickImgBean>();
	/**
	 * Index of the page now shown, updated by onPageSelected.
	 */
	private int mSelected = 0;
	/**
	 * Simple class name of the opening screen; it decides where pictures are loaded from and
	 * whether deletion removes a file or a database row.
	 */
	private String from = "", mCaseId, mUserId;
	
	/**
	 * Pictures deleted on this screen, reported to the caller on close.
	 */
	private ArrayList<SickImgBean> mDel = new ArrayList<SickImgBean>();
	
	@Override
	protected int getLayoutID() {
		return R.layout.service_sick_case_img_detail_ui;
	}

	@Override
	protected void initView() {
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置病历详情图片是否删除病历的标记
				closeActivity();
			}
		});
		setActionbarMenuView(R.layout.action_bar_menu_del, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDeleted();
			}
		});
		setActionbarShow(true);
		mPager = (ViewPager) findViewById(R.id.service_sick_case_img_detail_viewpager);
		mDetailAdapter = new SickImageDetailAdapter(this);
		mPager.setAdapter(mDetailAdapter);
		mPager.setOnPageChangeListener(this);
		
		Intent dataIntent = getIntent();
		if (dataIntent != null && dataIntent.hasExtra("sick_case_from")) {
			from = dataIntent.getStringExtra("sick_case_from");
			if (SickCaseModifyUI.class.getSimpleName().equals(from)) {
				mUserId = dataIntent.getStringExtra("extra_user_id");
				mCaseId = dataIntent.getStringExtra("extra_case_id");
				// Both ids are needed for the database query and for deleting rows.
				if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mCaseId)) {
					closeActivity();
					return;
				}
				mSickImage = SickCaseSQLManager.getInstance().querySickCaseImg(mUserId, mCaseId);
			}
			if (dataIntent.hasExtra("sick_case_imgs")) {
				mSickImage = (ArrayList<SickImgBean>) dataIntent.getSerializableExtra("sick_case_imgs");
			}

			doUpdateUI();
		} else {
			//上页面未传病历图片数据
			closeActivity();
		}
	} 
	
	public void doDeleted() {
		showLoadingDialog();
		// The item at the shown page is remembered even before the null check, so closeActivity
		// skips null entries.
		SickImgBean img = mDetailAdapter.getSelectItem(mSelected);
		mSickImage.remove(img);
		mDel.add(img);
		if (img != null) {
			if (SickCaseAddUI.class.getSimpleName().equals(from)) {
				SickCaseFileUtil.deleteFile(img.getPath());
			} else {
				SickCaseSQLManager.getInstance().deleteSickCaseImage(mUserId, mCaseId, img.getUrl());
			}
		}
		closedLoadingDialog();
		doUpdateUI();
	}
	
	private void doUpdateUI() {
		mDetailAdapter.setDatas(mSickImage);
		mDetailAdapter.notifyDataSetChanged();
		// The title restarts at 1 after each refresh, and an empty list closes the screen.
		updateTitle(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		mSelected = arg0;
		updateTitle(mSelected);
	}
	
	/**
	 * Shows position out of total, e.g. page index 1 of 3 pictures gives "2/3".
	 */
	public void updateTitle(int selected) {
		int size = mSickImage.size();
		if (size == 0) {
			closeActivity();
		}
		setActionbarTitle((selected + 1) + "/" + size);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so closeActivity sets the result instead of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void closeActivity() {
		// RESULT_OK signals that at least one image was deleted, so the caller reloads; the
		// deleted URLs go back for the server.
		if (mDel.size() != 0) {
			ArrayList<String> urls = new ArrayList<String>();
			for (SickImgBean img : mDel) {
				// Pictures without a URL, such as local-only ones, are left out, so the list can
				// be empty even with RESULT_OK.
				if (img != null && !TextUtils.isEmpty(img.getUrl())) {
					urls.add(img.getUrl());
				}
			}
			setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("sick_case_del_urls", urls));
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

}
