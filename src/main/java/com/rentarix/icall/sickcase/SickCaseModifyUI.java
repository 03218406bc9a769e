/*
 * Edits one stored case of a user: the case is reloaded from the local database on every resume,
 * its images are shown in a grid, and tapping a cell opens either the picture picker (placeholder
 * cell) or the image detail pager. A picked picture is uploaded at once; the parse callback
 * records the returned URL, moves the file into the case's folder and inserts or updates its
 * database row. New URLs collect in mAddedImg and replaced or deleted ones in mDelImg, and both go
 * to the server only when save is pressed, together with title and description. Delete removes the
 * whole case on the server and then its local files.
 */
package com.rentarix.icall.sickcase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.bean.SCRequest;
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
import com.rentarix.icall.utils.DateUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 修改病历
 */
public class SickCaseModifyUI extends SLDActivity implements AdapterView.OnItemClickListener {
	/**
	 * Request codes that tell onActivityResult whether the picker or the detail pager returned.
	 */
	private final int REUQEST_SELECT_PICTURE_CODE = 112;
	private final int REUQEST_CHECK_DETAIL_CODE = 113;

	/**
	 * Grid position of the last tapped cell, -1 until a tap; both the picker result and the upload
	 * parse read the cell at this position, so it must still point to the cell tapped before the
	 * upload.
	 */
	private int mSelected = -1;
	private String mUserID, mCaseID;
	private ClearEditText mTitleEt, mDescriptionEt;
	private TextView mTimeTv;
	private Button mDeletedBt;
	private CaseGridView mImagesGv;
	
	private SickCaseBean mSickCase = null;
	/**
	 * URLs uploaded in this session, sent on save as the added list.
	 */
	private HashMap<Integer, String> mAddedImg = new HashMap<Integer, String>();

	/**
	 * URLs of pictures that were stored before this session and are now replaced or deleted, sent
	 * on save as the deletion list.
	 */
	private HashMap<Integer, String> mDelImg = new HashMap<Integer, String>();
	/** Next key for mAddedImg and mDelImg; every change gets its own. */
	private int mChangeKey = 0;

	@Override
	protected int getLayoutID() {
		return R.layout.service_sick_case_modify_ui;
	}

	@Override
	protected void initView() {
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setActionbarTitle(R.string.service_sick_modify_case_name);
		setActionbarMenuView(R.layout.action_bar_menu_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommited();
			}
		});
		setActionbarShow(true);
		mTitleEt = (ClearEditText) findViewById(R.id.service_sick_case_modify_title);
		mDescriptionEt = (ClearEditText) findViewById(R.id.service_sick_case_modify_description);
		mTimeTv = (TextView) findViewById(R.id.service_sick_case_modify_time);
		mDeletedBt = (Button) findViewById(R.id.service_sick_case_modify_del);
		mImagesGv = (CaseGridView) findViewById(R.id.service_sick_case_modify_gridview);
		
		mDeletedBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doDeleted();
			}
		});
		mImagesGv.setOnItemClickListener(this);

		Intent data = getIntent();
		// Both ids are required; if either is missing or empty the screen finishes.
		if (data.hasExtra("extra_user_id")) {
			mUserID = data.getStringExtra("extra_user_id");
		}
		if (data.hasExtra("extra_case_id")) {
			mCaseID = data.getStringExtra("extra_case_id");
		}
		if (TextUtils.isEmpty(mCaseID) || TextUtils.isEmpty(mUserID)) {
			finish();
		} else {
			//清除病历临时文件
			SickCaseFileUtil.deleteSickTempFile();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up database changes made by the detail pager or by the
		// upload parse.
		doUpdateUI();
	}

	private void doUpdateUI() {
		// A null result means the case is no longer stored, so the screen closes.
		mSickCase = SickCaseSQLManager.getInstance().querySickCase(mUserID, mCaseID);
		if (mSickCase != null) {
			// The stored creation time is a string parsed as a long before formatting; a
			// non-numeric value throws NumberFormatException.
			mTimeTv.setText(DateUtil.getDate(Long.valueOf(mSickCase.getCreatTime()))); // 病历时间
			mTitleEt.setText(mSickCase.getTitle()); // 病历标题
			mDescriptionEt.setText(mSickCase.getDescription()); // 病历描述
			mImagesGv.setAdapter(new SickImgsAdapter(this, mSickCase.getPhotos(), 1));
		} else {
			finish();
		}
	}
	
	@Override
	public void onUpdateUI(Object object, String url) {
		// Only an upload response keeps the screen open and refreshes the grid; the responses to
		// delete and save both close it.
		closedLoadingDialog();
		if (SCRequest.UPLOAD_SICK_CASE_IMG.equals(url)) {
			doUpdateUI();
		} else {
			finish();
		}
	}

	@Override
	public Object parse(String result, String url) {
		if (SCRequest.UPLOAD_SICK_CASE_IMG.equals(url)) {
			String uploadUrl = SickParser.parsePhotoUrl(result);
			// The cell read at mSelected is the one tapped before the picker opened, and its state
			// picks insert or update below.
			SickImgBean img = (SickImgBean) mImagesGv.getItemAtPosition(mSelected);
			// Each upload gets its own key; one of this session that is replaced or deleted
			// again is taken out of the map instead of being sent for deletion.
			mAddedImg.put(mChangeKey++, uploadUrl);
			// 成功后 保存本地数据库
			String targetFile = SickCaseFileUtil.getSickCasePath() + "/" + mCaseID + "/";
			String filterPath = mPath;
			// The image is moved into a folder named after the case id under the cases path, with
			// a file name derived from the uploaded URL.
			String imagePath = SickCaseImageUtil.moveSickImg(filterPath, targetFile, SickCache.getNameByUrl(uploadUrl));
			// Placeholder cells and cells without a URL get a new row; a cell that already had a
			// URL has that row's URL and path replaced by the new ones.
			if (img != null) {
				if (img.getEmpty()) { // 新加入的一组图片中的图片
					SickCaseSQLManager.getInstance().insertSickCaseUrl(mCaseID, mUserID, uploadUrl, imagePath);
				} else if (TextUtils.isEmpty(img.getUrl())) { // 原来的一组图片中的图片
					SickCaseSQLManager.getInstance().insertSickCaseUrl(mCaseID, mUserID, uploadUrl, imagePath);
				} else {
					SickCaseSQLManager.getInstance().updateSickCaseUrl(img.getCaseId(), mUserID, img.getUrl(), uploadUrl, imagePath);
				}
			}
		} else if (SCRequest.DEL_SICK_CASE.equals(url)) {
			// After the server deletes the case its local files are removed too, and onUpdateUI
			// then closes the screen.
			SickCaseFileUtil.deleteSickCase(mCaseID);
		}
		return null;
	}

	private void doDeleted() {
		// The loading dialog stays up until onUpdateUI closes it.
		showLoadingDialog();
		HttpsConnect2.getInstance().doDelSickCase(mCaseID, this);
	}

	private void doCommited() {
		String title = mTitleEt.getText().toString();
		String description = mDescriptionEt.getText().toString();
		if (isValid(title, description)) {
			showLoadingDialog();
			// Both lists hold every change since the screen opened and are sent as comma-joined
			// strings.
			HttpsConnect2.getInstance().doUpdateSickCase(mCaseID, getModityList(mAddedImg), title, description, getModityList(mDelImg), this);
		}
	}

	/**
	 * Illegal characters in title, then description, are checked before emptiness, and only the
	 * first failure is shown as a toast; an empty title with an illegal character in the
	 * description reports the description.
	 */
	public boolean isValid(String title, String des) {
		String result = "";
		if (SickCaseInputUtil.containsIllegelChar(title)) {
			result = "病历标题中包含非法字符 ";
		} else if (SickCaseInputUtil.containsIllegelChar(des)) {
			result = "病历描述中包含非法字符 ";
		} else if (TextUtils.isEmpty(title)) {
			result = "病历标题不能空 ";
		} else if (TextUtils.isEmpty(des)) {
			result = "病历描述不能为空 ";
		}
		if (TextUtils.isEmpty(result)) {
			return true;
		} else {
			ToastUtil.showMessage(result);
			return false;
		}
	}

	/**
	 * Appends a comma after each value in HashMap iteration order: values a and b give "a,b," or
	 * "b,a,"; an empty or null map gives an empty string.
	 */
	private String getModityList(HashMap<Integer, String> map) {
		String result = "";
		if (map != null) {
			Iterator<String> iter = map.values().iterator();
			while (iter.hasNext()) {
				String path = iter.next();
				result += path + ',';
			}
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is kept so the picker result and the later upload parse act on this same
		// cell.
		mSelected = position;
		SickImgBean img = (SickImgBean) mImagesGv.getItemAtPosition(mSelected);
		if(img != null) {
			// A cell still uploading ignores taps and only shows a wait message.
			if("loading".equals(img.getState())) {
				ToastUtil.showMessage("正在上传中，请稍候...");
			} else {
				Intent intent = new Intent();
				intent.putExtra("extra_case_id", mCaseID);
				intent.putExtra("extra_user_id", mUserID);
				intent.putExtra("sick_case_from", this.getClass().getSimpleName());
				// A placeholder cell opens the picker to add a picture; a filled cell opens the
				// pager, which loads the case's pictures from the database by the ids passed here.
				if (img.getEmpty()) {
					intent.setClass(this, SickCasePicSelectUI.class);
					startActivityForResult(intent, REUQEST_SELECT_PICTURE_CODE);
				} else {
					intent.setClass(this, SickCasePicDetailUI.class);
					startActivityForResult(intent, REUQEST_CHECK_DETAIL_CODE);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == REUQEST_SELECT_PICTURE_CODE) {
				if (data != null) {
					// The cell is read again at mSelected, the one tapped before the picker
					// opened.
					SickImgBean img = (SickImgBean) mImagesGv.getItemAtPosition(mSelected);
					// The old URL of the tapped cell is recorded before the new upload so the
					// commit can ask the server to remove it; a placeholder cell has none.
					if (!TextUtils.isEmpty(img.getUrl()) && !mAddedImg.values().remove(img.getUrl())) {
						mDelImg.put(mChangeKey++, img.getUrl()); //记录需要删除的原有图片
					}
					// The picker returns either a camera file path or a gallery content URI string
					// under this key.
					String imgPaths = data.getStringExtra("sick_case_imgs");
					doUploadSickImage(imgPaths);
				}
			} else if (REUQEST_CHECK_DETAIL_CODE == requestCode) {
				//从详情页面返回
				// Pictures deleted there are removed on the server with the next save; one
				// uploaded in this session is just not added.
				if (data != null && data.hasExtra("sick_case_del_urls")) {
					for (String url : data.getStringArrayListExtra("sick_case_del_urls")) {
						if (!mAddedImg.values().remove(url)) {
							mDelImg.put(mChangeKey++, url);
						}
					}
				}
				// Reloading shows the grid without the pictures the pager already removed from the
				// database.
				doUpdateUI();
			}
		}
	}
	
	/**
	 * The reply is handled by parse and onUpdateUI, which also closes the dialog.
	 */
	public void doUploadSickImage(String path) {
		showLoadingDialog();
		HttpsConnect2.getInstance().doUpLoadSickCaseImage(mUserID, path, this);
	}

}
