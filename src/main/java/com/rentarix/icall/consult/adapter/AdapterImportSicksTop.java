/*
 * Shows one avatar per ContactBean: in AdapterBase2's process hook, CacheManager.inflateHead loads
 * the bean's URL into the row's image view, with default_nor_avatar as the fallback drawable.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.ContactBean;
import com.rentarix.icall.consult.cache.CacheManager;

public class AdapterImportSicksTop extends AdapterBase2<ContactBean, AdapterImportSicksTop.Holder>{

	public AdapterImportSicksTop(Context context) {
		super(context);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.consult_import_sicks_top_item;
	}

	@Override
	protected Holder init(int position, View v) {
		Holder h=new Holder();
		h.iv=(ImageView) find(R.id.iv, v);
		return h;
	}

	@Override
	protected void process(int position, Holder h) {
		ContactBean p=mDatas.get(position);
		String url=p.getUrl();
		CacheManager.inflateHead(url, h.iv, R.drawable.default_nor_avatar, true);
	}
	
	class Holder{
		ImageView iv;
	}
}
