/*
 * Feeds a grid or list of case-image thumbnails and loads each real image through the download
 * manager. In modify mode the data set gets one extra entry at the end while fewer than MAX_NUM
 * images are present, and that entry is drawn as an add icon. Browse mode shows only the images.
 * The three-argument constructor and setData rebuild the list in the same way.
 */
package com.rentarix.icall.sickcase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentarix.icall.R;
import com.rentarix.icall.sickcase.model.SickImgBean;
import com.rentarix.icall.sickcase.net.DownLoadManager;

import java.util.ArrayList;

public class SickImgsAdapter extends BaseAdapter {
	public static final int MODE_BROWSE = 0;
	public static final int MODE_MODIFY = 1;
	public static final int THUMBNAIL_ICON_SIZE = 300;
	/**
	 * Image cap for modify mode: with 12 images no add placeholder is appended.
	 */
	private final int MAX_NUM = 12;

	private ArrayList<SickImgBean> result = new ArrayList<SickImgBean>();
	private Context mContext;
	private int mode = MODE_BROWSE;

	public SickImgsAdapter(Context c, int mode) {
		this.mode = mode;
		mContext = c;
		result.clear();
	}

	public SickImgsAdapter(Context c, ArrayList<SickImgBean> datas, int mode) {
		this.mode = mode;
		mContext = c;
		result.clear();
		if (datas != null) {
			for (SickImgBean bean : datas) {
				// Clears the flag on the caller's own objects, so a record that was a placeholder
				// before counts as a real image now.
				bean.setEmpty(false);
				result.add(bean);
			}
		}
		// 编辑模式下未满时追加一个添加按钮占位
		if (mode != MODE_BROWSE && result.size() != MAX_NUM) {
			// For example, modify mode with 3 images gives a getCount of 4, and the fourth entry
			// is the placeholder.
			SickImgBean empty = new SickImgBean();
			empty.setPath("NULL");
			empty.setEmpty(true);
			result.add(empty);
		}
		notifyDataSetChanged();
	}

	public void setData(ArrayList<SickImgBean> datas) {
		result.clear();
		if (datas != null) {
			for (SickImgBean bean : datas) {
				bean.setEmpty(false);
				result.add(bean);
			}
		}

		// 编辑模式下未满时追加一个添加按钮占位
		if (mode != MODE_BROWSE && result.size() != MAX_NUM) {
			SickImgBean empty = new SickImgBean();
			empty.setPath("NULL");
			empty.setEmpty(true);
			result.add(empty);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_sick_case_item_img, null);
			holder.img = (ImageView) convertView.findViewById(R.id.service_sick_case_item_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder lets a recycled row skip inflating and looking up its ImageView again.
		SickImgBean img = (SickImgBean) getItem(position);
		if (img != null) {
			if (img.getEmpty()) {
				holder.img.setImageResource(R.drawable.sick_case_add);
			} else {
				// A download task is queued on every bind, recycled views included; the loader
				// gets the view so it can fill it later.
				DownLoadManager.excute().downSickImage(img, holder.img, R.drawable.default_head);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}

}
