/*
 * Shows the logged-in user's service products, fetched from the server on every resume, and lets a
 * long press open a popup to switch a product open or closed, edit it, or delete it. Server
 * replies come back through parse and then onUpdateUI, told apart by request tag. Only the list
 * request yields a parsed bean. mTempSp holds the product last long-pressed; the popup actions and
 * the delete and update replies all act on it. A guide image shows until the user taps it once,
 * and a preference flag records that tap.
 */
package com.rentarix.icall.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.adapter.ServiceProductAdapter;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.ServiceProductListBean;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.sickcase.model.ServiceProduct;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;

import java.io.InvalidClassException;
import java.util.List;

/**
 * 服务项目管理界面
 *
 */
public class DoctorServiceListUI extends SLDActivity implements
		OnItemLongClickListener, OnClickListener {

	private TextView mTxtEmpty;
	private ListView mListView;
	private ServiceProductAdapter mAdapter;
	private PopupWindow mPopWin;
	private User mCurUser;
	private ImageView mImgServiceGride;
	/**
	 * The product from the latest long press. The popup actions, and the delete and update
	 * replies, apply to it.
	 */
	private ServiceProduct mTempSp;

	@Override
	protected int getLayoutID() {
		return R.layout.service_product_ui;
	}

	@Override
	protected void initView() {
		mTxtEmpty = (TextView) findViewById(R.id.service_product_empty);
		mListView = (ListView) findViewById(R.id.service_product_listview);

		mImgServiceGride = (ImageView) findViewById(R.id.imgServiceGuide);
		mImgServiceGride.setOnClickListener(this);

		// The flag defaults to false, so the guide image shows until a tap saves it as true.
		boolean alerdyShow = CCPPreferences.getSharedPreferences().getBoolean(
				CCPPreferenceSettings.SERVICE_GUIDE_SHOW.getId(), false);
		if (!alerdyShow) {
			mImgServiceGride.setVisibility(View.VISIBLE);
		}

		mAdapter = new ServiceProductAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(this);

		setActionbarHomeView(R.layout.action_bar_home_back,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setActionbarTitle(R.string.service_setting_name);
		setActionbarShow(true);

		mCurUser = CASApplication.getInstance().getUserInfo();
		// The add button appears only when the user has an id; with no user or an empty id the
		// screen closes.
		if (null != mCurUser && !TextUtils.isEmpty(mCurUser.getUserId())) {
			setActionbarMenuView(R.layout.action_bar_menu_add,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							goNewServiceProduct();
						}
					});
		} else {
			finish();
		}
	}

	/**
	 * 新建服务项目
	 */
	private void goNewServiceProduct() {
		Intent intent = new Intent(this, SelectServiceItemActivity.class);
		// action_type 1 asks the next screen to create a product; goEditProduct sends 2 together
		// with the product.
		intent.putExtra("action_type", 1);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume shows products created or edited on the screens this one opens.
		doDownloadProduct();
	}

	private void doDownloadProduct() {
		showLoadingDialog();
		HttpsConnect2.getInstance().doGetDoctorServiceList(
				mCurUser.getUserId(), this);
	}

	private void updateProductList(List<ServiceProduct> result) {
		// A null or empty result hides the list and shows the empty-state text instead.
		if (null == result || result.size() == 0) {
			mListView.setVisibility(View.GONE);
			mTxtEmpty.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mTxtEmpty.setVisibility(View.GONE);
			mAdapter.setDatas(result);
		}
	}

	@Override
	public void onUpdateUI(Object obj, String tag) {
		// The loading dialog is closed whatever the tag. A delete reply removes mTempSp from the
		// adapter, and an update reply flips its status: "0" becomes "1", and any other value
		// becomes "0".
		closedLoadingDialog();
		if (SCRequest.DOCTOR_SERVICE_LIST.equals(tag)) {
			ServiceProductListBean splb = (ServiceProductListBean) obj;
			updateProductList(splb.getServiceList());
		} else if (SCRequest.DEL_SERVICE_PRODUCT.equals(tag)) {
			mAdapter.removeProduct(mTempSp);
			mAdapter.notifyDataSetChanged();
		} else if (SCRequest.UPDATE_SERVICE_PRODUCT.equals(tag)) {
			mTempSp.setStatus("0".equals(mTempSp.getStatus()) ? "1" : "0");
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Object parse(String json, String tag) {
		// Only the list request gets a bean; the other tags return null, and onUpdateUI does not
		// read obj for them.
		ServiceProductListBean bean = null;
		if (SCRequest.DOCTOR_SERVICE_LIST.equals(tag)) {
			bean = SCParser.parseServiceProductListBean(json);
		} else if (SCRequest.DEL_SERVICE_PRODUCT.equals(tag)) {

		} else if (SCRequest.UPDATE_SERVICE_PRODUCT.equals(tag)) {

		}
		return bean;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The popup is anchored under the item's status view.
		View txView = view.findViewById(R.id.service_product_item_state);
		mTempSp = (ServiceProduct) mAdapter.getItem(position);
		showPopupWindow(txView);
		return true;
	}

	private void showPopupWindow(View parent) {
		// The popup is built only when none exists. Its open/close label comes from mTempSp's
		// status at build time: "0" offers open, and anything else offers close. The dismiss
		// listener clears the field, so the next long press builds a new popup with the current
		// status.
		if (mPopWin == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.window_service_view, null);

			TextView txtOpenOrClose = (TextView) view
					.findViewById(R.id.txtOpenOrClose);

			if ("0".equals(mTempSp.getStatus())) {
				txtOpenOrClose.setText("开通");
			} else {
				txtOpenOrClose.setText("关闭");
			}

			txtOpenOrClose.setOnClickListener(this);
			view.findViewById(R.id.txtEdit).setOnClickListener(this);
			view.findViewById(R.id.txtDelete).setOnClickListener(this);
			mPopWin = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			// A background together with outside-touchable and focusable lets a touch outside the
			// window close it.
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.setOutsideTouchable(true);
			mPopWin.setFocusable(true);
			mPopWin.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mPopWin = null;
				}
			});
		}
		// A second call while the popup is showing closes it instead of showing it again.
		if (!mPopWin.isShowing()) {
			mPopWin.showAsDropDown(parent);
		} else {
			mPopWin.dismiss();
		}
	}

	/**
	 * A null product is ignored; the reply with the delete tag removes mTempSp from the list.
	 */
	public void doDeletedProduct(ServiceProduct sp) {
		if (null != sp) {
			showLoadingDialog();
			HttpsConnect2.getInstance().doDelServiceProduct(sp.getServiceId(),
					this);
		}
	}

	/**
	 * Sends every field of the product back. The price is cast to int, so any fractional part is
	 * dropped, for example 19.9 becomes 19.
	 */
	public void doEditProduct(ServiceProduct sp) {
		if (null != sp) {
			showLoadingDialog();
			HttpsConnect2.getInstance().doUpdateServiceProduct(
					sp.getServiceId(), sp.getServiceName(),
					(int) sp.getPrice(), sp.getDescription(), sp.getStatus(),
					sp.getLongTime(), sp.getServiceItem(), this);
		}
	}

	private void goEditProduct() {
		Intent next = new Intent(this, DoctorServiceModifyUI.class);
		next.putExtra("action_type", 2);
		next.putExtra("extra_data", mTempSp);
		startActivity(next);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgServiceGuide:
			// The image is hidden only after the flag is saved; if saving throws, the guide stays
			// visible for the next tap.
			if (mImgServiceGride.getVisibility() == View.VISIBLE) {
				try {
					CCPPreferences
							.savePreference(
									CCPPreferenceSettings.SERVICE_GUIDE_SHOW,
									true, true);
					mImgServiceGride.setVisibility(View.GONE);
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.txtOpenOrClose:
			String status = mTempSp.getStatus();
			// The flipped status is sent with the request, then the old status is restored. The
			// in-memory product takes the new status once the server confirms the update.
			mTempSp.setStatus("0".equals(status) ? "1" : "0");
			doEditProduct(mTempSp);
			mTempSp.setStatus(status);
			mPopWin.dismiss();
			break;
		case R.id.txtEdit:
			// Changes made on the edit screen show here when onResume reloads the list.
			goEditProduct();
			mPopWin.dismiss();
			break;
		case R.id.txtDelete:
			doDeletedProduct(mTempSp);
			mPopWin.dismiss();
			break;
		default:
			break;
		}
	}

}
