/*
 * Loads one case image into an ImageView on a background thread and posts every view change to the
 * main thread. The constructor tags the view with the image URL. run() first asks SickCache for
 * that URL under the case directory; on a hit it shows the bitmap and records the local path
 * through SickCaseSQLManager. On a miss it shows the placeholder, downloads the bytes with an HTTP
 * GET, writes a compressed copy to disk, reloads a sampled bitmap, records the path and adds the
 * bitmap to the cache. The worker and the handler share mBitmap, which is always assigned before
 * the success message is posted.
 */
package com.rentarix.icall.sickcase.net.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentarix.icall.sickcase.cache.SickCache;
import com.rentarix.icall.sickcase.model.SickImgBean;
import com.rentarix.icall.sickcase.util.SickCaseFileUtil;
import com.rentarix.icall.sickcase.util.SickCaseImageUtil;
import com.rentarix.icall.sqlite.SickCaseSQLManager;
import com.rentarix.icall.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载类
 * 
 */
public class SickImageDownLoader extends AbstractDownLoader {
    private SickImgBean mData;
    private ImageView mView;
    private Bitmap mBitmap;
    private int mDefault;
    /**
     * Width and height passed to getSampleBitmap when the saved file is read back, so the bitmap
     * kept in memory is sampled down rather than full-size.
     */
    private final int SICK_CASE_IMG_SIZE = 300;
    private final int WHAT_DOWNLOAD_SUCCESS = 0;
    private final int WHAT_DOWNLOAD_ERROR = 1;
    private final int WHAT_DOWNLOAD_PROGRESS = 2;
    private final int WHAT_DOWNLOAD_DEFAULT = 3;
    /**
     * Bound to the main looper, so the view is only touched on the UI thread whatever thread runs
     * run(). The message codes come from sendTarget.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_DOWNLOAD_SUCCESS:
                // The constructor set the view's tag to this URL. If a later loader has retagged
                // the same view, as happens with a reused list row, the tags no longer match and
                // the stale bitmap is not shown.
                if (mData.getUrl().equals(mView.getTag())) {
                    mView.setImageBitmap(mBitmap);
                }
                break;
            case WHAT_DOWNLOAD_ERROR:
                LogUtil.e("DownLoadManager", "ImageDownLoader fail," + (String) msg.obj);
                break;
            case WHAT_DOWNLOAD_DEFAULT:
                mView.setImageResource(mDefault);
                break;
            }
        }
    };

    /**
     * 图片下载构造方法
     * 
     * @param img
     *            进行下载的图片信息
     * @param view
     *            the view
     * @param defaultAvatar
     *            the default avatar
     */
    public SickImageDownLoader(SickImgBean img, ImageView view,
            int defaultAvatar) {
        mDefault = defaultAvatar;
        this.mData = img;
        this.mView = view;
        // Tagging happens before any loading, so the view records which URL it currently expects;
        // the handler compares against this tag.
        mView.setTag(img.getUrl());
    }

    /**
     * Builds an uncached GET with 30-second connect and read timeouts. The request is sent when
     * the caller first asks for the content length or the input stream.
     */
    protected HttpURLConnection getConnection(String url) throws IOException {
        URL request_url = new URL(url);
        HttpURLConnection conn =
                (HttpURLConnection) request_url.openConnection();
        conn.setReadTimeout(30 * 1000);
        conn.setConnectTimeout(30 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setUseCaches(false);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Charset", "utf-8");
        return conn;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        ByteArrayOutputStream aos = null;
        try {
            if (TextUtils.isEmpty(mData.getUrl())) {
                LogUtil.e("ImageDownLoader", "down sickcase img fail,url is null");
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(SickCaseFileUtil.getSickCasePath());
            sb.append(File.separator);
            // Without a case id, the builder is replaced, so the directory is the temporary path
            // alone, with no trailing separator carried over from the case path.
            if (TextUtils.isEmpty(mData.getCaseId())) {
                sb = new StringBuilder();
                sb.append(SickCaseFileUtil.getTmpSickPath());
            } else {
                sb.append(mData.getCaseId());
            }
            File fileDit = new File(sb.toString());
            // mkdirs also creates missing parent directories, so the later createNewFile in this
            // directory has a place to write.
            if (!fileDit.exists()) {
                fileDit.mkdirs();
            }

            // The cache is looked up by URL and directory; a hit skips the network entirely.
            mBitmap = SickCache.getInstance().getBitmapFromCache(mData.getUrl(),
                    sb.toString());
            if (!(mBitmap == null)) {
                sendTarget(WHAT_DOWNLOAD_SUCCESS, null);
                sb.append(File.separator);
                sb.append(SickCache.getNameByUrl(mData.getUrl()));
                // On a cache hit the database path is still rewritten, to the directory plus the
                // file name derived from the URL, so the record points at the on-disk copy.
                SickCaseSQLManager.getInstance().updateSickImagePath(
                        mData.getCaseId(), mData.getUrl(), sb.toString());
                return;// 不需要下载
            }

            // Shows the placeholder while the download runs, so the view does not keep showing an
            // earlier image.
            sendTarget(WHAT_DOWNLOAD_DEFAULT, null);
            sb.append(File.separator);
            sb.append(SickCache.getNameByUrl(mData.getUrl()));
            HttpURLConnection conn = getConnection(mData.getUrl());
            int fileSize = conn.getContentLength();
            inputStream = conn.getInputStream();
            aos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = -1;
            int readNum = 0;
            float percent = 0f;
            while ((len = inputStream.read(buffer)) != -1) {
                aos.write(buffer, 0, len);
                readNum = readNum + len;
                // Progress is the bytes read over the content length. Example: with 4096 bytes
                // expected and 1024 read so far, percent is 25.
                percent = ((float) readNum / fileSize) * 100;
                sendTarget(WHAT_DOWNLOAD_PROGRESS, (int) percent);
            }
            Bitmap cacheB = BitmapFactory.decodeByteArray(aos.toByteArray(), 0,
                    aos.toByteArray().length);
            File file = new File(sb.toString());
            // Any older file at the same path is removed, so compression writes into a freshly
            // created empty file.
            if (file.exists()) {// 缓存文件
                file.delete();
            }
            file.createNewFile();
            SickCaseImageUtil.doCompress(cacheB, file);

            // The bitmap is read back from the saved file, so what gets shown and cached is the
            // compressed, downsampled copy rather than the raw download.
            mBitmap = SickCaseImageUtil.getSampleBitmap(sb.toString(),
                    SICK_CASE_IMG_SIZE, SICK_CASE_IMG_SIZE);

            /* 将图片路径更新 */
            SickCaseSQLManager.getInstance().updateSickImagePath(
                    mData.getCaseId(), mData.getUrl(), sb.toString());

            SickCache.getInstance().addBitmapToCache(mData.getUrl(), mBitmap);
            sendTarget(WHAT_DOWNLOAD_SUCCESS, null);
        } catch (Exception e) {
            e.printStackTrace();
            sendTarget(WHAT_DOWNLOAD_ERROR, e.toString());
        } finally {
            // Both streams are closed whatever the outcome; a failure while closing also posts an
            // error message.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (aos != null) {
                    aos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                sendTarget(WHAT_DOWNLOAD_ERROR, e.toString());
            }

        }

    }
    /**
     * Sets the message and send it
     * 
     * @param what
     *            the message type
     * @param obj
     *            the object to send
     */
    private void sendTarget(int what, Object obj) {
        // Each call builds a new Message that carries the code in what and an optional payload in
        // obj: an Integer percent for progress, or the exception text for errors.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

}
