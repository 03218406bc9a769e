/*
 * A base activity for picking contacts, groups or conversations as targets. Subclasses turn a
 * Document received through UICallback.onProcess into Data rows via convert. setMainDatas stores
 * those rows in mDatas, fills spelling and index letters and sorts them unless mIsComm is set,
 * then shows them in the main list. The search box filters mDatas through Assistant.matchKey on
 * every change, and in contact mode a tap toggles Data.state, refreshes both lists and updates the
 * action-bar count. The flags mIsComm, mIsContact and mIsGroup decide headers, checkboxes, icons
 * and row names, and a RETRANSEND broadcast closes the screen.
 */
package com.rentarix.icall.ui.im.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.consult.adapter.AdapterBase2;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.group.icon.GroupIconUtil;
import com.rentarix.icall.consult.plugin.HorizontalListView;
import com.rentarix.icall.consult.util.CharactorParse;
import com.rentarix.icall.consult.view.LogicCtl;
import com.rentarix.icall.core.UICallback;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.base.AlphabetScrollBar;
import com.rentarix.icall.ui.base.VerticalScrollBar.OnLettersTouchListener;
import com.rentarix.icall.utils.GenerateUtils;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class AbstractRetransmissionUI extends BaseActivity implements UICallback, OnClickListener{
	/**
	 * Action of the broadcast that MyReceiver listens for; receiving it runs onBack, which hides
	 * the keyboard and finishes the activity.
	 */
	protected static final String RETRANSEND = "AbstractRetransmissionUI.retrans.end";
	/**
	 * Static, so shared by every instance; init reloads both drawables from resources each time an
	 * instance is set up.
	 */
	private static Drawable mIconSearchDefault, mIconSearchClear;
	/**
	 * Kept per instance of this screen. It records whether the search box was last seen empty, so
	 * the drawables are only swapped when that changes.
	 */
	private boolean isnull = true;
	
	protected HorizontalListView mLvTop;
	protected ListView mLvMain;
	
	private EditText mEtSearch;
	private AdapterLvTop mAdapterTop;
	private AdapterLvMain mAdapterMain;
	private TextView mTvJump;
	private MyReceiver mReceiver;
	private AlphabetScrollBar mLetterScrollBar;
	protected Assistant mAssistant;
	/**
	 * Filtering runs on each change, before the icon swap in afterTextChanged; the list shown is a
	 * new sorted match list, or mDatas itself when the text is empty.
	 */
	private TextWatcher mTextChangedListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mAssistant != null) {
				updateLvMain(mAssistant.matchKey(s.toString()));
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
		
		@Override
		public void afterTextChanged(Editable s) {
			if(TextUtils.isEmpty(s)){
				if(!isnull){
					// Text became empty: only the search icon on the left remains.
					mEtSearch.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault ,null , null , null);
					isnull=true;
				}
			}else{
				if(isnull){
					// Text became non-empty: the clear icon is added on the right, and a right
					// padding of 80 pixels keeps the text away from it.
					mEtSearch.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault ,null , mIconSearchClear , null);
					mEtSearch.setPadding(0, 0,80,0);
					isnull=false;
				}
			}
		}
	};
	
	/**
	 * Shared by both lists and by each row's checkbox, which calls it with a null view and id 0.
	 */
	private OnItemClickListener mItemClick = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The cast relies on both adapters holding Data items.
				Data item = (Data) parent.getItemAtPosition(position);
				// Selection toggles only in contact mode with neither comm nor group set; in other
				// modes the tap goes straight to the subclass hook.
				if(!mIsComm && !mIsGroup && mIsContact){
					item.state = !item.state;
					// Redraws from the full mDatas; clearing the search text below also brings
					// back the full list through the text watcher.
					updateUIData(mDatas);
					setBarRight(mAssistant.getSelectedNum());
				}
				AbstractRetransmissionUI.this.onItemClick(item);
				mEtSearch.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private TextView mMenuTextView;
	protected boolean mIsComm = false, mIsContact = false, mIsGroup = false;
	/**
	 * Label for the action-bar button; setBarRight does nothing while it is null.
	 */
	protected String mBarRightTxt;
	/**
	 * The full, unfiltered rows; Assistant reads and sorts this list, and setMainDatas replaces
	 * it.
	 */
	protected List<Data> mDatas = new ArrayList<Data>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init registers the receiver that onDestroy unregisters, so the two stay paired.
		init();
	}
	
	@Override
	protected void initView() {
		setActionbarShow(true);
		 // 设置左侧返回按钮
        setActionbarHomeView(R.layout.action_bar_home_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
        // 右侧
        View menuView = getInflate().inflate(R.layout.action_bar_menu_group_sure, null);
        mMenuTextView = (TextView) menuView.findViewById(R.id.sure);
        // The confirm action runs only when at least one Data row is selected; with zero selected,
        // taps do nothing.
        setActionbarMenuView(menuView, -1 ,
    			new OnClickListener() {
					public void onClick(View v) {
						if(mAssistant.getSelectedNum() > 0){
							onBarRightClick();
						}
					}
				});
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.layout_retransmission;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}
	
	/**
	 * Expected to run once per instance, since onDestroy unregisters only the receiver held in
	 * mReceiver.
	 */
	protected void init(){
		mReceiver = new MyReceiver();
		IntentFilter mIFilter = new IntentFilter();
		mIFilter.addAction(RETRANSEND);
		this.registerReceiver(mReceiver, mIFilter);
		mAdapterMain = new AdapterLvMain(this);
		mAdapterTop = new AdapterLvTop(this);
		mLvTop = (HorizontalListView) findViewById(R.id.lv_horizontal);
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mIconSearchDefault = getResources().getDrawable(R.drawable.search);
		mIconSearchClear = getResources().getDrawable(R.drawable.txt_search_clear);
		mTvJump = (TextView) findViewById(R.id.tv_jump);
		mLvMain = (ListView) findViewById(R.id.lv_datas);
		mLetterScrollBar = (AlphabetScrollBar) findViewById(R.id.address_scrollbar);
		mAssistant = new Assistant();
		mLvTop.setVisibility(View.GONE);
		mLvTop.setAdapter(mAdapterTop);
		mLvTop.setOnItemClickListener(mItemClick);
		mEtSearch.addTextChangedListener(mTextChangedListener);
		
		// An ACTION_UP within 38 pixels of the right edge counts as a tap on the clear icon, but
		// only when the box has text.
		mEtSearch.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					if (curX > v.getWidth() - 38) {
						if(!TextUtils.isEmpty(mEtSearch.getText())){
							mEtSearch.setText("");
							// Input type is set to 0 around the forwarded touch so the EditText
							// still handles the event without opening the soft keyboard, then
							// restored.
							int cacheInputType = mEtSearch.getInputType(); // backup the input type
							mEtSearch.setInputType(0); // disable soft input
							mEtSearch.onTouchEvent(event); // call native handler
							mEtSearch.setInputType(cacheInputType); // restore input type
							flag = true;
						}
					}
					break;
				}
				// Returns true only for a handled clear tap; other touches fall through to the
				// EditText's normal handling.
				return flag;
			}
		});
		
		mTvJump.setOnClickListener(this);
		mTvJump.setVisibility(View.GONE);
		mLvMain.setAdapter(mAdapterMain);
		mLvMain.setOnItemClickListener(mItemClick);
		mLvMain.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.e("-->", String.valueOf(scrollState));
				// Visible rows are rebound once scrolling stops.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					mAdapterMain.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		mLetterScrollBar.setOnLettersTouchListener(new OnLettersTouchListener() {
			@Override
			public void onLetter(String letter) {
				// Searches the rows now in mLvMain, so with a filter active it finds the first
				// match in the filtered list; "↑" has no matching row letter and jumps to the top.
				int pos = mAssistant.getPosByLetter(letter);
				if(pos != -1){
					mLvMain.setSelection(pos);
				}else{
					if(letter.equals("↑")){
						mLvMain.setSelection(0);
					}
				}
			}
		});
		
		// The action-bar menu starts hidden and disabled; subclasses call activeLetterBar(true) to
		// show it.
		activeLetterBar(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jump:
			onJumpClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the action-bar menu view, not the letter bar; showLetterScrollBar controls the bar.
	 */
	protected void activeLetterBar(boolean isShow){
		if(isShow){
			setActionbarMenuViewEnable(true);
			setActionbarMenuViewVisible(true);
		}else{
			setActionbarMenuViewEnable(false);
			setActionbarMenuViewVisible(false);
		}
	}
	
	protected void showLetterScrollBar(boolean isShow){
		if(isShow){
			 mLetterScrollBar.setVisibility(View.VISIBLE);
		}else{
			 mLetterScrollBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Example: label "Send" with num 3 shows "Send(3)" and enables the view; num 0 shows "Send"
	 * and disables it.
	 */
	protected void setBarRight(int num){
		if(mBarRightTxt != null){
			if(num > 0){
				String txt = mBarRightTxt + "(" + String.valueOf(num) + ")";
				mMenuTextView.setText(txt);
				mMenuTextView.setEnabled(true);
			}else{
				mMenuTextView.setText(mBarRightTxt);
				mMenuTextView.setEnabled(false);
			}
		}
	};
	
	/**
	 * 创建右侧按钮监听
	 */
	protected void onBarRightClick(){};
	
	/**
	 * 更新下面的List
	 * @param datas
	 */
	protected void updateLvMain(List<Data> datas){
		mAdapterMain.setDatas(datas);
	}
		
	/**
	 * 更新上面的list
	 * @param datas
	 */
	protected void updateLvTop(List<Data> datas){
		// Null or empty hides the strip rather than showing it empty; setGridViewParams gets the
		// row count before the data is set.
		if(datas != null && datas.size() > 0){
			mLvTop.setGridViewParams(datas.size());
			mAdapterTop.setDatas(datas);
			mLvTop.setVisibility(View.VISIBLE);
		}else{
			mLvTop.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The top strip shows the selected rows only in contact mode; otherwise it stays hidden.
	 */
	protected void updateUIData(List<Data> datas){
		updateLvMain(datas);
		if(mIsContact){
			updateLvTop(mAssistant.getSelectedDatas());
		}else{
			mLvTop.setVisibility(View.GONE);
		}
	}
	
	
	
	protected void setJump(int resId){
		mTvJump.setVisibility(View.VISIBLE);
		mTvJump.setText(getString(resId));
	}
	
	protected void onJumpClick(){
	};
	
	protected void onItemClick(Data data){
	};
	
	
	/**
	 * mDatas is replaced before fillAndSort because Assistant works on mDatas; in comm mode the
	 * incoming order is kept and no spelling or letter is filled in.
	 */
	protected void setMainDatas(List<Data> datas){
		mDatas = datas;
		if(!mIsComm){
			mAssistant.fillAndSort();
		}
		updateLvMain(datas);
		
	}
	

	/**
	 * Returns null here, and subclasses supply the conversion; with null, setMainDatas sets mDatas
	 * to null, fillAndSort skips its work, and the main adapter receives null.
	 */
	protected List<Data> convert(Document document){
		return null;
	}
	
	@Override
	public void onProcess(Document document) {
		// convert runs on the calling thread; only the list update is posted to the UI thread.
		final List<Data> tmp = convert(document);
		runOnUiThread(new Runnable() {
			public void run() {
				setMainDatas(tmp);
			}
		});
	}

	@Override
	public void onError(String requestKey, Exception ex) {
		
	}
	
	@Override
	public void showConnectionProgress(int progressStyle, String taskName) {
		
	}

	@Override
	public void closeConnectionProgress() {
		
	}

	@Override
	public void notifyProgress(String msg, int progress) {
		
	}
	
	/**
	 * Shared by the back view, the home menu item and the RETRANSEND broadcast.
	 */
	protected void onBack() {
		GenerateUtils.hideSoftInputFromWindow(mEtSearch);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * One row: state is the selection flag, letter is the index header and letter-bar key, and
	 * pinyin is the sort key.
	 */
	class Data{
		String name,count,num,photo,pinyin,letter,groupId,phone;
		boolean state;
	}
	
	class AdapterLvTop extends AdapterBase2<Data,AdapterLvTop.Holder>{

		protected AdapterLvTop(Context context) {
			super(context);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.consult_import_sicks_top_item;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h = new Holder();
			h.iv = (ImageView) find(R.id.iv, v);
			return h;
		}

		@Override
		protected void process(int position, Holder h) {
			Data item = mDatas.get(position);
			CacheManager.inflateHeadByPhone(h.iv, item.phone, R.drawable.default_photo2, true);
		}
		
		class Holder{
			ImageView iv;
		}
	}
	
	class AdapterLvMain extends AdapterBase2<Data,AdapterLvMain.Holder>{

		protected AdapterLvMain(Context context) {
			super(context);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_retransmission;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h = new Holder();
			h.vsTitle = (TextView) find(R.id.title, v);
			h.ivHead = (ImageView) find(R.id.head, v);
			h.tvName = (TextView) find(R.id.name, v);
			h.cb = (CheckBox) find(R.id.checkBox, v);
			return h;
		}

		@Override
		protected void process(final int position, Holder h) {
			Data item = mDatas.get(position);
			DataCtl ctl = new DataCtl(item);
			// The first row gets null as its previous row, so its header shows; later rows compare
			// with the row above.
			if(position == 0){
				ctl.inflateIndex(h.vsTitle, null);
			}else{
				ctl.inflateIndex(h.vsTitle, mDatas.get(position -1));
			}
			ctl.inflateName(h.tvName);
			// The checkbox reuses mItemClick with the row position, so tapping it toggles the row
			// the same way a row tap does.
			h.cb.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mItemClick.onItemClick(mLvMain, null, position, 0);
				}
			});
			ctl.inflateChoice(h.cb);
			// Group rows load the group icon by groupId; other rows load a head image by phone,
			// with a default picture.
			if(mIsGroup){
				GroupIconUtil.showGroupPhoto(h.ivHead, item.groupId, false);
			}else{
				CacheManager.inflateHeadByPhone(h.ivHead, item.phone, R.drawable.default_photo2, true);
			}
		}
		class Holder{
			CheckBox cb;
			ImageView ivHead;
			TextView tvName,vsTitle;
		} 
	}
	
	class Assistant{
		/**
		 * Orders rows by pinyin, ignoring case, so every compared row needs pinyin set, as
		 * fillAndSort does.
		 */
		private Comparator<Data> cmp= new Comparator<AbstractRetransmissionUI.Data>() {
			public int compare(Data lhs, Data rhs) {
				String pinyinL = lhs.pinyin;
				String pinyinR = rhs.pinyin;
				return pinyinL.compareToIgnoreCase(pinyinR);
			}
		};
		
		public void fillAndSort() {
			if (mDatas != null) {
				for (Data d : mDatas) {
					
					// Example: a name spelling to "zhang" gets pinyin "zhang" and letter "Z"; a
					// spelling starting with a digit gets "#"; a null name gets "#" for both; an
					// empty spelling leaves letter unchanged.
					String name = d.name;
					if (name != null) {
						String pinyin = CharactorParse.getSpell(name);
						d.pinyin = pinyin;
						if (pinyin.length() > 0) {
							String w = pinyin.substring(0, 1).toUpperCase(
									Locale.ENGLISH);
							if (w.matches("[A-Z]")) {
								d.letter = w;
							}else{
								d.letter = "#";
							}
						}
					} else {
						d.pinyin = "#";
						d.letter = "#";
					}
				}
				Collections.sort(mDatas, cmp);
			}
		}
		
		/**
		 * A row matches when its lowercased spelling contains the lowercased key or its raw name
		 * contains the key; rows with null names never match, and an empty key returns mDatas
		 * itself, sorted in place.
		 */
		public List<Data> matchKey(String key) {
			List<Data> tmp = new ArrayList<AbstractRetransmissionUI.Data>();
			if (TextUtils.isEmpty(key)) {
				tmp = mDatas;
			} else {
				for (Data d : mDatas) {
					String name = d.name;
					if (name != null) {
						if (CharactorParse.getSpell(name)
								.toLowerCase(Locale.getDefault())
								.contains(key.toLowerCase(Locale.getDefault()))
								|| name.contains(key)) {
							tmp.add(d);
						}
					}
				}
			}
			Collections.sort(tmp, cmp);
			return tmp;
		}

		
		public List<Data> getSelectedDatas() {
			List<Data> tmp = new ArrayList<AbstractRetransmissionUI.Data>();
			if (mDatas != null && mDatas.size() > 0) {
				// Walks backwards, so the selected rows come out in reverse of mDatas order.
				for (int i = mDatas.size()-1; i >= 0; i--) {
					Data d = mDatas.get(i);
					if (d.state) {
						tmp.add(d);
					}
				}
			}
			return tmp;
		}
		
		public int getSelectedNum(){
			// getSelectedDatas never returns null, so this is the selected count; the list is
			// built twice.
			return getSelectedDatas() != null ? getSelectedDatas().size() : 0;
		}
		
		/**
		 * 根据字母获取position，用于sideBar滑动
		 * @param letter
		 * @return
		 */
		public int getPosByLetter(String letter) {
	        int i;
	        // Reads the list view's current items and returns the first index whose letter equals
	        // the argument, or -1 if none does.
	        int len = mLvMain.getCount();
	        for(i = 0;i<len;i++){
	        	Data item = (Data) mLvMain.getItemAtPosition(i);
	        	if(letter.equals(item.letter)){
	        		return i;
	        	}
	        }
			return -1;
		}
	}
	
	class DataCtl extends LogicCtl<Data>{

		public DataCtl(Data t) {
			super(t);
		}
		
		/**
		 * The header is hidden first and shown only when a rule applies: never in group mode;
		 * always on the first row, with a fixed tip text in comm mode; on later rows only in
		 * contact mode, when the letter differs from the row above.
		 */
		public void inflateIndex(TextView tv, Data pre){
			tv.setVisibility(View.GONE);
			if(!mIsGroup){
				tv.setText(m.letter);
				if (pre == null) {
					tv.setVisibility(View.VISIBLE);
					if(mIsComm){
						tv.setText(R.string.retrans_tip_comm);
					}else if(mIsGroup){
						tv.setVisibility(View.GONE);
					}
				} else {
					if (mIsContact) {
						String lpre = pre.letter;
						String lcur = m.letter;
						// If either letter is null, the header stays hidden.
						if (isNull(lpre) || isNull(lcur)) return;
						if (lpre.equals(lcur)) {
							tv.setVisibility(View.GONE);
						} else {
							tv.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		
		public void inflateName(TextView tv){
			String text;
			if(mIsGroup){
				// A group with the fixed default name gets its full name from SQLite, falling back
				// to m.name when that is empty; the member count is appended in every case, for
				// example "(5)".
				if(!m.name.equals("群聊")){
					text = m.name;
				}else{
					String groupName = SQLiteManager.getInstance().GetGroupTotalName(m.groupId);
					if(!TextUtil.isEmpty(groupName)){
						text = groupName;
					}else{
						text = m.name;
					}
				}
				text += "(" + m.count + ")";
			}else{
				text = m.name;
			}
			tv.setText(text);
		}
		
		public void inflateChoice(CheckBox cb){
			cb.setChecked(m.state);
			// Checkboxes appear only in contact mode.
			if(mIsContact){
				cb.setVisibility(View.VISIBLE);
			}else{
				cb.setVisibility(View.GONE);
			}
		}
	}
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions are ignored; only RETRANSEND closes the screen.
			if(RETRANSEND.equals(action)){
				onBack();
			}
		}
		
	}
}
