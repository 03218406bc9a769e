/*
 * Shows one message attachment's name and size, and drives a single bottom button through download
 * and open. init reads the intent extras and asks IMAttachMentManager for the attachment state
 * keyed by the message id. It sets the button from that state and registers this activity for
 * progress, and onDestroy removes that registration. transferred updates the bar and size text
 * during a download, and onRespone hands the result to mHandler, which switches the button to open
 * or redownload. The action bar item passes the message id to RetransmissionUtil.
 */
package com.rentarix.icall.ui.im;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.util.file_transfered.ProgressListener;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.im.utils.IMAttachMentManager;
import com.rentarix.icall.ui.im.utils.RetransmissionUtil;

/**
 * File预览页面 <br>
 * 1.预览文件 <br>
 * 2.file下载功能 <br>
 * 3.file打开功能 <br>
 * 
 */
public class FilePreviewActivity extends AbstractActivity implements
		ProgressListener {
	/** Action Bar **/
	private ImageView mIvRetrans;

	/** Top Content View **/
	private TextView mTvFileName;
	private TextView mTvFileSize;

	/** Center Content View **/
	private ProgressBar mProgressBar;

	/** Bottom Content View **/
	private ImageView mIvBottom;

	/** File Resource **/
	private int mIvFileDown = R.drawable.file_down;
	private int mIvFileDowning = R.drawable.file_downloading;
	private int mIvFileRedown = R.drawable.file_redown;
	private int mIvFileOpen = R.drawable.file_open;

	/** File params **/
	private String mFileName;
	private String mFileSize;
	private String mMsgId;
	private String mFilePath;

	public static final String FILE_PATH = "im_attachment_file_path";
	/** Intent params key **/
	public static final String FILE_NAME = "im_attachment_file_name";
	public static final String FILE_SIZE = "im_attachment_file_size";
	public static final String MSG_ID = "im_attachment_msg_id";

	/**
	 * Last state read from IMAttachMentManager; it stays -1 until init queries it.
	 */
	private int mFileState = -1;
	private final int ON_DOWN_SUCCESS = 1;
	private final int ON_DOWN_FAILED = 2;

	/**
	 * Created with the activity, so download results posted by onRespone are handled on the thread
	 * that built the activity, where the views may be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ON_DOWN_SUCCESS:
				setCanOpen(true);
				// Restores the plain total size, replacing the progress text that transferred
				// wrote.
				mTvFileSize.setText(IMAttachMentManager.getInstance().getFileSize(
						mFileSize));
				break;

			case ON_DOWN_FAILED:
				setCanOpen(false);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		View v = getRightView();
		if (v == null) {
			return super.onCreateOptionsMenu(menu);
		} else {
			// Adds one item with an empty title whose action view is the retransmit icon, always
			// shown in the bar.
			MenuItem item = menu.add(0, 1, 0, "");
			MenuItemCompat.setActionView(item, v);
			MenuItemCompat.setShowAsAction(item,
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			return true;
		}
	}

	private View getRightView() {
		View v = LayoutInflater.from(this).inflate(R.layout.bar_imageview,
				null);
		mIvRetrans = (ImageView) v.findViewById(R.id.iv);
		mIvRetrans.setBackgroundResource(R.drawable.msg_retransfer);
		mIvRetrans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBarClick();
			}
		});
		return v;
	}

	private void onBarClick() {
		RetransmissionUtil.getInstance().startChoice(this,
				mMsgId, null);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.layout_file_preview;
	}

	@Override
	protected void bindView() {
		overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		setActionbar(R.string.file_preview_title, true, false);

		mTvFileName = find(R.id.tv_file_name);
		mTvFileSize = find(R.id.tv_file_size);
		mProgressBar = find(R.id.progress);
		mIvBottom = find(R.id.iv_bottom);
		mIvBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBottomClick();
			}

		});

		init();
	}

	private void onBottomClick() {
		// Re-reads the state at click time, so the choice follows the current state rather than
		// the one seen in init.
		mFileState = IMAttachMentManager.getInstance().obtainAttachState(mMsgId);
		switch (mFileState) {
		case 0:
		case 2:
			// States 0 and 2 start a download. The button is disabled with the downloading icon
			// until onRespone re-enables it through setCanOpen, which enables it in both outcomes.
			mIvBottom.setEnabled(false);
			mIvBottom.setBackgroundResource(mIvFileDowning);
			IMAttachMentManager.getInstance().downloadAttachment(mMsgId);
			break;
		case 1:
		case 4:
		case 5:
			// 打开文件
			CCPAppManager.doViewFilePrevieIntent(this, mFilePath);
			break;

		default:
			break;
		}
	}

	private void init() {
		mFileName = getParams(FILE_NAME);
		mFileSize = getParams(FILE_SIZE);
		mMsgId = getParams(MSG_ID);
		mFilePath = getParams(FILE_PATH);

		mTvFileName.setText(mFileName);
		mTvFileSize.setText(IMAttachMentManager.getInstance().getFileSize(mFileSize));
		// 查询文件状态
		mFileState = IMAttachMentManager.getInstance().obtainAttachState(mMsgId);

		// The button starts disabled, and only states 0, 1, 2, 4 and 5 enable it, so state 3 and
		// any unlisted state leave it disabled.
		mIvBottom.setEnabled(false);
		switch (mFileState) {
		case 1:
		case 5:
		case 4:
			setCanOpen(true);
			break;
		case 2:
			setCanOpen(false);
			break;
		case 0:
			mProgressBar.setProgress(0);
			mIvBottom.setBackgroundResource(mIvFileDown);
			mIvBottom.setEnabled(true);
			break;
		case 3:
			mIvBottom.setEnabled(false);
			mIvBottom.setBackgroundResource(mIvFileDowning);
			break;

		default:
			break;
		}

		// 注册监听
		IMAttachMentManager.getInstance().registProgresser(mMsgId, this);
	}

	@Override
	public void transferred(final long percent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Treats percent as 0 to 100, matching getRealDownLen's division by 100.
				int per = (int) percent;
				mProgressBar.setProgress(per);
				// 文件下载中，显示已下载的文件大小
				String format = getString(R.string.file_preview_download);
				mTvFileSize.setText(String.format(format, getRealDownLen(per),
						IMAttachMentManager.getInstance().getFileSize(mFileSize)));
			}
		});
	}

	@Override
	public void onRespone(boolean isOk, String responseContent, Exception e) {
		if (isOk) {
			// 下载成功
			mHandler.sendEmptyMessage(ON_DOWN_SUCCESS);
		} else {
			mHandler.sendEmptyMessage(ON_DOWN_FAILED);
		}
	}

	private void setCanOpen(boolean f) {
		if (f) {
			mProgressBar.setVisibility(View.GONE);
			mIvBottom.setBackgroundResource(mIvFileOpen);
			mIvBottom.setEnabled(true);
		} else {
			// On failure the progress bar stays visible and the button offers a redownload.
			mIvBottom.setBackgroundResource(mIvFileRedown);
			mIvBottom.setEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Every item is reported as handled; only the home item does anything.
		return true;
	}

	/**
	 * 简化findViewById
	 * 
	 * @param id
	 *            控件ID
	 */
	@SuppressWarnings("unchecked")
	private <W> W find(int id) {
		return (W) findViewById(id);
	}

	/**
	 * Get params from Intent
	 */
	private String getParams(String id) {
		return getIntent().getStringExtra(id);
	}

	private String getRealDownLen(int per) {
		// mFileSize must be a decimal byte count; a null or non-numeric value makes parseLong
		// throw NumberFormatException. Example: per 40 and size 2000 give 40*2000/100 = 800,
		// computed as long because real is long.
		long real = Long.parseLong(mFileSize);
		long downlen = (per * real) / 100;
		return IMAttachMentManager.getInstance().getFileSize(downlen);
	}

	@Override
	protected void onDestroy() {
		// 取消注册
		IMAttachMentManager.getInstance().unregistable(mMsgId);
		super.onDestroy();
	}

}
