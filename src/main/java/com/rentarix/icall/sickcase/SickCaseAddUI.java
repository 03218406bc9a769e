/*
 * Lets the user compose a new sick case with a title, a description and a grid of pictures, then
 * saves it through the server. Tapping an empty grid slot opens the picture picker. The chosen
 * path is uploaded, and the upload reply sets that slot's URL and local path. Grid rows come from
 * SickCaseSQLManager's temp table, merged with the URLs kept in mImageList. The save button
 * validates input, sends the comma-joined URLs, and on reply moves the temp files into the new
 * case and closes.
 */
package com.rentarix.icall.sickcase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.sickcase.adapter.SickImgsAdapter;
import com.rentarix.icall.sickcase.cache.SickCache;
import com.rentarix.icall.sickcase.model.SickCaseBean;
import com.rentarix.icall.sickcase.model.SickImgBean;
import com.rentarix.icall.sickcase.parser.SickParser;
import com.rentarix.icall.sickcase.util.SickCaseFileUtil;
import com.rentarix.icall.sickcase.util.SickCaseImageUtil;
import com.rentarix.icall.sickcase.util.SickCaseInputUtil;
import com.rentarix.icall.sickcase.view.CaseGridView;
import com.rentarix.icall.sickcase.view.ClearEditText;
import com.rentarix.icall.sqlite.SickCaseSQLManager;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SickCaseAddUI extends SLDActivity implements AdapterView.OnItemClickListener{

	/**
	 * Request codes that onActivityResult uses to tell a picker result from a return from the
	 * detail screen.
	 */
	private final int REUQEST_SELECT_PICTURE_CODE = 112;
	private final int REUQEST_CHECK_DETAIL_CODE = 113;
	private ClearEditText mTitleEt;
	private ClearEditText mDescriptionEt;
	private CaseGridView mImagesGv;
	private String mUserID;
	/**
	 * Maps grid position to picture entry and keeps each uploaded picture's URL, because
	 * getImageList reloads the temp rows and matches URLs back to them only by path.
	 */
	public HashMap<Integer,SickImgBean> mImageList = new HashMap<Integer, SickImgBean>();
	/**
	 * Grid position last tapped; the upload reply writes its URL into the entry at this position,
	 * so it must still point at the slot being filled.
	 */
	private int mSelected = -1;
	@Override
	protected int getLayoutID() {
		return R.layout.service_sick_case_add_ui;
	}

	@Override
	protected void initView() {
		// 清空临时文件
		SickCaseFileUtil.deleteSickTempFile();
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setActionbarTitle(R.string.service_sick_add_case_name);
		setActionbarMenuView(R.layout.action_bar_menu_save, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doCommited();
			}
		});
		setActionbarShow(true);
		mTitleEt = (ClearEditText)findViewById(R.id.service_sick_case_add_title);
		mDescriptionEt = (ClearEditText)findViewById(R.id.service_sick_case_add_description);
		mImagesGv = (CaseGridView)findViewById(R.id.service_sick_case_add_gridview);
		mImagesGv.setOnItemClickListener(this);
		
		// The ID comes from the launching intent, else from the logged-in user; without one the
		// screen closes, since upload and save both need it. SickCaseListUI passes an empty
		// string, so that caller always takes the fallback.
		mUserID = getIntent().getStringExtra("extra_user_id");
		if(TextUtils.isEmpty(mUserID)) {
			User u = CASApplication.getInstance().getUserInfo();
			if (u != null) {
				mUserID = u.getUserId();
			} 
			if(TextUtils.isEmpty(mUserID)) {
				finish();
				return;
			}
		}
		mImageList.clear();
		doUpdateUI();
	}
	
	private void doUpdateUI() {
		mImagesGv.setAdapter(new SickImgsAdapter(this, getImageList(), 1));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mSelected = position;
		SickImgBean mSickImg = (SickImgBean) mImagesGv.getItemAtPosition(mSelected);
		if(mSickImg != null) {
			// A picture still uploading can't be opened; otherwise the tapped entry is stored
			// under its position before leaving, so the result can be tied to this slot.
			if("loading".equals(mSickImg.getState())) {
				ToastUtil.showMessage("正在上传中，请稍候...");
			}  else {
				Intent intent = new Intent();
				intent.putExtra("sick_case_from", getClass().getSimpleName());
				mImageList.put(mSelected, mSickImg);
				// An empty slot opens the picker; a filled one opens the detail screen with the
				// whole list, and its return only redraws the grid.
				if(mSickImg.getEmpty()) {
					intent.setClass(this, SickCasePicSelectUI.class);
					startActivityForResult(intent, this.REUQEST_SELECT_PICTURE_CODE);
				} else {
					intent.putExtra("sick_case_imgs", getImageList());
					intent.setClass(this, SickCasePicDetailUI.class);
					startActivityForResult(intent, this.REUQEST_CHECK_DETAIL_CODE);
				}
			}
		}
	}
	
	/**
	 * Reads the temp picture rows and copies each known URL onto the row with the same path; for
	 * example, if mImageList holds {0: a.jpg with URL U}, the fresh row for a.jpg gets U. Then
	 * mImageList is replaced by the fresh rows keyed 0 to n-1. When the table returns null, null
	 * is returned and mImageList is left as it was.
	 */
	private ArrayList<SickImgBean> getImageList() {
		ArrayList<SickImgBean> tmp = SickCaseSQLManager.getInstance().queryTempSickCase();
		if(tmp != null) {
			for(SickImgBean out:mImageList.values()) {
				for(SickImgBean in:tmp) {
					if(out.getPath().equals(in.getPath())) {
						in.setUrl(out.getUrl());
					}
				}
			}
			// Keyed again by grid position, so after a delete a tap on the "+" slot doesn't
			// overwrite the entry (and URL) of a picture that moved.
			mImageList.clear();
			for (int i = 0; i < tmp.size(); i++) {
				mImageList.put(i, tmp.get(i));
			}
		}
		return tmp;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			// Only the picker result carries a path to upload; a detail return just redraws the
			// grid from the temp table.
			if(requestCode == REUQEST_SELECT_PICTURE_CODE && data != null) {
				String path = data.getStringExtra("sick_case_imgs");
				doUploadSickImage(path);
			} else if (REUQEST_CHECK_DETAIL_CODE == requestCode) {
				doUpdateUI();
			}
		}
	}
	
	@Override
	public void onUpdateUI(Object obj, String tag) {
		// The create reply closes the screen; any other reply, such as an upload, redraws the grid
		// so the new picture shows.
		closedLoadingDialog();
		if(SCRequest.CREATE_SICK_CASE.equals(tag)) {
			finish();
		} else {
			doUpdateUI();
		}
	}

	@Override
	public Object parse(String json, String tag) {
		// On create, the temp files are moved to the parsed case and the temp folder is emptied.
		// On upload, the image is moved into the temp folder under a name taken from the returned
		// URL, and the entry at mSelected takes both the URL and the new path, which lets
		// getImageList match it by path later.
		if(SCRequest.CREATE_SICK_CASE.equals(tag)) {
			SickCaseBean sick = SickParser.parseSickCase(json);
			SickCaseFileUtil.moveTempSickcaseToSick(sick);
			SickCaseFileUtil.deleteSickTempFile();
		} else if (SCRequest.UPLOAD_SICK_CASE_IMG.equals(tag)) {
			String url = SickParser.parsePhotoUrl(json);
			String path = SickCaseImageUtil.moveSickImg(mPath, SickCaseFileUtil.getTmpSickPath(),SickCache.getNameByUrl(url));
			SickImgBean mSickImg = mImageList.get(this.mSelected);
			mSickImg.setUrl(url);
			mSickImg.setPath(path);
		}
		return null;
	}

	private void doCommited() {
		String title = mTitleEt.getText().toString();
		String description = mDescriptionEt.getText().toString();
		if(isValid(title, description)) {
			showLoadingDialog();
			HttpsConnect2.getInstance().doCreateSickCase(mUserID, title, description,getPhotos(), this);
		}
	}
	
	
	/**
	 * Illegal characters are checked before emptiness, and only the first failed rule is shown, as
	 * a toast.
	 */
	public boolean isValid(String title,String des) {
		String tip = "";
		if(SickCaseInputUtil.containsIllegelChar(title)) {
			tip = "病历标题中包含非法字符 ";
		} else if(SickCaseInputUtil.containsIllegelChar(des)) {
			tip = "病历描述中包含非法字符 ";
		}else if(TextUtils.isEmpty(title)) {
			tip = "病历标题不能空 ";
		} else if(TextUtils.isEmpty(des)) {
			tip = "病历描述不能为空 ";
		}
		boolean valid = TextUtils.isEmpty(tip);
		if(!valid) {
			ToastUtil.showMessage(tip);
		}
		return valid;
	}
	
	/**
	 * Joins the URLs of the current rows with commas and strips the trailing one, so URLs a and b
	 * give "a,b" and no rows give "".
	 */
	private String getPhotos() {
		String result = "";
		ArrayList<SickImgBean> list = getImageList();
		if(list != null) {
			for (SickImgBean img:list) {
				result += img.getUrl() + ",";
			}
			if(result.endsWith(",")) {
				result = result.substring(0,result.length() - 1);
			}
		}
		return result;
	}
	
	/**
	 * The loading dialog opened here stays up until onUpdateUI closes it.
	 */
	public void doUploadSickImage(String path) {
		showLoadingDialog();
		HttpsConnect2.getInstance().doUpLoadSickCaseImage(mUserID,path, this);
	}
}
