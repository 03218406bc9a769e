/*
 * Single entry point that wraps image requests in loader tasks and hands them to the shared
 * SickPoolThread pool. Callers return at once and the image arrives later. A null record, URL or
 * view is ignored and nothing is queued.
 */
package com.rentarix.icall.sickcase.net;

import android.widget.ImageView;

import com.rentarix.icall.sickcase.model.SickImgBean;
import com.rentarix.icall.sickcase.net.loader.AbstractDownLoader;
import com.rentarix.icall.sickcase.net.loader.AvatarDownLoader;
import com.rentarix.icall.sickcase.net.loader.SickImageDownLoader;

public class DownLoadManager {
	private static DownLoadManager instance = null;

	private DownLoadManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static DownLoadManager excute() {
		if (instance == null) {
			instance = new DownLoadManager();
		}
		return instance;
	}

	private void down(AbstractDownLoader down) {
		SickPoolThread.getInstance().addTask(down);
	}

	public void downSickImage(SickImgBean sick, ImageView view, int defaultID) {
		if (sick != null && view != null) {
			down(new SickImageDownLoader(sick, view, defaultID));
		}
	}

	public void downAvatar(String url, ImageView view, int defaultID) {
		if (url != null && view != null) {
			down(new AvatarDownLoader(url, view, defaultID));
		}
	}

	public interface DownLoad {
		public void onProgress(int progress);

		public void onCompleted(String fileName);

		public void onError(String msg);
	}
}
