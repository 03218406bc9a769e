/*
 * Lists the phone contacts from ContactsCache, filters them by the typed text, and marks each
 * contact as already added or offers an SMS invite. Tapping a row opens ContactDetailActivity.
 * Rows are filled only when the ACCOUT_INIT_CONTACTS broadcast runs loadContacts; onResume just
 * asks the cache to reload. mSimpleContacts holds the full sorted list and mSearchResult the
 * filtered one, and the click handler must read whichever list the adapter is showing. Invites go
 * through sendSms, which uses a single number directly or offers a dialog of numbers to choose
 * from.
 */
package com.rentarix.icall.ui.contact;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.util.CharactorParse;
import com.rentarix.icall.consult.util.ContactComparator1;
import com.rentarix.icall.core.ContactsCache;
import com.rentarix.icall.core.structure.ArrayLists;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.dialog.CCPAlertDialog;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.contact.Phone;
import com.rentarix.icall.model.list.SimpleContact;
import com.rentarix.icall.sqlite.UserSipInfoStorage;
import com.rentarix.icall.ui.CASActivity;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileFriendUI extends CASActivity {


	private TextView mFriendEmptyTips;
	private TextView mSearchEmptyTips;
	private ListView mFriendLv;
	/**
	 * Full contact list from ContactsCache, sorted in place by loadContacts; null until the first
	 * load.
	 */
	private ArrayLists<SimpleContact> mSimpleContacts;
	private MobileFriendApapter mApapter;
	/**
	 * Written by getView for each row it binds; it holds the first phone number of the last item
	 * drawn.
	 */
	private String mainNumber;
	/**
	 * Rows for the current search text; each matchKey call rebuilds it in full.
	 */
	private List<SimpleContact> mSearchResult = new ArrayList<SimpleContact>() ;
	/**
	 * Held per activity instance; initView binds them on every create.
	 */
	private EditText et_search;
	/**
	 * Magnifier drawn at the left of the search field; the clear icon is added at the right only
	 * while there is text.
	 */
	private Drawable mIconSearchDefault;
	private Drawable mIconSearchClear;
	
	@Override
	protected void onUpdateUI(Document document) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mobile_friend;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	/**
	 * Runs on the ACCOUT_INIT_CONTACTS broadcast. Reads the cached contacts, passes them to
	 * UserSipInfoStorage.queryAllContactState, sorts them, shows the full list and puts the count
	 * in the hint.
	 */
	private void loadContacts(){
    	mSimpleContacts = ContactsCache.getInstance().getContacts();
        if(mSimpleContacts != null ){
            UserSipInfoStorage.getInstance().queryAllContactState(mSimpleContacts) ;
            // Same order as a search result, so a click finds the row shown at its position.
            Collections.sort(mSimpleContacts, new ContactComparator1());
        }
        mApapter.setData(mSimpleContacts);
        // setData above showed the full list, so any text already typed is matched again;
        // otherwise the rows would disagree with the click lookup, which uses mSearchResult while
        // there is text.
        if(!TextUtils.isEmpty(et_search.getText())) matchKey(et_search.getText().toString());
        // A null list gives a count of 0; for example, 25 contacts fill the hint's placeholder
        // with "25".
        et_search.setHint(getResources().getString(R.string.enterprise_all_contact_search_hint, ""+(mSimpleContacts != null ? mSimpleContacts.size() : 0))) ;
    }
	@Override
	protected void onResume(){
		super.onResume();
		// Only asks the cache to reload; the list itself is refilled in loadContacts, which runs
		// from onReceiveBroadcast.
		ContactsCache.getInstance().reload();
	}
	
	private void initView(){
		String []broadcast = {"com.rentarix.icall.intent.CASIntent.ACTION_DELETE_CONATCT_FROM_PHONEBOOK",
				"com.rentarix.icall.intent.CASIntent.ACCOUT_INIT_CONTACTS"};
		registerReceiver(broadcast);
		mFriendEmptyTips = (TextView) findViewById(R.id.mobile_friend_empty_msg_tip_tv);
		mFriendEmptyTips.setText(R.string.mobile_friend_empty_qmsg_tip);
		mSearchEmptyTips = (TextView) findViewById(R.id.empty_mobile_friend_search_tip_tv);
		mSearchEmptyTips.setText(R.string.mobile_search_no_friend);
		mFriendLv = (ListView)findViewById(R.id.mobile_friend_lv);
		et_search =(EditText) findViewById(R.id.search_name1);
		Resources mRes = getResources();
		mIconSearchDefault = mRes.getDrawable(R.drawable.search);
		mIconSearchClear = mRes.getDrawable(R.drawable.txt_search_clear);
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every edit, including the one made by the clear icon, which empties
				// the field and so restores the full list.
				matchKey(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
                    et_search.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, null, null);
                } else {
                    et_search.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault , null , mIconSearchClear , null);
                    // The padding is set only when the clear icon is shown and is left as is when
                    // the field empties.
                    et_search.setPadding(10, 0, 18, 0);
                }
			}
		});
		et_search.setOnTouchListener(new android.view.View.OnTouchListener() {
			
			@Override
			public boolean onTouch(android.view.View v, MotionEvent event) {
				boolean b = false ;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX() ;
					// A strip 38 px wide at the right edge stands for the clear icon, and a tap
					// there on a non-empty field counts as pressing it; for example, a width of
					// 400 makes any x above 362 a hit.
					if(curX > v.getWidth()-38 && !TextUtils.isEmpty(et_search.getText())){
						//设置搜索框显示内容
						et_search.setText("");
						// The event is passed on while the input type is TYPE_NULL, so the field
						// handles the touch without opening the soft keyboard; the saved type is
						// then restored so later typing works.
						int cacheInputType = et_search.getInputType();// backup the input type
						et_search.setInputType(InputType.TYPE_NULL); // disable soft input
						et_search.onTouchEvent(event);               // call native handler
						et_search.setInputType(cacheInputType);      // restore input type
						// true consumes the touch, so the field's default handling, which would
						// open the keyboard, is skipped.
						b = true ;
					}
					break;
				}
				return b;
			}
		});

		// Until a search is typed, the general empty tip is the one shown.
		mFriendLv.setEmptyView(mFriendEmptyTips);
		setDisplayShowHomeEnalbed(false);
		setActionBarTitle(R.string.find_friends_by_other_way);
		setOnBackMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				hideSoftKeyboard() ;
				finish();
				return true;
			}
		});
		mApapter = new MobileFriendApapter(this);
		mFriendLv.setAdapter(mApapter);
		
		mFriendLv.setOnItemClickListener(mItemClickListener);
	}
	
	/**
	 * Rebuilds mSearchResult for key and shows it. A non-empty key is first turned into its
	 * spelling by CharactorParse.getSpell, and a contact is kept when ContactComparator1.contains
	 * matches it. An empty key copies the whole list, so clearing the field shows every contact
	 * again.
	 */
	private void matchKey(String key) {
        if(mSearchResult == null){
            mSearchResult = new ArrayList<SimpleContact>();
        }
        mSearchResult.clear();
        
        if(mSimpleContacts == null){
            // Contacts not loaded yet: nothing to match.
            return;
        }
        if(!TextUtils.isEmpty(key)){
            String consequence =CharactorParse.getSpell(key) ;
            for(SimpleContact o : mSimpleContacts ){
            	if(ContactComparator1.contains(o, consequence)){
                	mSearchResult.add(o) ;
                }
            }
        }else{
            for(SimpleContact s : mSimpleContacts ){
                mSearchResult.add(s) ;
            }
        }
        Collections.sort(mSearchResult, new ContactComparator1());
        // a search with no match shows its own tip in place of the rows
        (TextUtils.isEmpty(key) ? mSearchEmptyTips : mFriendEmptyTips).setVisibility(View.GONE);
        // setEmptyView does not hide the tip it replaces, so the outgoing tip was set GONE just
        // above; the list then toggles only the tip set here.
        mFriendLv.setEmptyView(TextUtils.isEmpty(key) ? mFriendEmptyTips : mSearchEmptyTips);
        // Even for an empty key the adapter gets mSearchResult, a sorted copy of the full list.
        mApapter.setData(mSearchResult);
    }
	
	@Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        // A contact deleted from the phone book closes this screen instead of refreshing it.
        if("com.rentarix.icall.intent.CASIntent.ACTION_DELETE_CONATCT_FROM_PHONEBOOK".equals(intent.getAction())){
            finish();
        }else if("com.rentarix.icall.intent.CASIntent.ACCOUT_INIT_CONTACTS".equals(intent.getAction())){
        	loadContacts();
        }
    }
	
	/**
	 * Shows SimpleContact rows; the data lives in the ArrayAdapter's own list, which setData
	 * fills.
	 */
	public class MobileFriendApapter extends ArrayAdapter<SimpleContact>{

		final private LayoutInflater mInflater;
		
		public MobileFriendApapter(Context context) {
			super(context, 0);
			mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Notification is off during clear and back on before adding, so the old rows are not
		 * drawn empty first; the list is told at the end, also when nothing was added.
		 */
		public void setData(List<SimpleContact> data) {
			setNotifyOnChange(false);
			clear();
			setNotifyOnChange(true);
			if (data != null) {
				for (SimpleContact appEntry : data) {
					add(appEntry);
				}
			}
			notifyDataSetChanged();
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder mViewHolder ;
			// A recycled view without a holder tag is treated like no view and inflated anew.
			if(convertView == null || convertView.getTag() == null){
				view = mInflater.inflate(R.layout.mobile_friend_item, parent,
						false);
				mViewHolder = new ViewHolder();
				
				mViewHolder.friendName = (TextView) view.findViewById(R.id.mobile_friend_name);//初始化姓名textview
				mViewHolder.friendAddstate = (TextView) view.findViewById(R.id.mobile_friend_add_state);//初始化邀请或者已添加
				mViewHolder.friendInvite = (TextView) view.findViewById(R.id.mobile_friend_invite_tv);//初始化邀请按钮
				view.setTag(mViewHolder);
			}else {
				view = convertView;
				mViewHolder = (ViewHolder)view.getTag();
			}
			final SimpleContact item = getItem(position);
			if(item != null){
				String name = item.getName();
				List<Phone> list = item.getPhoneList();
				// Display name rule: a non-blank name wins, and a blank name falls back to the
				// first phone number. With no phones the raw name is set, even if it is null. For
				// example, a name of "  " with number 1234 shows 1234.
				if(list == null || list.size() == 0){
					mViewHolder.friendName.setText(item.getName());
					mainNumber = null;
				}else {
					mainNumber = list.get(0).getPhoneNum();
				}
				if(name != null && name.trim().length() > 0){
					mViewHolder.friendName.setText(item.getName());
				}
				if(!TextUtil.isEmpty(mainNumber) && (name == null || name.trim().length() == 0)){
					mViewHolder.friendName.setText(mainNumber);
				}
				// An empty SIP account shows the invite button; any account shows the friend_added
				// label instead.
				if(TextUtils.isEmpty(item.getSipaccount())){
					mViewHolder.friendInvite.setVisibility(View.VISIBLE);
					mViewHolder.friendAddstate.setVisibility(View.GONE);
				}else {
					mViewHolder.friendInvite.setVisibility(View.GONE);
					mViewHolder.friendAddstate.setVisibility(View.VISIBLE);
					mViewHolder.friendAddstate.setText(R.string.friend_added);
				}
				// Set on every bind, so a recycled row invites the contact it now shows, not the
				// one it was built for.
				mViewHolder.friendInvite.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendSms(item.getPhoneList());
					}
				});
			}
			
				
			return view;
		}
		class ViewHolder{
			TextView friendName;
			TextView friendInvite;
			TextView friendAddstate;
		}
	}
	
	/**
	 * No number shows a toast, and exactly one opens the system message screen with the invite
	 * text. Two or more numbers first ask which one to use; for example, 3 numbers become a 3-item
	 * choice dialog.
	 */
	private void sendSms(List<Phone> phoneList) {
        if (phoneList == null || phoneList.size() == 0) {
            ToastUtil.showMessage(R.string.contact_none_phone_num);
            return;
        }
        int size = phoneList.size();
        if (size != 1) {
            String[] items = new String[size];
            for (int i = 0; i < size; i++) {
                items[i] = phoneList.get(i).getPhoneNum();
            }
            showMultiMobilePhoneChoice(R.string.contact_select_phone_invite_num, items);
            return;
        }
        
        CCPAppManager.startSystemMessage(this, phoneList.get(0).getPhoneNum() , getString(R.string.invite_body));
    }

    /**
     * Each number becomes a row with its own ItemClickListener for this container. The dialog is
     * stored as the container's tag, which the listener reads to dismiss it, and the tag is set
     * before show lets any row be clicked.
     */
    private void showMultiMobilePhoneChoice(int id, String[] items) {
        CCPAlertBuilder alertBuilder = new CCPAlertBuilder(this);
        alertBuilder.setCancleble(false).setTitle(id).
        setNegativeButton(R.string.dialog_cancel_button, null);
        
        View customView = View.inflate(this, R.layout.ccp_alert_switch, null);
        LinearLayout switchContainer = (LinearLayout) customView.findViewById(R.id.switcher_container);
        TextView isCurrent = (TextView) customView.findViewById(R.id.tips_tv);
        isCurrent.setVisibility(View.GONE);
        
        for (String text : items) {
            setDialogItemView(switchContainer, text, false, new ItemClickListener(switchContainer, id));
        }
        
        alertBuilder.setCustomView(customView);
        CCPAlertDialog create = alertBuilder.create();
        switchContainer.setTag(create);
        create.show();
    }
    /**
     * The row's tag holds its text, which ItemClickListener reads back as the phone number; only
     * false is passed in this class, so every row gets the unchecked marker.
     */
    private void setDialogItemView(LinearLayout rootView, CharSequence txt ,boolean isCurrent , View.OnClickListener l) {
        TextView textView = (TextView) View.inflate(this, R.layout.radio_btn_item, null);
        textView.setText(txt);
        textView.setTag(txt);
        rootView.addView(textView);
        textView.setOnClickListener(l);
        if(isCurrent){
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.round_selector_checked,0);
        }else{
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.round_selector_normal,0);
        }
    }
    private final class ItemClickListener implements View.OnClickListener{
        private final LinearLayout mSwitchContainer;
        private final int mId;
        public ItemClickListener(LinearLayout switchContainer, int id) {
            mSwitchContainer = switchContainer;
            mId = id;
        }
        
        @Override
        public void onClick(View v) {
            String mobilePhone = (String) v.getTag();
            // The id given at creation picks the action; only the invite title sends a message.
            if(mId == R.string.contact_select_phone_invite_num) {
                CCPAppManager.startSystemMessage(MobileFriendUI.this, mobilePhone , MobileFriendUI.this.getString(R.string.invite_body));
            }
            // The dismissal is posted, so it runs after this click handler returns.
            v.post(new Runnable() {
                
                @Override
                public void run() {
                    ((Dialog)mSwitchContainer.getTag()).dismiss();
                }
            });
        }
    } 
    
    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position >=0){
				// The position counts header rows, and subtracting them gives the list index; for
				// example, position 3 with 1 header is index 2.
				final int headerViewsCount = mFriendLv.getHeaderViewsCount();
				if(position < headerViewsCount)
					return ;
				final int _position = (position - headerViewsCount);
				SimpleContact sc = null ;
				if(mSimpleContacts != null && mSimpleContacts.size() >0){
					// This must match what the adapter shows: mSearchResult while the field has
					// text, and the full list otherwise; both lists are sorted the same way.
					if(et_search != null && !TextUtils.isEmpty(et_search.getText().toString())){
						sc = mSearchResult.get(_position) ;
					}else{
						sc = mSimpleContacts.get(_position) ;
					}
				}
				if(sc == null){
					LogUtil.e(LogUtil.getLogUtilsTag(getClass()), "null user at position = " + _position);
					return ;
				}else{
					long contact_id = sc.getId() ;
					Intent intent = new Intent(MobileFriendUI.this, ContactDetailActivity.class);
					// ContactDetailActivity gets the id under "rawContactId" and mobileInPhone as
					// true; these keys are the contract with that screen.
					intent.putExtra("rawContactId", contact_id);
					
					intent.putExtra("mobileInPhone", true);
					MobileFriendUI.this.startActivity(intent);
				}
			}
		}
	};

}
