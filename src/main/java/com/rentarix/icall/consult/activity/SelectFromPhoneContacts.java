/*
 * Lets the user pick a contact from the device's phone book and returns that contact's number to
 * the calling screen. bindView reads the request direction, wires the search box, letter scroll
 * bar and list, then calls requestData. requestData reads the contacts on a worker thread and
 * posts them to mPost. mPost runs on the thread that created the activity and fills the Assistant
 * and the adapter, or shows a toast and finishes when there are none. Typing filters the list
 * through mAssistant.matchKey. Tapping a row opens a confirm dialog, and confirming sets RESULT_OK
 * with the number under SELECTEDRECOMMEND and finishes.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.adapter.AdapterBase2;
import com.rentarix.icall.consult.bean.PhoneContact;
import com.rentarix.icall.consult.util.ContactUtil;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.consult.view.PhoneContactCtl;
import com.rentarix.icall.ui.base.AlphabetScrollBar;
import com.rentarix.icall.ui.base.AlphabetScrollBarAssistant;
import com.rentarix.icall.ui.base.VerticalScrollBar;
import com.rentarix.icall.utils.ToastUtil;

import java.util.Comparator;
import java.util.List;

public class SelectFromPhoneContacts extends AbstractActivity {

	/** 点击联系人后返回对应的电话号码 */
	public static final String SELECTEDRECOMMEND = "SelectFromPhoneContacts.SELECTEDRECOMMEND";
	/**
	 * 请求方向:推荐同事 0 | 设置助手 2
	 */
	public static final String REQUEST_DIRECTION = "requestDirection";;
	
	private EditText mEtSearch;
	private AlphabetScrollBar mLetterScrollBar;
	
	private ListView mLv;
	private Assistant mAssistant;
	private PhoneContactAdapter mAdapter;
	private LinearLayout mTopLinear;
	private FrameLayout mContentFrame;
	
	
	private List<PhoneContact> mPhoneContacts;
	private static Drawable mIconSearchDefault;
	private static Drawable mIconSearchClear;
	/**
	 * Tracks whether the clear icon is hidden, so afterTextChanged swaps drawables only when the
	 * text crosses between empty and non-empty. Being static, it outlives an instance, which is
	 * why bindView sets it back to true.
	 */
	private static boolean isnull = true;
	private TextWatcher mTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

    	@Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
    		// Refilters on every change. The null check covers text changes that arrive before
    		// bindView has created the Assistant.
    		if(mAssistant != null){
    			updateLvMain(mAssistant.matchKey(s.toString()));
    		}
        }

        @Override
        public void afterTextChanged(Editable s) {
        	if (TextUtils.isEmpty(s)) {
        		if(isnull != true){
	        		mEtSearch.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null,null, null);  
	        		isnull = true ;
        		}
            } else {
            	if(isnull == true){
	            	mEtSearch.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null,mIconSearchClear, null);  
	            	// Reserves 80 px on the right, where the clear icon is drawn.
	            	mEtSearch.setPadding(0, 0, 80, 0);
	            	isnull = false ;
            	}
            }
        }
    };
    
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any exception from the cast or from building the dialog is only printed, so a bad
			// tap leaves the screen open instead of crashing it.
			try {
				@SuppressWarnings("unchecked")
				final PhoneContact item = (PhoneContact)parent.getItemAtPosition(position);
				// The result is set only when the dialog's positive button is pressed; cancelling
				// leaves the picker open for another choice.
				show(item, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra(SELECTEDRECOMMEND, item.getNum());
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/** 请求类型,添加推荐同事或医助. */
	private int index = 0 ;
	/**
	 * Holds at most one progress dialog; startProgressDialog dismisses any showing one before
	 * showing again.
	 */
	protected CustomProgressDialog customProgressDialog = null;
	@SuppressLint("InflateParams")
	private void show( final PhoneContact data, final View.OnClickListener lis ) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
		dialog.setView(v);
		v.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				lis.onClick(view);
			}
		});
		v.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((TextView)v.findViewById(R.id.tv_msg)).setText(data.getName());
		TextView titleTv = ((TextView)v.findViewById(R.id.tv_title));
		if(index == 0){
			titleTv.setText(R.string.dialog_title_txt);
		}else if(index == 2){
			titleTv.setText(R.string.add_assistant_title_txt);
		}
		dialog.show();
	}
	/**
	 * Binds PhoneContact to the alphabet assistant by exposing its letter, pinyin, name and number
	 * fields, and the list the assistant scrolls.
	 */
	class Assistant extends AlphabetScrollBarAssistant<PhoneContact> {

		public Assistant(List<PhoneContact> datas) {
			super(datas);
		}

		@Override
		public String getLetter(PhoneContact t) {
			return t.getLetter();
		}

		@Override
		public ListView getListView() {
			return mLv;
		}

		@Override
		public void setLetter(PhoneContact t, String w) {
			t.setLetter(w);
		}

		@Override
		public void setPinyin(PhoneContact t, String pinyin) {
			t.setPinyin(pinyin);
		}

		@Override
		public String getName(PhoneContact t) {
			return t.getName();
		}

		@Override
		public String getNum(PhoneContact t) {
			return t.getNum();
		}

		@Override
		public Comparator<PhoneContact> getComparator() {
			return new Comparator<PhoneContact>() {
				@Override
				public int compare(PhoneContact lhs, PhoneContact rhs) {
					String pinyinL = lhs.getPinyin();
					String pinyinR = rhs.getPinyin();
					// Sorting is by pinyin, ignoring case, so "li" comes before "Zhang".
					return pinyinL.compareToIgnoreCase(pinyinR);
				}
			};
		}

	}

	class PhoneContactAdapter extends AdapterBase2<PhoneContact, PhoneContactAdapter.Holder> {

		protected PhoneContactAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_phone_contacts;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder holder = new Holder();
			holder.tvIndex = (TextView) find(R.id.index, v);
			holder.tvName = (TextView) find(R.id.name, v);
			holder.tvPhoneNum = (TextView) find(R.id.phone_num, v);
			holder.vIndexDivider = (View) find(R.id.index_divider, v);
			return holder;
		}

		@Override
		protected void process(int position, Holder h) {
			// inflateIndex receives the contact on the row above, or null for the first row, so
			// the index header can depend on the neighbouring entry.
			PhoneContact pc = mDatas.get(position);
			if(pc != null){
				PhoneContactCtl ctl = new PhoneContactCtl(pc);
				if(position == 0){
					ctl.inflateIndex(h.tvIndex, h.vIndexDivider, null);
				}else{
					ctl.inflateIndex(h.tvIndex, h.vIndexDivider, mDatas.get(position - 1));
				}
				ctl.inflateName(h.tvName);
				ctl.inflateNum(h.tvPhoneNum);
			}
		}

		/**
		 * Caches the row views found once in init, so process does not look them up again on
		 * reuse.
		 */
		class Holder {

			TextView tvIndex;

			TextView tvName;

			TextView tvPhoneNum;

			View vIndexDivider;

		}

	}

	@Override
	protected int getLayoutID() {
		return R.layout.layout_phone_contacts;
	}

	@Override
	protected void bindView() {
		if(getIntent() != null){
			// A missing extra gives 0. Only 0 and 2 set an action bar title.
			index = getIntent().getIntExtra(REQUEST_DIRECTION, 0);
		}
		if(index == 0){
			setActionbar(R.string.select_recommend, true, false);
		}else if(index == 2){
			setActionbar(R.string.select_assistant, true, false);
		}
		mIconSearchDefault = getResources().getDrawable(R.drawable.search); 
		mIconSearchClear = getResources().getDrawable(R.drawable.txt_search_clear);
		// The icons are reloaded for this instance, and the static flag is reset so the first
		// non-empty text shows the clear icon.
		isnull = true;
		//bar
		mEtSearch = (EditText) findViewById(R.id.et_search);
		
		//滚动条
		mLetterScrollBar = (AlphabetScrollBar) findViewById(R.id.address_scrollbar);
		//列表所有数据
		mLv = (ListView) findViewById(R.id.lv_datas);
		mTopLinear=(LinearLayout) findViewById(R.id.top);
		mContentFrame=(FrameLayout) findViewById(R.id.content);
		//分析助手
		mAssistant = new Assistant(mPhoneContacts);
		//列表所有数据适配器
		mAdapter = new PhoneContactAdapter(this);
		mLv.setAdapter(mAdapter);
		mAdapter.setDatas(mAssistant.getDatas());
		
		//检索
		mEtSearch.addTextChangedListener(mTextChangedListener);
		// On ACTION_UP within 38 px of the right edge with non-empty text, the text is cleared.
		// The tap is then passed to the EditText with input type TYPE_NULL, so the keyboard does
		// not open, and the type is restored afterwards. For example, with a width of 600, x 570
		// is past 562 and clears the text, while x 500 is handled normally. Returning true only
		// after a clear lets every other touch reach the EditText.
		mEtSearch.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isTurnToClear = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					if (curX > (v.getWidth() - 38)
							&& !TextUtils.isEmpty(mEtSearch.getText())) {
						mEtSearch.setText("");
						int cacheInputType = mEtSearch.getInputType(); // backup the input type
						mEtSearch.setInputType(InputType.TYPE_NULL); // disable soft input
						mEtSearch.onTouchEvent(event); // call native handler
						mEtSearch.setInputType(cacheInputType);
						isTurnToClear = true;
					}
					break;
				default:
					break;
				}

				return isTurnToClear;
			}
		});
		mLetterScrollBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener () {

			@Override
			public void onLetter(String letter) {
				// A result of -1 means no contact starts with that letter; "↑" then jumps to the
				// top.
				int pos = mAssistant.getPosByLetter(letter);
				if (pos != -1) {
					mLv.setSelection(pos);
				}else if(letter.equals("↑"))
				{
					mLv.setSelection(0);
				}
			}
		});
		mLv.setOnItemClickListener(mItemClick);
		requestData();
	}

	/**
	 * The views stay invisible and the progress dialog stays up until mPost handles the result.
	 * Only the phone-book read runs off the main thread.
	 */
	private void requestData() {
		setViewVis(false);
		startProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<PhoneContact> datas = ContactUtil.getPhoneContact(SelectFromPhoneContacts.this);
				Message msg = mPost.obtainMessage();
				msg.what = WHAT_SUCCESS;
				msg.obj = datas;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Puts the contact count into the hint template; for example, 42 contacts fill the placeholder
	 * with "42".
	 */
	private void setHint() {
		int num = mAssistant.getContactsNum();
		String tips = String.format(getString(R.string.enterprise_all_contact_search_hint), String.valueOf(num));
		mEtSearch.setHint(tips);
	}
	
	private void setViewVis(boolean vis){
		if(vis){
			mTopLinear.setVisibility(View.VISIBLE);
			mContentFrame.setVisibility(View.VISIBLE);
		}else{
			mTopLinear.setVisibility(View.INVISIBLE);
			mContentFrame.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Home finishes the screen without a result, and the item still goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void updateLvMain(List<PhoneContact> datas) {
		mAdapter.setDatas(datas);
	}
	
	private final int WHAT_SUCCESS = 1;
	private final int WHAT_ERROR = 2;
	/**
	 * The progress dialog is stopped before the message type is checked. A null or empty list
	 * shows a toast and finishes, so an empty picker is never displayed.
	 */
	private Handler mPost = new Handler() {
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case WHAT_SUCCESS:
				mPhoneContacts = (List<PhoneContact>) msg.obj;
				if(mPhoneContacts != null && mPhoneContacts.size() > 0){
					// 加载分析助手
					mAssistant.setDatas(mPhoneContacts);
					mAdapter.setDatas(mAssistant.getDatas());
					
					setHint();
					setViewVis(true);
				}else{
					ToastUtil.showMessage("没有联系人", Toast.LENGTH_SHORT);
					finish();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Only a showing dialog is dismissed and dropped. One that exists but is not showing is kept
	 * and reused by startProgressDialog.
	 */
	protected void stopProgressDialog()
	{
		if (customProgressDialog != null && customProgressDialog.isShowing())
		{
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}
	protected void startProgressDialog()
	{
		stopProgressDialog();
		if (customProgressDialog == null)
		{
			customProgressDialog = CustomProgressDialog.createDialog(this, true);
		}
		customProgressDialog.show();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses a progress dialog still showing when the activity is destroyed, for example
		// while a load is in progress.
		stopProgressDialog();
	}

}
