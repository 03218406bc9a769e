/*
 * Builds a group avatar from its members' photos, shows it on an ImageView and saves it as a PNG
 * named after the group. Each member url is resolved from the memory cache, a file cache or a
 * download, and every result, or a default image on failure, is posted to a main-looper handler
 * that collects and counts them. When the count reaches the number of photos, each bitmap is cut
 * to a square tile sized from BitmapUtil's layout entries, and the tiles are combined, displayed
 * and written to disk. The static entry points reuse an existing file when present and fall back
 * to a default icon when a group has one url or fewer.
 */
package com.rentarix.icall.consult.group.icon;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.cache.CacheFactory;
import com.rentarix.icall.consult.cache.IFileCache;
import com.rentarix.icall.consult.cache.IUse;
import com.rentarix.icall.consult.cache.MemoryCache;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.core.platformtools.BitmapUtil;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * <pre>
 *      说明：由成员头像拼合生成群组头像，保存到本地并显示
 * </pre>
 */
@SuppressLint("NewApi")
public class GroupIconUtil {
	/**
	 * mFilePath is mDirPath plus the group's file name and is set by both constructors.
	 */
	private String mDirPath;
	private String mFilePath;
	/**
	 * True draws the icon as the image, false draws it as the view background.
	 */
	private boolean isFront;
	private String mGroupIconName;
	private ImageView mIv;
	private String[] mPhotos;
	private String mGroupId;
	/**
	 * The number of results awaited before composing; 0 when photos is null or empty.
	 */
	private int mPhotosLength;

	/**
	 * Slots are filled in arrival order, not url order, because each result takes the next free
	 * index.
	 */
	private Bitmap[] mGroupIconBmps;
	private List<BitmapUtil.MyBitmapEntity> mEntityList;

	/*-----------------------用来传值做判断-----------------------*/
	private final int WHAT_GROUP_NUMBER = 0;
	/**
	 * Counts the results received so far; it is not reset anywhere in this class.
	 */
	private int indexPhotos = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_GROUP_NUMBER:
				integrationGroupNumber((Bitmap) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	private GroupIconUtil(ImageView iv, String[] photos, String groupId, boolean isFront) {
		mDirPath = FileAccessor.IMAGE_GROUP_ICONS + "/";
		this.mIv = iv;
		this.mPhotos = photos;
		this.mGroupId = groupId;
		if (photos != null && photos.length > 0) {
			this.mPhotosLength = photos.length;
		} else {
			this.mPhotosLength = 0;
		}
		this.isFront = isFront;

		this.mGroupIconName = getGroupIconName(groupId);
		this.mFilePath = mDirPath + mGroupIconName;
	}

	/**
	 * Without an ImageView mIv stays null, so every display call does nothing and only the saved
	 * file results.
	 */
	private GroupIconUtil(String[] photos, String groupId) {
		mDirPath = FileAccessor.IMAGE_GROUP_ICONS + "/";
		this.mPhotos = photos;
		this.mGroupId = groupId;
		if (photos != null && photos.length > 0) {
			this.mPhotosLength = photos.length;
		} else {
			this.mPhotosLength = 0;
		}

		this.mGroupIconName = getGroupIconName(groupId);
		this.mFilePath = mDirPath + mGroupIconName;
	}

	private String getGroupIconName(String groupId) {
		// For group "g1" this gives "g1.PNG", since the enum constant prints its name.
		return groupId + "." + Bitmap.CompressFormat.PNG;
	}

	public static void showGroupPhoto(ImageView iv, String groupId, boolean isFront) {
		// The stored value is a comma-separated url list; a group with one url or fewer gets the
		// default icon.
		String[] photos = SQLiteManager.getInstance().GetGroupTotalUrl(groupId).split(",");
		GroupIconUtil util = new GroupIconUtil(iv, photos, groupId, isFront);

		if (photos == null || photos.length <= 1) {
			// When no file exists at mFilePath, decodeFile returns null and default_photo2 is
			// shown.
			util.showDefautIcon();
			return;
		}

		if (util.isExists()) {
			util.showLocalGroupIcon();
		} else {
			ContactService.getInstance().showGroupIcon(iv, photos, groupId, false);
		}
	}

	public static void creatGroupPhoto(String groupId) {
		String[] photos = SQLiteManager.getInstance().GetGroupTotalUrl(groupId).split(",");
		new GroupIconUtil(photos, groupId);
		
		if (photos == null || photos.length <= 1) {
			return;
		}
		
		// Only groups with more than one url are rebuilt.
		ContactService.getInstance().creatGroupIconAgain(photos, groupId);
	}

	public static GroupIconUtil getInstances(ImageView iv, String[] photos, String groupId, boolean isFront) {
		return new GroupIconUtil(iv, photos, groupId, isFront);
	}

	public static GroupIconUtil getInstances(String[] photos, String groupId) {
		return new GroupIconUtil(photos, groupId);
	}

	public void showGroupIcon() {
		if (isExists()) {
			showLocalGroupIcon();
		} else {
			createGroupIcon();
		}
	}

	/**
	 * An existing file is shown at once and then deleted, so the old icon stays visible until the
	 * new composite replaces it.
	 */
	public void createGroupIcon() {
		generateFilePath();
		if (isExists()) {
			showLocalGroupIcon();
		}
		delete();
		downloadPhotos();
	}

	/**
	 * Like createGroupIcon, but shows nothing until the new composite is ready.
	 */
	public void createGroupIconAgain() {
		generateFilePath();
		delete();
		downloadPhotos();
	}

	private void showLocalGroupIcon() {
		Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);

		setImageViewGroupIcon(bitmap, R.drawable.default_photo2);
	}

	private void showDefautIcon() {
		Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);

		setImageViewGroupIcon(bitmap, R.drawable.default_photo2);
	}

	/** * 接受到每张图片后，做整合，确定最终数量 @param bmp @return void */
	private void integrationGroupNumber(Bitmap bmp) {
		// Sized lazily on the first result to the expected count.
		if (mGroupIconBmps == null)
			mGroupIconBmps = new Bitmap[mPhotosLength];

		mGroupIconBmps[indexPhotos++] = bmp;

		// The composite is built only when every photo has answered. A download that fails or
		// returns a null bitmap sends the default image instead.
		if (indexPhotos == mPhotosLength) {
			createGroupHead();
		}
	}

	/**
	 * Every outcome, including the default image, goes through here so that the count can reach
	 * mPhotosLength.
	 */
	private void sendMsg(Bitmap bmp) {
		Message msg = new Message();
		msg.what = WHAT_GROUP_NUMBER;
		msg.obj = bmp;
		handler.sendMessage(msg);
	}

	/** * 批量用成员组的url去获取本地img,没有的网络图片下载到本地去(供显示用) void */
	private void downloadPhotos() {
		if (mPhotos == null || mPhotos.length <= 0)
			return;

		// Each inflateResource branch posts one bitmap, so one url yields one counted result.
		for (int i = 0; i < mPhotos.length; i++) {
			inflateResource(mPhotos[i], R.drawable.default_photo2);
		}
	}

	/** * 生成群组头像 void */
	private void createGroupHead() {
		// The entries give the tile layout for this photo count; without them nothing is shown or
		// saved.
		mEntityList = BitmapUtil.getBitmapEntitys(mPhotosLength);
		if (mEntityList == null || mEntityList.size() == 0)
			return;


		Resources res = CASApplication.getInstance().getResources();
		Bitmap mBitmaps[] = new Bitmap[mPhotosLength];
		// Indices 0 to 2 use entry 0's width, 3 to 5 entry 1's and 6 to 8 entry 2's; with 4
		// photos, tiles 0 to 2 follow entry 0 and tile 3 follows entry 1. Indices from 9 up stay
		// null.
		for (int i = 0; i < mPhotosLength; i++) {
			switch (i) {
			case 0:
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupIconBmps[i]),
						(int) mEntityList.get(0).width, (int) mEntityList.get(0).width);
				break;
			case 1:
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupIconBmps[i]),
						(int) mEntityList.get(0).width, (int) mEntityList.get(0).width);
				break;
			case 2:
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupIconBmps[i]),
						(int) mEntityList.get(0).width, (int) mEntityList.get(0).width);
				break;

			case 3:
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupIconBmps[i]),
						(int) mEntityList.get(1).width, (int) mEntityList.get(1).width);
				break;

			case 4:
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupIconBmps[i]),
						(int) mEntityList.get(1).width, (int) mEntityList.get(1).width);
				break;

			case 5:
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupIconBmps[i]),
						(int) mEntityList.get(1).width, (int) mEntityList.get(1).width);
				break;

			case 6:
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupIconBmps[i]),
						(int) mEntityList.get(2).width, (int) mEntityList.get(2).width);
				break;

			case 7:
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupIconBmps[i]),
						(int) mEntityList.get(2).width, (int) mEntityList.get(2).width);
				break;

			case 8:
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(res, mGroupIconBmps[i]),
						(int) mEntityList.get(2).width, (int) mEntityList.get(2).width);
				break;

			default:
				break;
			}
		}

		Bitmap combineBitmap = BitmapUtil.getCombineBitmaps(mEntityList, mBitmaps);

		// The composite is shown before saving, so a failed save is only logged and does not
		// affect the display.
		setImageViewGroupIcon(combineBitmap, -1);
		try {
			BitmapUtil.saveMyBitmap(CASApplication.getInstance(), combineBitmap, mDirPath, mGroupIconName);
		} catch (IOException e) {
			LogUtil.e("save png accur error");
			e.printStackTrace();
		}
	}

	/** * 根据url获取头像 @param url @param defResId */
	private void inflateResource(String url, final int defResId) {
		// 1. 检查url
		if (!CheckUtil.checkUrl(url)) {
			// An invalid url counts as one result with the default image.
			sendMsg(getBitmapResId(defResId));
			return;
		}

		final MemoryCache mc = MemoryCache.getInstance();

		// 2. 检查缓存
		if (mc.contains(url)) {
			// A cached key with a null bitmap falls through to the file check.
			Bitmap bitmap = mc.get(url);
			if (bitmap != null) {
				sendMsg(bitmap);
				return;
			}
		}

		// 3. 检查SD
		IFileCache f = CacheFactory.getICache(url, 2);
		// Without a file cache the default image stands in for this url.
		if (f == null) {
			sendMsg(getBitmapResId(defResId));
			return;
		}

		if (f.isExists()) {
			// A file already on disk is decoded directly and is not added to the memory cache;
			// only downloads are cached below.
			sendMsg(getBitmapFilePath(f.getFilePath()));
			return;
		}

		// The tag holds the last url requested; every download result is still counted.
		if (mIv != null)
			mIv.setTag(url);
		// The download completes asynchronously; its callback posts exactly one result in each
		// branch.
		f.get(url, new IUse() {
			@Override
			public void use(boolean canUse, String filePath, String url) {
				if (!canUse) {
					// 下载错误
					sendMsg(getBitmapResId(defResId));
					return;
				}

				Bitmap bmp = getBitmapFilePath(filePath);

				// A decode failure sends the default image so the completion count is still reached.
				if (bmp == null) {
					sendMsg(getBitmapResId(defResId));
					return;
				}

				// 放入缓存
				mc.put(url, bmp);
				// 发消息到handler
				sendMsg(bmp);
			}
		});
	}

	/** 创建群组头像目录 */
	private void generateFilePath() {
		/* check the dir exist */
		try {
			// mkdirs creates any missing parent directories so that the later save has somewhere
			// to write.
			File file = new File(mDirPath);
			file.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMessage("generateFilePath error");
		}
		if (TextUtils.isEmpty(mFilePath)) {
			throw new RuntimeException("mFilePath must be generated");
		}
	}

	/** * 检查mFilePath的文件是否存在 @return boolean */
	private boolean isExists() {
		File file = new File(mFilePath);
		return file.exists();
	}

	/** * 删除本地群组头像 void */
	private void delete() {
		if (isExists()) {
			File file = new File(mFilePath);
			// Removes the old PNG so that a fresh composite is written.
			file.delete();
		}
	}

	/** * 设置显示的头像 @param bmp @param resId void @onUiThread */
	private void setImageViewGroupIcon(final Bitmap bmp, final int resId) {
		if (mIv != null) {
			// Posting to the view runs the update on the UI thread whichever thread calls this
			// method.
			mIv.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFront) {
						setImageViewIcon(bmp, resId);
					} else {
						setImageViewBack(bmp, resId);
					}
				}
			}, 0);
		}

	}

	private void setImageViewIcon(Bitmap bmp, int resId) {
		if (mIv != null) {
			if (bmp == null)
				mIv.setImageResource(resId);
			else {
				mIv.setImageBitmap(bmp);
			}
		}
	}

	private void setImageViewBack(Bitmap bmp, int resId) {
		if (mIv != null) {
			if (bmp == null)
				mIv.setBackgroundResource(resId);
			else {
				try {
					// setBackground is missing on older platforms; the error thrown there is
					// caught and the older setBackgroundDrawable is used.
					mIv.setBackground(new BitmapDrawable(mIv.getResources(), bmp));
				} catch (Throwable ex) {
					ex.printStackTrace();
					mIv.setBackgroundDrawable(new BitmapDrawable(mIv.getResources(), bmp));
				}
			}
		}
	}

	/**
	 * This reads resources from the application, so it works with either constructor.
	 */
	private Bitmap getBitmapResId(int resId) {
		return BitmapFactory.decodeResource(CASApplication.getInstance().getResources(), resId);
	}

	private Bitmap getBitmapFilePath(String filePath) {
		// Returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(filePath);
	}
}
