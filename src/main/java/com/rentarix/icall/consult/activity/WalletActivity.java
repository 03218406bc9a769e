/*
 * Shows the signed-in user's wallet: account totals on swipeable cards, and a list of income or
 * consumption records limited to a time range. bindView builds the cards and lists, then
 * getAccountInfo loads the account. Only after mMyAccount is set do getIncomeList and getPayList
 * send requests, and each one refills its MemberAdapter on the UI thread. A doctor whose status is
 * IDSTATUS_PASS gets an income card and a consumption card to swipe between; any other user gets
 * only the consumption card and list. The four range tabs and page changes share mTxtTemp, the
 * selected tab, and reload whichever list is visible.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.adapter.MemberAdapter;
import com.rentarix.icall.consult.bean.IncomeDetailItem;
import com.rentarix.icall.consult.bean.IncomeListResult;
import com.rentarix.icall.consult.bean.MemberInfo;
import com.rentarix.icall.consult.bean.PayListResult;
import com.rentarix.icall.consult.bean.PersonAccount;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WalletActivity extends AbstractActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private ListView mListViewIncome;
	private ListView mListViewPay;
	private MemberAdapter mAdapterMemberIncome;
	private MemberAdapter mAdapterMemberPay;
	private IncomeListResult mIncomeListResult;
	private PayListResult mPayListResult;
	private ViewPager mViewPager;
	private AccountAdapter mAdapter;
	private TextView mTxtIn, mTxtOut;
	/**
	 * mTxtTemp marks the selected range tab. The initializer copies mTxtWeek while that field is
	 * still null, so bindView assigns mTxtTemp again after the views are looked up.
	 */
	private TextView mTxtWeek, mTxtMoon, mTxt3Moon, mTxtAll, mTxtTemp = mTxtWeek;
	private View wire_color1, wire_color2, wire_color3, wire_color4;
	private View vertical_moulding_color1, vertical_moulding_color2, vertical_moulding_color3, vertical_moulding_color4;
	private CustomProgressDialog mPDialog;
	private View mLayoutIndex;
	private ImageView mImgPoint0, mImgPoint1;
	/**
	 * Set from the account response and null until then; getIncomeList and getPayList send nothing
	 * while it is null.
	 */
	private PersonAccount mMyAccount; 
	
	private User mCurUser ;
	/**
	 * Pages for the ViewPager, filled by setAdapterView: an income card then a consumption card
	 * for an approved doctor, or the consumption card alone for anyone else.
	 */
	private ArrayList<View> mViews = new ArrayList<>();
	HttpsConnect2 mHttp = HttpsConnect2.getInstance();

	@Override
	protected int getLayoutID() {
		return R.layout.layout_wallet;
	}

	@Override
	protected void bindView() {
		setActionbar(false);
		mPDialog = CustomProgressDialog.createDialog(this, true);
		
		// Must be read before setAdapterView, which picks the pages from this user's identity and
		// status.
		mCurUser = CASApplication.getInstance().getUserInfo();
				
		// Builds mViews and sets mTxtIn and mTxtOut. It runs before the adapter is attached so
		// that getCount sees the final number of pages.
		setAdapterView();
		mAdapter = new AccountAdapter();
		
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.txtRight).setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(mAdapter);
		
		mViewPager.setOnPageChangeListener(this);

		mLayoutIndex = findViewById(R.id.layoutIndex);
		mImgPoint0 = (ImageView) findViewById(R.id.imgPoint0);
		mImgPoint1 = (ImageView) findViewById(R.id.imgPoint1);	

			if((mCurUser.getIdentity() == User.IDENTITY_DOCTOR && mCurUser.getAgreed() == User.IDSTATUS_PASS) ) {
				// 医生可以看收入支出 非审核成功的医生 机构 只能看消费记录
				mLayoutIndex.setVisibility(View.VISIBLE);
			} else {
				mLayoutIndex.setVisibility(View.GONE);
			}
		findViewById(R.id.layoutWeek).setOnClickListener(this);
		findViewById(R.id.layoutMoon).setOnClickListener(this);
		findViewById(R.id.layout3Moon).setOnClickListener(this);
		findViewById(R.id.layoutAll).setOnClickListener(this);
		mTxtWeek = (TextView)findViewById(R.id.txtWeek);
		mTxtMoon = (TextView)findViewById(R.id.txtMoon);
		mTxt3Moon = (TextView)findViewById(R.id.txt3Moon);
		mTxtAll = (TextView)findViewById(R.id.txtAll);
		
		wire_color1 = findViewById(R.id.wire_color1);
		wire_color2 = findViewById(R.id.wire_color2);
		wire_color3 = findViewById(R.id.wire_color3);
		wire_color4 = findViewById(R.id.wire_color4);
		vertical_moulding_color1 = findViewById(R.id.vertical_moulding_color1);
		vertical_moulding_color2 = findViewById(R.id.vertical_moulding_color2);
		vertical_moulding_color3 = findViewById(R.id.vertical_moulding_color3);
		vertical_moulding_color4 = findViewById(R.id.vertical_moulding_color4);
		
		// Week is the tab selected at start, the same state recoverTab restores.
		mTxtTemp = mTxtWeek;
		
		//钱包
		String accountId = mCurUser.getAccountId();
		// An empty account id skips the request, so the totals and lists stay empty.
		getAccountInfo(accountId);
		
		mListViewIncome = (ListView)findViewById(R.id.listViewIncome);
		mListViewPay = (ListView)findViewById(R.id.listViewPay);
		mAdapterMemberIncome = new MemberAdapter(this, 1); //收入
		mAdapterMemberPay = new MemberAdapter(this, 0); //消费
		mListViewIncome.setAdapter(mAdapterMemberIncome);
		mListViewPay.setAdapter(mAdapterMemberPay);
		// a row opens the record's detail
		AdapterView.OnItemClickListener detail = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the tapped record into an IncomeDetailItem for PayDetailActivity. Duty is
				// always blank, and the service name fills the department field.
				MemberInfo m = (MemberInfo) parent.getItemAtPosition(position);
				IncomeDetailItem item = new IncomeDetailItem();
				item.setDoctorName(m.getDoctorName());
				item.setSickName(m.getSickName());
				item.setDuty("");
				item.setDepart(m.getServiceName());
				item.setCostMoney(String.valueOf(m.getPrice()));
				// Record times arrive in seconds; multiplying by 1000L gives the milliseconds Date
				// expects, so 1500000000 becomes 1500000000000.
				item.setStartTime(MemberAdapter.getStrByDate(new Date(m.getStartTime() * 1000L)));
				// An end time of 0 means the record has no end and is shown as an empty string.
				item.setEndTime(m.getEndTime() == 0 ? "" : MemberAdapter.getStrByDate(new Date(m.getEndTime() * 1000L)));
				item.setWebPhoto(m.getDoctorPhoto());
				startActivity(new Intent(WalletActivity.this, PayDetailActivity.class)
						.putExtra(PayDetailActivity.KEY_PAY_DETAIL, item));
			}
		};
		mListViewIncome.setOnItemClickListener(detail);
		mListViewPay.setOnItemClickListener(detail);
	}
	
	/**
	 * Loads the account, then on the UI thread fills the totals and requests the first week of the
	 * one list this user may see.
	 */
	private void getAccountInfo(String accountId) {
		if(!TextUtils.isEmpty(accountId)) {
			
			mPDialog.show();
			
			mHttp.getAccountInfo(accountId, new HttpResponse() {
				
				@Override
				public void onSuccess(SCRequest response) {
					if( mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
					// 返回account详情
					mMyAccount = SCParser.getPersonAccount(response.getContent());
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// If the response did not parse, mMyAccount is null here and nothing
							// is shown.
							if(mMyAccount == null) {
								return;
							}
							// Same identity test as setAdapterView, so mTxtIn exists only in this
							// branch.
							if((mCurUser.getIdentity() == User.IDENTITY_DOCTOR  && mCurUser.getAgreed() == User.IDSTATUS_PASS) ) {
								mTxtIn.setText(getFormatMoney(mMyAccount.getAccountAmt())); //收入
								mTxtOut.setText(getFormatMoney(mMyAccount.getConsumeAmt())); //支出
								
								// 收入 从最近一周的
								long endTime = new Date().getTime();
								// Seven days in milliseconds: 3600 * 1000 * 24 * 7 = 604,800,000,
								// with the 3600l literal keeping the product in long arithmetic.
								long startTime = endTime - 3600l*1000*24*7;
								getIncomeList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0);
							} else {
								// 机构 非审核成功的医生 只能看消费记录
								mTxtOut.setText(getFormatMoney(mMyAccount.getConsumeAmt())); //支出
								
								// These users have only the consumption list, so it is shown here
								// and the income list is hidden.
								mListViewIncome.setVisibility(View.GONE);
								mListViewPay.setVisibility(View.VISIBLE);
								
								// 支出列表 从最近一周的
								long endTime = new Date().getTime();
								long startTime = endTime - 3600l*1000*24*7;
								getPayList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0);
							}
						}
					});
				}
				
				@Override
				public void onError(String reason) {
					if( mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			});
		
		}
	}
	
	// 保留两位小数 格式化
	private String getFormatMoney(float money) {
		// Formats with thousands grouping and two decimals, using the default locale's symbols.
		// Under this pattern a value below 1 loses its integer digit, so a leading 0 is added
		// back. For example, 0 formats as .00 and becomes 0.00, 0.5 becomes 0.50, and 12345.6
		// becomes 12,345.60.
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("##,###.00");
		String s = "";
		if(df.format(money).equals(".00")) {
			s = "0.00";
		} else {
			s = df.format(money);
		}
		return s.startsWith(".") ? "0" + s : s;
	}
	
	//获取支出列表
	private void getPayList(String doctorId, long startTime, long endTime, int start, int end, long timestamp) {
		
		// Does nothing until the account has loaded. Every caller here passes 0 for start, end and
		// timestamp, and the all-records tab also passes 0 for both times.
		if(mMyAccount != null) {
			
			mPDialog.show();
			
			mHttp.getPayList(doctorId, startTime, endTime, start, end, timestamp, new HttpResponse() {
				
				@Override
				public void onSuccess(SCRequest response) {
					if(mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
					mPayListResult = SCParser.getPayListResult(response.getContent());
					// The adapter is cleared, refilled and notified on the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Clearing first means a null or empty result shows an empty list
							// instead of the previous range's records.
							mAdapterMemberPay.clean();
							if(mPayListResult != null && mPayListResult.getPayList() != null) {
								mAdapterMemberPay.addMemberInfo(mPayListResult.getPayList());
							}
							mAdapterMemberPay.notifyDataSetChanged();
						}
					});
				}
				
				@Override
				public void onError(String reason) {
					if(mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			});
		}
	}
	
	//获取收入列表
	private void getIncomeList(String doctorId, long startTime, long endTime, int start, int end, long timestamp) {
		
		// Same flow as getPayList, but for the income list and its adapter: the same guard on
		// mMyAccount, then clear, refill and notify on the UI thread.
		if(mMyAccount != null) {
			
			mPDialog.show();
			
			mHttp.getInComeList(doctorId, startTime, endTime, start, end, timestamp, new HttpResponse() {
				
				@Override
				public void onSuccess(SCRequest response) {
					if(mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
					mIncomeListResult = SCParser.getIncomeListResult(response.getContent());
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mAdapterMemberIncome.clean();
							if(mIncomeListResult != null && mIncomeListResult.getIncomeList() != null) {
								mAdapterMemberIncome.addMemberInfo(mIncomeListResult.getIncomeList());
							}
							mAdapterMemberIncome.notifyDataSetChanged();
						}
					});
				}
				
				@Override
				public void onError(String reason) {
					if(mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * Both cards come from one layout. The order of the adds sets the page positions that
	 * onPageSelected relies on: for an approved doctor, income is page 0 and consumption is page
	 * 1.
	 */
	private void setAdapterView() {
		LayoutInflater lf = getLayoutInflater();
		
		if(mCurUser.getIdentity() == User.IDENTITY_DOCTOR  && mCurUser.getAgreed() == User.IDSTATUS_PASS) {
			
				View incomeView  = lf.inflate(R.layout.adapter_account, null);
				((TextView) incomeView.findViewById(R.id.txtTitle)).setText("累计收入");
				mTxtIn = ((TextView) incomeView.findViewById(R.id.txtMoney));
				mViews.add(incomeView);
			
		}
			
		View outcomeView  = lf.inflate(R.layout.adapter_account, null);
		((TextView) outcomeView.findViewById(R.id.txtTitle)).setText("累计消费");
		mTxtOut = ((TextView) outcomeView.findViewById(R.id.txtMoney));
		mViews.add(outcomeView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			finish();
			break;
		case R.id.txtRight:
			//进入提现说明界面
			Intent intent = new Intent(this,WalletDescritionActivity.class);
			startActivity(intent);
			break;
		//点最近一周
		case R.id.layoutWeek:
			// Tapping the tab that is already selected does nothing. Otherwise the old tab is
			// dimmed, the new one is highlighted and the visible list is reloaded for the new
			// range.
			if(mTxtTemp != mTxtWeek) {
				mTxtTemp.setTextColor(getResources().getColor(R.color.color_80ffffff));
				mTxtWeek.setTextColor(getResources().getColor(R.color.white));
				
				showWeekLines();
				
				
				mTxtTemp = mTxtWeek;
				// The list to reload is chosen by visibility; if neither list is visible, only the
				// tab colors change.
				if(mListViewIncome.getVisibility() == View.VISIBLE) {
					long endTime = new Date().getTime();
					long startTime = endTime - 3600l*1000*24*7; // 一个小时 * 毫秒*天数*周  最近一周
					
					getIncomeList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0);
				} else if (mListViewPay.getVisibility() == View.VISIBLE){
					long endTime = new Date().getTime();
					long startTime = endTime - 3600l*1000*24*7; // 一个小时 * 毫秒*天数*周  最近一周
					getPayList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0);
				} 
			}
			break;
		//点最近一月    
		case R.id.layoutMoon:
			if(mTxtTemp != mTxtMoon) {
				mTxtTemp.setTextColor(getResources().getColor(R.color.color_80ffffff));
				mTxtMoon.setTextColor(getResources().getColor(R.color.white));
				
				// Makes this tab's underline and its two side dividers white and dims the other
				// underlines and the far divider.
				wire_color2.setBackgroundColor(getResources().getColor(R.color.white));
				vertical_moulding_color2.setBackgroundColor(getResources().getColor(R.color.white));
				vertical_moulding_color3.setBackgroundColor(getResources().getColor(R.color.white));				
				wire_color1.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				wire_color3.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				wire_color4.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				vertical_moulding_color4.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));

				
				mTxtTemp = mTxtMoon;

				if(mListViewIncome.getVisibility() == View.VISIBLE) {
					long endTime = Calendar.getInstance().getTimeInMillis();
					// Thirty days: 30 * 24 * 3600 * 1000 = 2,592,000,000 ms.
					long startTime = endTime - 2592000000l; // 30天
					
					getIncomeList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0);
				} else if (mListViewPay.getVisibility() == View.VISIBLE) {
					long endTime = new Date().getTime();
					long startTime = endTime - 2592000000l; // 一个小时 * 毫秒*天数*月  最近的一个月
					getPayList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0);
				}
			}
			break;
		//点最近三月前
		case R.id.layout3Moon:
			if(mTxtTemp != mTxt3Moon) {
				mTxtTemp.setTextColor(getResources().getColor(R.color.color_80ffffff));
				mTxt3Moon.setTextColor(getResources().getColor(R.color.white));
				
				// Same highlighting scheme as the month tab, shifted to the third underline and
				// its dividers.
				wire_color3.setBackgroundColor(getResources().getColor(R.color.white));
				vertical_moulding_color3.setBackgroundColor(getResources().getColor(R.color.white));
				vertical_moulding_color4.setBackgroundColor(getResources().getColor(R.color.white));
				
				
				wire_color1.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				vertical_moulding_color2.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				wire_color2.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				wire_color4.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
			

				mTxtTemp = mTxt3Moon;
				
				if(mListViewIncome.getVisibility() == View.VISIBLE) {
					long endTime = new Date().getTime();
					// Ninety days: 90 * 86,400,000 = 7,776,000,000 ms.
					long startTime = endTime - 7776000000l; // 一个小时 * 毫秒*天数*月  最近三个月
					getIncomeList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0);
				} else if (mListViewPay.getVisibility() == View.VISIBLE) {
					long endTime = new Date().getTime();
					long startTime = endTime - 7776000000l; // 一个小时 * 毫秒*天数*月  最近三个月
					getPayList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0);
				}
			}
			break;
		case R.id.layoutAll:
			if(mTxtTemp != mTxtAll) {
				mTxtTemp.setTextColor(getResources().getColor(R.color.color_80ffffff));
				mTxtAll.setTextColor(getResources().getColor(R.color.white));
				
				wire_color4.setBackgroundColor(getResources().getColor(R.color.white));
				vertical_moulding_color4.setBackgroundColor(getResources().getColor(R.color.white));
				
				wire_color1.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				vertical_moulding_color2.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				wire_color2.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				wire_color3.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				vertical_moulding_color3.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
				
				mTxtTemp = mTxtAll;
				if(mListViewIncome.getVisibility() == View.VISIBLE) {
					// Start and end times of 0 request all records.
					getIncomeList(mCurUser.getUserId(), 0, 0, 0, 0, 0);
				} else if (mListViewPay.getVisibility() == View.VISIBLE) {
					getPayList(mCurUser.getUserId(), 0, 0, 0, 0, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Changing page resets the range to one week, so recoverTab restores the week tab colors,
		// dividers and selection.
		if(position == 0) {
			// Page 0 shows the income list and page 1 the consumption list, matching the add order
			// in setAdapterView.
			mListViewIncome.setVisibility(View.VISIBLE);
			mListViewPay.setVisibility(View.GONE);
			
			showIndexPoint(0);
			
			// 收入 从最近一周的
			recoverTab();
			long endTime = System.currentTimeMillis();
			long startTime = endTime - 3600l*1000*24*7; // 一个小时 * 毫秒*天数*周  最近一周
			getIncomeList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0); 
		} else if(position == 1) {
			mListViewIncome.setVisibility(View.GONE);
			mListViewPay.setVisibility(View.VISIBLE);
			
			recoverTab();
			showIndexPoint(1);
			// 支出列表 从最近一周的
			long endTime = System.currentTimeMillis();
			long startTime = endTime - 3600l*1000*24*7; // 一个小时 * 毫秒*天数*周  最近一周
			getPayList(mCurUser.getUserId(), startTime, endTime, 0, 0, 0);
		}
	}
	
	/**
	 * Any value other than 0 highlights the second dot.
	 */
	private void showIndexPoint(int posi) {
		if(posi == 0) {
			mImgPoint0.setBackgroundResource(R.drawable.a_point_write);
			mImgPoint1.setBackgroundResource(R.drawable.a_point_gray);
		} else {
			mImgPoint0.setBackgroundResource(R.drawable.a_point_gray);
			mImgPoint1.setBackgroundResource(R.drawable.a_point_write);
		}
	}
	
	private void recoverTab() {
		// Resets the tab state to week without loading anything; onPageSelected sends its own
		// request right after.
		mTxtTemp = mTxtWeek;
		mTxtWeek.setTextColor(getResources().getColor(R.color.white));
		mTxtMoon.setTextColor(getResources().getColor(R.color.color_80ffffff));
		mTxt3Moon.setTextColor(getResources().getColor(R.color.color_80ffffff));
		mTxtAll.setTextColor(getResources().getColor(R.color.color_80ffffff));
		showWeekLines();
	}
	
	/** Underlines and dividers of the week tab chosen: its underline white, the others dimmed. */
	private void showWeekLines() {
		wire_color1.setBackgroundColor(getResources().getColor(R.color.white));
		vertical_moulding_color2.setBackgroundColor(getResources().getColor(R.color.white));
		wire_color2.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
		wire_color3.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
		vertical_moulding_color3.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
		wire_color4.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
		vertical_moulding_color4.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
	}
	
	/**
	 * Serves the views prebuilt in mViews. Each page's key object is the view itself, which is why
	 * isViewFromObject compares by identity.
	 */
	private class AccountAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inserted at the page's own index within the container.
			container.addView(mViews.get(position), position);
			return mViews.get(position);
		}
		
	}

}
