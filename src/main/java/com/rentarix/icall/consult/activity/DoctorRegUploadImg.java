/*
 * Lets a doctor add identification photos from the gallery or the camera, shows them as
 * thumbnails, and on finish opens the completion screen and uploads each added image. Every result
 * from the picker or the camera goes through addImage into mImgs, which submitImgs later walks.
 * Each successful upload stores its file URL in the local database. The finish button in the
 * action bar is enabled only while the agreement checkbox is ticked and there is an image added in
 * this session or a URL already recorded in the database. enableRight reads both the checkbox from
 * bindView and the button from onCreateOptionsMenu, so both views must exist when it runs.
 */
package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.adapter.ThumbnailGridViewAdapter;
import com.rentarix.icall.consult.util.ConsultImageUtil;
import com.rentarix.icall.consult.util.DensityUtil;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.sqlite.ConsultSQLManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DoctorRegUploadImg extends AbstractActivity implements
		OnClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to send each
	 * result to the right handler.
	 */
	private final int FROMALBUM = 1;
	private final int PHOTO = 2;
	private Button mFromAlbumBtn;
	private Button mPhotoBtn;
	private ThumbnailGridViewAdapter mAdapter;
	private TextView mRightButton;
	private TextView mProtocolTv;
	private CheckBox mProtocolCb;
	private LinearLayout mLlTop;
	/**
	 * Images added in this session, in the order added; its size also supplies the id of the next
	 * image.
	 */
	private List<ConsultImageUtil> mImgs = new ArrayList<ConsultImageUtil>();

	@Override
	protected int getLayoutID() {
		return R.layout.layout_consult_edit_upload_img;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The finish button sits in a container one third of the screen wide, set as the action
		// view of a menu item that is always shown.
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				DensityUtil.getScreenWidth(this) / 3, LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(p);
		mRightButton = new TextView(this);
		mRightButton.setBackgroundResource(R.drawable.consult_barbtn_selector);
		mRightButton.setText(R.string.app_finish);
		mRightButton.setGravity(Gravity.CENTER);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNext();
			}
		});
		ll.addView(mRightButton);
		ll.setPadding(0, 0, 30, 0);
		ll.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		MenuItem menuItem = menu.add(Menu.NONE, Menu.FIRST, 0, "");
		MenuItemCompat.setActionView(menuItem, ll);
		MenuItemCompat.setShowAsAction(menuItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		// Sets the button's first enabled state, since the checkbox listener only fires on later
		// changes.
		enableRight();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBack();
		}
		return super.onOptionsItemSelected(item);
	}

	private void onBack() {
		finish();
	}

	/**
	 * The completion screen is started before the uploads begin; upload results are reported only
	 * through the toasts in submitImgs.
	 */
	private void onNext() {
		SCIntent.startActivity(this, DoctorRegComplete.class);
		submitImgs();
		finish();
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.perfect_authen_info, true, false);
		mProtocolTv = (TextView) findViewById(R.id.tv_protocol);
		mProtocolTv.setOnClickListener(this);
		mFromAlbumBtn = (Button) findViewById(R.id.btn_from_album);
		mPhotoBtn = (Button) findViewById(R.id.btn_photo);
		mFromAlbumBtn.setOnClickListener(this);
		mPhotoBtn.setOnClickListener(this);
		mProtocolCb = (CheckBox) findViewById(R.id.cb_protocol);
		mProtocolCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						enableRight();
					}
				});
		mLlTop = (LinearLayout) findViewById(R.id.ll_top);
		// The thumbnail area stays hidden until addImage shows it for the first image.
		mLlTop.setVisibility(View.GONE);
		GridView gv = (GridView) findViewById(R.id.gridview_thumbnail);
		mAdapter = new ThumbnailGridViewAdapter(this);
		gv.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_from_album:

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, FROMALBUM);
			break;

		case R.id.btn_photo:
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent2, PHOTO);
			break;

		case R.id.tv_protocol:
			CCPAppManager.startWebActivity(this, R.string.privacy_tip,
					R.string.url_doctor_agreement);
			break;

		default:
			break;
		}
	}

	/**
	 * The id is the list size before adding, so the first image gets "0" and the third gets "2".
	 * Any exception, such as one from compression, is printed and swallowed, and the image is then
	 * not added to mImgs.
	 */
	public void addImage(ConsultImageUtil iu) {
		try {
			mLlTop.setVisibility(View.VISIBLE);
			mAdapter.addImage(iu.compression());
			iu.setId(String.valueOf(mImgs.size()));
			if (!mImgs.contains(iu)) {
				mImgs.add(iu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an upload for every image in mImgs. On success the file URL is saved to the database,
	 * which is what alreadyUploadOnce reads, and a toast is shown. On failure a toast names the
	 * image id.
	 */
	public void submitImgs() {
		// 提交本地图片到服务器
		for (ConsultImageUtil iu : mImgs) {
			iu.uploadImg(new ConsultImageUtil.SubmitImgable() {

				@Override
				public void onSuccess(String imgId, String fileUrl) {
					ConsultSQLManager.getInstance().insertIdPhoto(fileUrl);
					ToastUtil.showMessage(R.string.image_upload_success);
				}

				@Override
				public void onFail(String reason, String imgId) {
					ToastUtil.showMessage(getString(
							R.string.index_image_upload_fail, imgId));
				}
			});
		}
		mHandler.sendEmptyMessage(0);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FROMALBUM:
			chooseFromAlbum(resultCode, data);
			break;
		case PHOTO:
			photoGraph(resultCode, data);
			break;
		default:
			break;
		}
	}

	/**
	 * A cancelled capture is ignored. The camera result is read as a Bitmap from the "data" extra,
	 * and only while external storage is mounted; otherwise it is only logged.
	 */
	private void photoGraph(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				addImage(new ConsultImageUtil(bm));
				enableRight();
			} else {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
			}
		}
	}

	/**
	 * The picked image is read through the content resolver from the result's URI. If building it
	 * fails, the error is logged and no image is added.
	 */
	private void chooseFromAlbum(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			ConsultImageUtil iu = null;

			Uri uri = data.getData();
			Log.e("uri", uri.toString());
			ContentResolver cr = this.getContentResolver();

			try {
				iu = new ConsultImageUtil(uri, cr);
				addImage(iu);
				enableRight();
			} catch (Exception e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
	}

	/**
	 * Unticked always disables. Ticked enables when there is at least one session image, or else
	 * when the database holds a URL. For example, ticked with no new image but one stored URL
	 * gives an enabled button.
	 */
	private void enableRight() {
		if (mProtocolCb.isChecked()) {
			if (mImgs != null && mImgs.size() > 0) {
				mRightButton.setEnabled(true);
			}else if(alreadyUploadOnce()){
				mRightButton.setEnabled(true);
			} else {
				mRightButton.setEnabled(false);
			}
		} else {
			mRightButton.setEnabled(false);
		}
	}

	/**
	 * 判断数据库中是否已经记录过上传的身份信息照片
	 */
	private boolean alreadyUploadOnce() {

		// A null or empty list means no photo has been recorded.
		List<String> urls = ConsultSQLManager.getInstance().queryIdPhoto();
		if(urls != null && urls.size() > 0){
			return true;
		}
		return false;
	}

}
