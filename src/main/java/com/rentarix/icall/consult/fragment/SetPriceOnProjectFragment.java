/*
 * A fragment for editing the price and the set of service items of one member level. newInstance
 * sets the action bar title and stores the bundle, and initView reads the ID, LEVEL and doctorVoip
 * arguments, binds the views, sets the heading and starts the query. Both network callbacks post a
 * what-code to mPost, which stops the progress dialog and reacts. A query success fills the price
 * field and a two-column list of toggles. The save action checks the price range, sends the
 * checked item ids and closes the activity on success.
 */
package com.rentarix.icall.consult.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.MemberContentDetailsActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.VipContent;
import com.rentarix.icall.consult.bean.VipPrice;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.ColumnsLinearLayoutUtil;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.ToastUtil;

/**
 * <pre>
 *      说明：设置健康咨询价格和服务项目
 *         容错：
 *             • 点击“设置”按钮，如果输入的数字小于100或大于9999，不让提交，同时有提示
 *             • 请求保存接口，如果成功，那么结束这个Activity;如果失败，提示错误并不结束这个Activity.
 * </pre>
 */
public class SetPriceOnProjectFragment extends BaseFragment {
	public static final int INDEX = 2;
	/**医生voip*/
	private String mDoctorVoip;
	/**
	 * Message codes for mPost, numbered 0 to 3. Every query or update result posts exactly one of
	 * them.
	 */
	private final int WHAT_QUERY_HEALTH_SUCCESS = 0x00;
	private final int WHAT_QUERY_HEALTH_ERROR = WHAT_QUERY_HEALTH_SUCCESS+1;
	private final int WHAT_UPDATE_HEALTH_SUCCESS = WHAT_QUERY_HEALTH_ERROR+1;
	private final int WHAT_UPDATE_HEALTH_ERROR = WHAT_UPDATE_HEALTH_SUCCESS+1;

	/**
	 * Icons drawn left of each item for the checked and unchecked state; their bounds are set in
	 * initView because setCompoundDrawables draws with the drawable's own bounds.
	 */
	private Drawable mOpenDrawable;
	private Drawable mNoOpenDrawable;
	
	/** 查询到的价格及服务项目 */
	private VipPrice mVipPrice;
	/**
	 * The ID argument is sent to the query, and LEVEL chooses the heading and whether the item
	 * list is shown.
	 */
	private String mVipPriceId;
	private int mVipLevel;
	
	private TextView mSetTitle;
	private EditText mSetPrice;
	private RelativeLayout mSetPLRelative;
	private LinearLayout mSetPLLinear;
	
	/**
	 * The bundle must be non-null, since getInt is called on it directly. LEVEL 4 gets the
	 * set_price title and any other level gets set_price_on_project; the title is set on the
	 * activity here, before the fragment is attached.
	 */
	public static SetPriceOnProjectFragment newInstance(ActionBarActivity activity,Bundle bundle){
		int title = 0;
		if(bundle.getInt("LEVEL")==4){
			title = R.string.set_price;
		}else{
			title = R.string.set_price_on_project;
		}
		activity.getSupportActionBar().setTitle(title);
		
		SetPriceOnProjectFragment fragment = new SetPriceOnProjectFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected int getFragment() {
		return R.layout.fragment_set_price_on_project;
	}

	@Override
	protected void initView() {
		super.initView();
		// Needed so that onCreateOptionsMenu runs and adds the save action.
		setHasOptionsMenu(true); 
		Bundle bundle = getArguments();
		if(bundle!=null){
			mVipPriceId = bundle.getString("ID");;
			mVipLevel = bundle.getInt("LEVEL");
			mDoctorVoip = bundle.getString("doctorVoip");
		}
		// Views must be bound before setTitle touches mSetTitle and mSetPLRelative, and before the
		// query result reaches setData.
		initView(getActivity());
		initEvent();
		setTitle();
		queryHealthService();
	}
	
	/**设置数据到页面*/
	private void setData(){
		// setData runs only from the query-success message; a null parse result closes the screen
		// instead of showing empty fields.
		if(mVipPrice ==null){
			//数据未初始化完成,退出本界面
			getActivity().finish();
			return;
		}
		// 服务内容列表初始化
		if (mVipPrice.getContentList() != null && mVipPrice.getContentList().size() > 0) {
			// 展现两列的LinearLayout
			new ColumnsLinearLayoutUtil<String>(getActivity(), mSetPLLinear, 2,
					LayoutInflater.from(getActivity()),
					new ColumnsLinearLayoutUtil.ColumnsLinearLayoutHelper() {

						@Override
						public void getView(View convertView, final int position) {
							final VipContent vipContent = mVipPrice.getContentList().get(position);
							TextView tv = (TextView) convertView.findViewById(R.id.textview);
							// Positions at or past the list size are filler cells of the
							// two-column grid and are hidden with GONE.
							if (position < SetPriceOnProjectFragment.this.mVipPrice.getContentList().size()) {
								tv.setTag(vipContent.getVpsId());
								tv.setText(vipContent.getServiceName());
								
								// The first icon mirrors the flag that came from the server.
								if(vipContent.getChecked()){
									setCheckOpenImg(tv, true);
								}else{
									setCheckOpenImg(tv, false);
								}
								
								// A click flips the item's flag between the strings "yes" and
								// "no", which getChecked reads; getServiceID collects from these
								// same objects, so toggles take effect on save.
								View.OnClickListener listener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (vipContent.getChecked()) {
											vipContent.setIsChecked("no");
											setCheckOpenImg(v, false);
										} else {
											vipContent.setIsChecked("yes");
											setCheckOpenImg(v, true);
										}
									}
								};
								tv.setOnClickListener(listener);
								// A long press shows the item's terms.
								tv.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										// The VipContent itself is passed as the extra. Returning
										// true consumes the long press, so the click listener does
										// not also toggle the item.
										startActivity(new Intent(getActivity(), MemberContentDetailsActivity.class)
												.putExtra(MemberContentDetailsActivity.EXTRA_NAME, vipContent));
										return true;
									}
								});
							} else {
								// 补齐
								tv.setVisibility(View.GONE);
							}
						}

						@Override
						public int getLayoutId() {
							return R.layout.linearlayout_row_project;
						}

						@Override
						public int size() {
							// The size is the list length, so the grid has one cell per item plus
							// any filler.
							return mVipPrice.getContentList().size();
						}
					});
		} else {
			// With no items the whole section is hidden with GONE, which overrides the visibility
			// chosen in setTitle.
			mSetPLRelative.setVisibility(View.GONE);
		}
		
		// The server's price is shown for the user to edit.
		mSetPrice.setText(mVipPrice.getMoney()); 
	}
	
	/**
	 * Only TextViews get an icon, which is always placed on the left.
	 */
	private void setCheckOpenImg(View v,boolean check){
		if(v instanceof TextView){
			TextView tv = (TextView) v;
			if(check){
				tv.setCompoundDrawables(mOpenDrawable,null, null, null);
			}else{
				tv.setCompoundDrawables(mNoOpenDrawable,null, null, null);
			}
			
		}
	}
	
	private void setTitle(){
		// Levels 1 to 3 show the item list. Level 4 hides it with INVISIBLE so the layout keeps
		// its space. Any other level leaves the heading and visibility as the layout defines them.
		switch (mVipLevel) {
		case 1:
			setTitle(mSetTitle,R.string.mem_level_jewel);
			mSetPLRelative.setVisibility(View.VISIBLE);
			break;
		case 2:
			setTitle(mSetTitle,R.string.mem_level_gold);
			mSetPLRelative.setVisibility(View.VISIBLE);
			break;
		case 3:
			setTitle(mSetTitle,R.string.mem_level_silver);
			mSetPLRelative.setVisibility(View.VISIBLE);
			break;
		case 4:
			setTitle(mSetTitle,R.string.call_text);
			//设置为不显示但是还占位子
			mSetPLRelative.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	private void setTitle(TextView v,int string){
		// The level's name is substituted into the set_title format string.
		v.setText(String.format(getActivity().getString(R.string.set_title), getActivity().getString(string)));
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// A custom action view receives the clicks itself, so saving is wired here rather than in
		// onOptionsItemSelected; the item has id 1 and an empty title.
		View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_textview, null);
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateHealthService();
			}
		});
		MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE, "");
		MenuItemCompat.setActionView(menuItem, menuView);
		MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
	}
	
	/**保存*/
	private void updateHealthService(){
		String vipPrice = mSetPrice.getText().toString();
		//如果价格不符合规则，不让点击设置
		if(TextUtils.isEmpty(vipPrice)||100f > Float.parseFloat(vipPrice)|| Float.parseFloat(vipPrice) > 9999f){
			showToast(R.string.price_extent);
			return;
		}
		if(mVipPrice == null){
			return;
		}
		String serviceId = getServiceID();
		// The dialog is closed by mPost on whichever result message arrives.
		startProgressDialog();
        // This reads mVipPrice, which is set only after the query succeeds; the menu item is live
        // before that, so a press before then returns early above.
        HttpsConnect.getInstance().updateHealthService(mVipPrice.getId(), vipPrice, serviceId, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest response) {
				try {
					// Only a parsed code of "success" counts; any other code, or an exception
					// while parsing, falls through to the error message.
					if(SCParser.getCode(response.getContent()).equals("success")){
						// The return keeps the error message below from also being sent.
						mPost.sendEmptyMessage(WHAT_UPDATE_HEALTH_SUCCESS);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPost.sendEmptyMessage(WHAT_UPDATE_HEALTH_ERROR);
			}
			@Override
			public void onError(String reason) {
				mPost.sendEmptyMessage(WHAT_UPDATE_HEALTH_ERROR);
			}
		});
}

	/** * 获取设置的服务项目拼接 * @return String @note */
	private String getServiceID() {
		// Joins the vpsIds of checked items with commas and trims the trailing one: checked ids 3
		// and 7 give "3,7". No checked items or an empty list give "".
		if (mVipPrice.getContentList() != null && mVipPrice.getContentList().size() > 0) {
			StringBuffer sb = new StringBuffer("");
			for (VipContent vipContent : mVipPrice.getContentList()) {
				if (vipContent.getChecked()) {
					sb.append(vipContent.getVpsId()+",");
				}
			}
			return sb.length() > 0 ?  sb.substring(0, sb.length() - 1) : "";
		}
		return "";
	}

	/**查询vip等级对应设置详情*/
	private void queryHealthService(){
		startProgressDialog();
        HttpsConnect.getInstance().queryHealthService(mVipPriceId, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest response) {
				try {
					// mVipPrice is assigned before the message is posted, so setData sees it when
					// the handler runs.
					mVipPrice = SCParser.queryHealthService(response.getContent());
					mPost.sendEmptyMessage(WHAT_QUERY_HEALTH_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					mPost.sendEmptyMessage(WHAT_QUERY_HEALTH_ERROR);
				}
			}
			@Override
			public void onError(String reason) {
				mPost.sendEmptyMessage(WHAT_QUERY_HEALTH_ERROR);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mPost = new Handler(){
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case WHAT_QUERY_HEALTH_SUCCESS:
				showToast(R.string.query_success);
				setData();
				break;
			case WHAT_QUERY_HEALTH_ERROR:
				showToast(R.string.query_error);
				break;
				
			case WHAT_UPDATE_HEALTH_SUCCESS:
				showToast(R.string.update_success);
				// Only a saved update closes the screen; the error cases keep it open so the user
				// can retry.
				getActivity().finish();
				break;
			case WHAT_UPDATE_HEALTH_ERROR:
				showToast(R.string.update_error);
				break;

			default:
				break;
			}
		};
	};
	
	/** * 提示信息 @param msg @return void */
	private void showToast(int msg) {
		ToastUtil.showMessage(msg, Toast.LENGTH_SHORT);
	}

	private void initEvent() {
		
	}

	/**
	 * 初始化view对象
	 */
	private void initView(Context context) {
		mSetTitle = (TextView) findView(R.id.set_title);
		mSetPrice = (EditText) findView(R.id.set_price);
		mSetPLRelative = (RelativeLayout) findView(R.id.set_project_list_relative);
		mSetPLLinear = (LinearLayout) findView(R.id.set_project_list_linear);
		
		// Bounds are set once to the minimum size, which is the size the compound icons are drawn
		// at.
		mOpenDrawable = getActivity().getResources().getDrawable(R.drawable.setting_price_on_item_check);   
		mOpenDrawable.setBounds(0, 0, mOpenDrawable.getMinimumWidth(), mOpenDrawable.getMinimumHeight()); 
		
		mNoOpenDrawable = getActivity().getResources().getDrawable(R.drawable.setting_price_on_item_no_check);   
		mNoOpenDrawable.setBounds(0, 0, mNoOpenDrawable.getMinimumWidth(), mNoOpenDrawable.getMinimumHeight()); 
	}
}
