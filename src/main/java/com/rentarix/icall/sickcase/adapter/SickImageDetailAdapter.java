/*
 * Supplies a ViewPager with one full-size ImageView per image record, decoding each page's bitmap
 * from the record's path when the page is created. setDatas fills the list that getCount and
 * instantiateItem read, and destroyItem takes the page view out of the pager again.
 */
package com.rentarix.icall.sickcase.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentarix.icall.sickcase.model.SickImgBean;
import com.rentarix.icall.sickcase.util.SickCaseImageUtil;

import java.util.ArrayList;

public class SickImageDetailAdapter extends PagerAdapter {

	private ArrayList<SickImgBean> result = new ArrayList<SickImgBean>();
	
	private Context mContext;
	
	public SickImageDetailAdapter(Context context){
		this.mContext = context;
	}
	
	public SickImgBean getSelectItem(int i){
		return result.get(i);
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * reach the pager, and a null argument just empties it; no refresh happens here.
	 */
	public void setDatas(ArrayList<SickImgBean> datas){
		result.clear();
		if(datas != null){
			for(SickImgBean img : datas){
				result.add(img);
			}
		}
	}
	
	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SickImgBean bean = result.get(position);
		ImageView imageview = new ImageView(mContext);
		if(bean != null){
			// A null record still gets a page, just an empty ImageView.
			imageview.setImageBitmap(SickCaseImageUtil.getBitmap(bean.getPath(), null));
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(imageview, params);
		return imageview;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages on each
		// notifyDataSetChanged, so replaced data always shows.
		return POSITION_NONE;
	}
}
