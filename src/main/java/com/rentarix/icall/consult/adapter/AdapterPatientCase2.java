/*
 * Drives a grid of case attachments, at most MAX_ITEM of them, followed by an add tile while there
 * is room. setData and removeData change the list, and getCount adds the add slot. getView either
 * draws that tile or passes the attachment to setImageView, which picks audio, image or video
 * drawing from the media type of its combined URLs.
 */
package com.rentarix.icall.consult.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.AttachMent;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.plugin.RoundAngleImageView;
import com.rentarix.icall.consult.plugin.record_clamp.MediaType;
import com.rentarix.icall.consult.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AdapterPatientCase2 extends BaseAdapter {
	public static final int MAX_ITEM = 9;
	private List<AttachMent> mList = new ArrayList<AttachMent>();
	private Context mContext;

	public AdapterPatientCase2(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置要显示的病例
	 */
	public void setData(List<AttachMent> List){
		this.mList = List;
		// Null becomes an empty list, so later calls see an empty list rather than null.
		if(mList==null){
			mList = new ArrayList<AttachMent>();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 删除病例
	 */
	public void removeData(String fileID){
		if(TextUtils.isEmpty(fileID)||mList==null||mList.size()==0){
			return;
		}
		// Matches are collected first and removed in a second loop, because removing from mList
		// inside its own for-each would throw ConcurrentModificationException; every entry with
		// that fileID is removed.
		List<AttachMent> tmp=new ArrayList<AttachMent>();
		for (AttachMent o : mList) {
			if(fileID.equals(o.getFileID())){
				tmp.add(o);
			}
		}
		for (AttachMent o : tmp) {
			mList.remove(o);
		}
		notifyDataSetChanged();
		return;
	}

	@Override
	public int getCount() {
		// Null or empty gives 1 (the add tile only) and nine items give 9 with no add tile;
		// otherwise there is one extra cell, e.g. 3 attachments give 4 cells with the add tile at
		// position 3.
		return mList == null || mList.size() == 0 ? 1 : isFull() ? mList
				.size() : mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.patient_case_item, null);
			holder = new ViewHolder();
			holder.imageView = (RoundAngleImageView) convertView
					.findViewById(R.id.patient_case);
			// The layout's scale type and background are captured once per inflated view, so each
			// bind can restore them after video cells changed the scale type and image.
			holder.scaleType = holder.imageView.getScaleType();
			holder.background = holder.imageView.getBackground();
			convertView.setTag(R.id.patient_case, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.patient_case);
		}

		holder.imageView.setImageDrawable(null);
		holder.imageView.setScaleType(holder.scaleType);
		holder.imageView.setBackground(holder.background);
		// The position equal to the list size is the add slot; when the list is full, getCount
		// stops before it.
		if (position == mList.size()) {
			if (!isFull()) {
				holder.imageView
						.setBackgroundResource(R.drawable.consult_case_add);
			}
		} else {
			AttachMent at = mList.get(position);
			setImageView(at, holder.imageView);
		}
		return convertView;
	}

	private void setImageView(AttachMent at, ImageView iv) {
		String localUrl = at.getLocal_url();
		String downUrl = at.getDownload_url();
		String tmp = null;
		tmp = MediaType.getMediaType(downUrl + localUrl);
		Log.e("mediatype", tmp);
		// Any other media type string leaves the cell in its reset state.
		if ("MediaType.audio".equals(tmp)) {// 音频
			inflateAudio(iv);
		} else if ("MediaType.img".equals(tmp)) {// 图片
			inflateImg(at, iv);
		} else if ("MediaType.vedio".equals(tmp)) {// 视频
			inflateVedio(at, iv);
		}
	}

	/**
	 * 音频文件
	 */
	private void inflateAudio(ImageView iv) {
		iv.setBackgroundResource(R.drawable.consult_add_audio);
	}

	/**
	 * 图像文件
	 */
	private void inflateImg(AttachMent at, ImageView iv) {
		String downUrl = at.getDownload_url();
		// Without a download URL, a 66 by 66 thumbnail is drawn from the local file; otherwise the
		// remote image loads through CacheManager with grey as the fallback.
		if (isEmpty(downUrl)) {
			Bitmap bm = ImageUtil.getImageThumbnail(at.getLocal_url(), 66, 66);// 绘制缩略图
			if (bm != null) {
				iv.setBackground(new BitmapDrawable(bm));
			}
		} else {
			CacheManager.inflateHead(downUrl, iv, R.drawable.grey, true);
		}
	}

	/**
	 * 视频文件
	 */
	private void inflateVedio(AttachMent at, ImageView iv) {
		// The video icon sits centred as the foreground image, while the thumbnail, taken from the
		// local file or from the thumbnail URL, fills the background.
		Bitmap bmp = BitmapFactory.decodeResource(iv.getResources(),
				R.drawable.consult_vedio);
		iv.setScaleType(ImageView.ScaleType.CENTER);
		iv.setImageBitmap(bmp);
		String downUrl = at.getDownload_url();
		if (isEmpty(downUrl)) {
			Bitmap bm = ImageUtil.getVideoThumbnail(at.getLocal_url());// 绘制缩略图
			iv.setBackground(new BitmapDrawable(bm));
		} else {
			CacheManager.inflateHead(at.getThumbnail_url(), iv, R.drawable.grey, true);
		}
	}

	private boolean isFull() {
		return mList == null ? false : mList.size() == MAX_ITEM;
	}

	private boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	private static class ViewHolder {
		RoundAngleImageView imageView;
		ImageView.ScaleType scaleType;
		Drawable background;
	}
}
