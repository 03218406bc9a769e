/*
 * Edits one of the user's service products, either a new one or an existing one passed in, and
 * sends it to the server. initView reads the ACTION_TYPE extra and builds the grid adapter,
 * filling it from "SelectItem" in new mode or from the "extra_data" product in modify mode; any
 * other type finishes at once. doCommit gathers the name, price, on/off toggle and billing-period
 * code mLongTime, checks them with isValid and posts them through HttpsConnect2 with this activity
 * as callback, and onUpdateUI then closes the screen. Tapping the grid's add cell either hands the
 * items back to the caller (new) or opens SelectServiceItemActivity and merges its result back
 * (modify).
 */
package com.rentarix.icall.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.adapter.GridServiceAdapter2;
import com.rentarix.icall.consult.adapter.GridServiceAdapter2.OnAddClickListener;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.ServiceItem;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.sickcase.model.ServiceProduct;
import com.rentarix.icall.sickcase.util.SickCaseInputUtil;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DoctorServiceModifyUI extends SLDActivity implements OnClickListener, OnCheckedChangeListener, OnAddClickListener{
	
	/**
	 * STR_FLAG carries INT_TYPE_COMPLTE in the result after a successful create, and INT_TYPE_ADD
	 * when new mode hands its items back so more can be added.
	 */
	public static final int INT_TYPE_BACK = 11;
	public static final int INT_TYPE_COMPLTE = 12;
	public static final int INT_TYPE_ADD = 13;
	
	private EditText mEditName;
	private ImageView mImgTextDelete;
	private EditText mEditPrice;
	private ToggleButton mTogBtnState;
	
	private LinearLayout mLayoutUnit;
	private TextView mTxtUnit;
	
	/**
	 * The product being modified stays null in new mode, and doCommit uses this null check to
	 * choose create over update.
	 */
	private ServiceProduct mProduct = null;
	
	private Button mBtnDelete;
	private GridView mGridView;
	private GridServiceAdapter2 mGridAdapter2;
	/**
	 * Mirrors the status toggle through onCheckedChanged and is committed as "1" when true, "0"
	 * when false.
	 */
	private boolean mServiceState = true;
	/**
	 * Billing-period code sent with the price, one of the codes setUnitText knows (O, W, M, Q, Y);
	 * it starts at "O", the per-use unit.
	 */
	private String mLongTime = "O";
	
	private PopupWindow mPopWin;
	
	private User mUserInfo;
	public static final String ACTION_TYPE = "action_type";
	public static final String STR_FLAG = "str_flag";
	public static final int TYPE_SERVICE_NEW = 1;
	public static final int TYPE_SERVICE_MODIFY = 2;
	
	/**
	 * Set from ACTION_TYPE; it is 0 when the extra is missing, and initView then finishes.
	 */
	private int mOperateType = 0;
	
	@Override
	protected int getLayoutID() {

		return R.layout.service_setting_ui;
	}

	@Override
	protected void initView() {

		mUserInfo = UserSQLManager.getInstance().queryUserInfo();
		Intent intent = getIntent();
		mOperateType = intent.getIntExtra(ACTION_TYPE, 0);
		setActionbarTitle(R.string.service_setting_name);
		setActionbarHomeView(R.layout.action_bar_home_back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setActionbarMenuView(R.layout.action_bar_menu_commit, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doCommit();
			}
		});
		setActionbarShow(true);
		mEditName = (EditText) findViewById(R.id.service_setting_name);
		mImgTextDelete = (ImageView)findViewById(R.id.imgTextDelete);
		mImgTextDelete.setOnClickListener(this);
		mEditPrice = (EditText) findViewById(R.id.service_setting_price);
		mTogBtnState = (ToggleButton) findViewById(R.id.service_setting_state_toggle);
		mBtnDelete = (Button) findViewById(R.id.service_setting_ui_del);
		
		// The listener is attached before doUpdateUI calls setChecked, so loading a product also
		// sets mServiceState from its status.
		mTogBtnState.setOnCheckedChangeListener(this);
		mBtnDelete.setOnClickListener(this);
		
		mGridView = (GridView)findViewById(R.id.gridView);
		
		mLayoutUnit = (LinearLayout)findViewById(R.id.layoutUnit);
		mTxtUnit = (TextView)findViewById(R.id.txtUnit);
		mLayoutUnit.setOnClickListener(this);
		
		if (mOperateType == TYPE_SERVICE_NEW) {
			mGridAdapter2 = new GridServiceAdapter2(this, this, true);
			if (intent.hasExtra("SelectItem")) {
				// The extra is read back as an ArrayList of ServiceItem, the same type onAddClick
				// puts there.
				@SuppressWarnings("unchecked")
				List<ServiceItem> itemArray = (ArrayList<ServiceItem>) intent.getSerializableExtra("SelectItem");
				mGridAdapter2.addServiceItem(itemArray);
				mGridAdapter2.notifyDataSetChanged();
			}
			
		} else if (mOperateType == TYPE_SERVICE_MODIFY){
			mGridAdapter2 = new GridServiceAdapter2(this, this, false);
			if (intent.hasExtra("extra_data")) {
				mProduct = (ServiceProduct) intent.getSerializableExtra("extra_data");
				doUpdateUI(mProduct);
			}
		}else {
			finish();
			return;
		}
		// An unknown type never reaches this line, because that branch returns right after finish.
		mGridView.setAdapter(mGridAdapter2);
	}

	/**
	 * Server callback for the requests this screen makes with itself as listener; any other flag
	 * leaves the screen open. Only a create reports back, with result code 1 and INT_TYPE_COMPLTE,
	 * while update and delete finish without setting a result.
	 */
	public void onUpdateUI(Object obj, String flag) {
		closedLoadingDialog();
		if (SCRequest.CREATE_SERVICE_PRODUCT.equals(flag)) {
			Intent intent2 = new Intent();
			intent2.putExtra(STR_FLAG, INT_TYPE_COMPLTE);
			setResult(1, intent2);
			finish();
		} else if (SCRequest.UPDATE_SERVICE_PRODUCT.equals(flag)) {
			finish();
		} else if (SCRequest.DEL_SERVICE_PRODUCT.equals(flag)) {
			finish();
		}
	}

	/**
	 * Every response is handed to SCParser.getResult, whatever its flag.
	 */
	public Object parse(String json, String flag) {
		return SCParser.getResult(json);
	}
	
	/**
	 * Writes the label for a period code into mTxtUnit; an empty code, a null viewText or an
	 * unknown code leaves the label as it is.
	 */
	private void setUnitText(TextView viewText, String longTime){
		if (viewText != null && !TextUtils.isEmpty(longTime)) {
			if ("O".equals(longTime)) {
				mTxtUnit.setText("元/次");
			}else if ("W".equals(longTime)) {
				mTxtUnit.setText("元/周");
			}else if ("M".equals(longTime)) {
				mTxtUnit.setText("元/月");
			}else if ("Q".equals(longTime)) {
				mTxtUnit.setText("元/季");
			}else if ("Y".equals(longTime)) {
				mTxtUnit.setText("元/年");
			}
		}
	}
	
	private void doCommit(){
		String serviceName = mEditName.getText().toString();
		String price = mEditPrice.getText().toString();
		String desc = null;
		String status = mServiceState ? "1" : "0";
		
		if (!isValid(serviceName, price, mLongTime)) {
			return;
		}else if (serviceName.length() > 6) {
			ToastUtil.showMessage("不能超过6个字符");
			return;
		}
		
		// New mode needs at least one grid item, while modify mode refuses a count of 1. Only
		// modify mode calls removeTempAdd, which strips the add cell before getServiceItems is
		// sent.
		if (mOperateType == TYPE_SERVICE_NEW) {
			if (mGridAdapter2.getCount() == 0) {
				ToastUtil.showMessage("请添加服务选项");
				return;
			}
		} else if (mOperateType == TYPE_SERVICE_MODIFY){
			if (mGridAdapter2.getCount() == 1) {
				ToastUtil.showMessage("请添加服务选项");
				return;
			}
			mGridAdapter2.removeTempAdd();
		}
		
		// The dialog stays up until onUpdateUI calls closedLoadingDialog.
		showLoadingDialog();
		if (mProduct == null) {
			// isValid has already rejected a price that Integer.parseInt cannot read, such as
			// "12.5" or a value above Integer.MAX_VALUE.
			HttpsConnect2.getInstance().doCreateServiceProduct(
					mUserInfo.getUserId(), serviceName,
					Integer.parseInt(price), desc, status, mLongTime,
					mGridAdapter2.getServiceItems(), this);
		}else {
			HttpsConnect2.getInstance().doUpdateServiceProduct(
					mProduct.getServiceId(), serviceName,
					Integer.parseInt(price), desc, status, mLongTime,
					mGridAdapter2.getServiceItems(), this);
		}
	}
	
	/**
	 * Shows one toast and returns false on the first problem found. The empty checks run in the
	 * order name, price, period, but a price starting with "." then overwrites any earlier tip, so
	 * an empty name with price ".5" shows the price-format message. The price is parsed only when
	 * no tip is set yet, so "007" passes as 7 and "abc" is refused.
	 */
	private boolean isValid(String serviceName, String price, String longtime) {
		String uiTip = "";
		if (TextUtils.isEmpty(serviceName)) {
			uiTip = "服务名称不能为空";
		}else if (TextUtils.isEmpty(price)) {
			uiTip = "服务价格不能为空";
		}else if (TextUtils.isEmpty(longtime)) {
			uiTip = "开通时间不能为空";
		}
		
		if (price.startsWith(".")) {
			uiTip = "服务价格格式错误";
		}
		if (TextUtils.isEmpty(uiTip)) {
			try {
				Integer.parseInt(price);
			} catch (NumberFormatException e) {
				uiTip = "服务价格格式错误";
			}
		}
		if (!TextUtils.isEmpty(uiTip)) {
			ToastUtil.showMessage(uiTip);
			return false;
		}
		
		// An illegal character in the name or the price blocks the commit.
		if (!SickCaseInputUtil.containsIllegelChar(serviceName)) {
			if (!SickCaseInputUtil.containsIllegelChar(price)) {
				return true;
			}
		}
		ToastUtil.showMessage("服务名称中包含非法字符");
		return false;
	}
	
	/**
	 * An existing product, one with a non-empty service id, fills the fields and shows the delete
	 * button. One without an id gets an open toggle, a blank name and the user's default price as
	 * a hint. In both cases the product's service items are then added to the grid.
	 */
	private void doUpdateUI(ServiceProduct product) {
		if (product != null) {
			if (!TextUtils.isEmpty(product.getServiceId())) {
				mBtnDelete.setVisibility(View.VISIBLE);
				boolean isOpen = "1".equals(product.getStatus());
				mTogBtnState.setChecked(isOpen);
				mEditName.setText(product.getServiceName());
				// The cast truncates, so a price of 99.9 shows as "99" and is committed as 99
				// unless it is edited.
				mEditPrice.setText(String.valueOf((int)product.getPrice()));
				setUnitText(mTxtUnit, product.getLongTime());
				// keep the product's period so an unchanged unit is committed as shown
				if (!TextUtils.isEmpty(product.getLongTime())) {
					mLongTime = product.getLongTime();
				}
				
			}else {
				mTogBtnState.setChecked(true);
				mEditName.setText("");
				mEditPrice.setHint(mUserInfo.getDefaultPrice());
			}
			mGridAdapter2.addServiceItem(product.getServiceItem());
			mGridAdapter2.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		mServiceState = isChecked;
	}

	@Override
	public void onClick(View view) {
		// Also handles the period rows of the popup, which use this listener; each row sets the
		// label and the code together and closes the popup. The popup offers O, M, Q and Y, so a W
		// loaded from a product is kept until another row is chosen.
		switch (view.getId()) {
		case R.id.service_setting_ui_del:
			doDeletedProduct();
			break;
			
		case R.id.layoutUnit:
			showPopupWindow(view);
			break;
		case R.id.txtTime:
			mTxtUnit.setText("元/次");
			mLongTime = "O";
			mPopWin.dismiss();
			break;
		case R.id.txtMoon:
			mTxtUnit.setText("元/月");
			mLongTime = "M";
			mPopWin.dismiss();
			break;
		case R.id.txtQuarter:
			mTxtUnit.setText("元/季");
			mLongTime = "Q";
			mPopWin.dismiss();
			break;
		case R.id.txtYear:
			mTxtUnit.setText("元/年");
			mLongTime = "Y";
			mPopWin.dismiss();
			break;
		// Clears only the name field.
		case R.id.imgTextDelete:
			mEditName.setText(null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Deletes by mProduct's service id, and onUpdateUI finishes the screen when
	 * DEL_SERVICE_PRODUCT comes back.
	 */
	public void doDeletedProduct(){
		showLoadingDialog();
		HttpsConnect2.getInstance().doDelServiceProduct(
				mProduct.getServiceId(), this);
	}
	
	/**
	 * The popup is built once and reused, and a tap on the unit row while it is showing closes it
	 * instead.
	 */
	private void showPopupWindow(View parentView){
		
		if (mPopWin == null) {
			View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.window_service_item_unit, null);
			
			View txtTime = view.findViewById(R.id.txtTime);
			txtTime.setOnClickListener(this);
			View txtMoon = view.findViewById(R.id.txtMoon);
			txtMoon.setOnClickListener(this);
			View txtQuarter = view.findViewById(R.id.txtQuarter);
			txtQuarter.setOnClickListener(this);
			View txtYear = view.findViewById(R.id.txtYear);
			txtYear.setOnClickListener(this);
			
			mPopWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			// The background is set together with outside-touchable so that a touch outside the
			// popup dismisses it.
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.setOutsideTouchable(true);
			mPopWin.setFocusable(true);
			mPopWin.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
				}
			});
		}
		if (!mPopWin.isShowing()) {
			mPopWin.showAsDropDown(parentView);
		}else {
			mPopWin.dismiss();
		}
	}

	/**
	 * Both modes remove the add cell first, so only real items are passed on. New mode returns the
	 * list to the caller with result code 1 and INT_TYPE_ADD and closes. Modify mode opens the
	 * selector with request code 2, which onActivityResult answers.
	 */
	@Override
	public void onAddClick() {
		if (mOperateType == TYPE_SERVICE_NEW) {
			mGridAdapter2.removeTempAdd();
			Intent intent = new Intent();
			intent.putExtra("SelectItem", (ArrayList<ServiceItem>)mGridAdapter2.getServiceItems());
			intent.putExtra(STR_FLAG, INT_TYPE_ADD);
			setResult(1, intent);
			finish();
		}else if (mOperateType == TYPE_SERVICE_MODIFY) {
			mGridAdapter2.removeTempAdd();
			Intent intent = new Intent(this,SelectServiceItemActivity.class);
			intent.putExtra(ACTION_TYPE, mOperateType);
			intent.putExtra("SelectItem", (ArrayList<ServiceItem>)mGridAdapter2.getServiceItems());
			startActivityForResult(intent, mOperateType);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code equals mOperateType, and only modify mode starts an activity for
		// result, so the TYPE_SERVICE_NEW case does nothing.
		switch (requestCode) {
		case TYPE_SERVICE_NEW:
			
			break;
			
		case TYPE_SERVICE_MODIFY:
			if (data != null && data.hasExtra("SelectItem")) {
				// The returned list replaces the grid's contents rather than being added to them.
				mGridAdapter2.clean();
				List<ServiceItem> itemArray = (ArrayList<ServiceItem>) data.getSerializableExtra("SelectItem");
				mGridAdapter2.addServiceItem(itemArray);
				mGridAdapter2.notifyDataSetChanged();
			} else {
				// Backed out of the selection: the add cell taken away by onAddClick comes back.
				mGridAdapter2.addServiceItem(new ArrayList<ServiceItem>());
				mGridAdapter2.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		
	}

	

	
}
