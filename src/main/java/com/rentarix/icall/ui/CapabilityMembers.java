/*
 * Shows a list of selectable contacts and hands the chosen ones back to the launching screen as a
 * result. onCreate reads the mode, group id and excluded account from the intent and asks
 * ContactService for contacts. The list arrives in onUpdateUI, which keeps a sorted master copy
 * and passes the list to the adapter; the adapter drops excluded accounts before showing rows.
 * Search text refilters the master copy, taps toggle row indices in the static positions list, and
 * the confirm button turns the rows at those indices into result extras and finishes. A
 * contacts-initialised broadcast triggers a reload.
 */
package com.rentarix.icall.ui;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.util.CharactorParse;
import com.rentarix.icall.consult.util.ContactComparator2;
import com.rentarix.icall.consult.util.jurisdiction.JurisdictionManager;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.dialog.CCPAlertDialog;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.VoipAccountInfo;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own list item click listener and confirm button listener. mCapabilityType, read from
 * the intent, decides the title, whether selection is single or multiple, and how the result is
 * built.
 */
public class CapabilityMembers extends WrapperActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    
    /**
     * Intent extra read by handleIntent; when it is absent the mode defaults to 1, talk room.
     */
    public static final String CAPABILITY_TYPE = "capability_type";
    
    /**
     * Result extra: comma-joined user ids in the group modes (3 and 4), or a comma-joined record
     * of one contact's details in contact mode (5).
     */
    public static final String EXTRA_MEMBERS = "extra_members";

    /**
     * Result extra with comma-joined display names, set only in the group modes.
     */
    public static final String EXTRA_MEMBERS_NAME = "extra_members_name";
    // 对讲
    public static final int CAPABILITY_TYPE_TALK_ROOM = 1;
    // 讨论组
    public static final int CAPABILITY_TYPE_CHAT_ROOM = 2;
    
    //讨论组成员添加（分组）
    public static final int CAPABILITY_TYPE_CHAT_GROUP = 3;
    
    //创建讨论组时添加成员
    public static final int CAPABILITY_TYPE_CHAT_CREAT_GROUP = 4;
    
  //联系客服
  	public static final int CAPABILITY_TYPE_CHAT_CONTACT = 5;
  	
  	public static final int SIGLE_CHOICE = 5;
    
  	public static final int MULTIPLE_CHOICE = 6; 

    /**
     * One of the CAPABILITY_TYPE_* values; onItemClick, handleTitle and doCapabilityIntentData all
     * branch on it.
     */
    private int mCapabilityType;

    /**
     * Holds adapter row indices, not contact ids, so a stored index names whichever contact sits
     * at that row in the list currently shown. It is static, so it is shared by every instance,
     * and onDestroy clears it; onCreate rebuilds it if it is missing.
     */
    public static ArrayList<Integer> positions=new ArrayList<Integer>();

    private ListView mListView;

    private CapabilityContactApapter mCapabilityContactApapter;
    
    /**
     * Master copy of every loaded contact, sorted by recordData. Searches always filter from this
     * list, so narrowing and then widening the query never loses entries.
     */
    private List<VoipAccountInfo> mVoipAccountInfos = new ArrayList<VoipAccountInfo>();
    
    /**
     * Group id from the "group_id" extra; fillter uses it to hide contacts who are already members
     * of that group.
     */
    public String mGroup;

    private Button mConfim;

    /**
     * Action bar menu label; onItemClick rewrites it with the current selection count.
     */
    private TextView mMenuTextView;

    private EditText et_search;
    /**
     * 输入框内默认图标
     */
    private static Drawable mIconSearchDefault;
    /**
     * 输入框填入内容后清空按钮
     */
    private static Drawable mIconSearchClear;


    /**
     * Tracks whether the search box was empty at the last text change, so the drawables are
     * swapped only on the empty/non-empty transition and not on every keystroke.
     */
    private boolean isnull = true;

    /**
     * When non-empty, setData switches to fillter2, which removes this account and the user's own
     * account instead of removing group members.
     */
    private String singleVoipId;

    public static String TAG = "CONTACT_MEMBER";

    @Override
    protected void onUpdateUI(Document _Data)  throws Exception {
		// Only the document carrying this request key is handled; any other document passing
		// through onUpdateUI is ignored.
		if(_Data.getRequestKey() == "101024"){
			ArrayList<VoipAccountInfo> list = (ArrayList<VoipAccountInfo>) _Data.getDataList();
			// Any list, even an empty one, hides the loading tips. A null result triggers a fresh
			// load request instead of showing an empty list.
			if(list != null){
				findViewById(R.id.loading_tips_area).setVisibility(View.GONE);
			} else {
			    ContactService.getInstance().loadCapabilityContacts(this);
			}
		    
		    // recordData iterates the list directly, so a null list is passed to it as an empty one.
		    // Stored rows refer to the list being replaced, so the selection is cleared.
		    positions.clear();
		    recordData(list != null ? list : new ArrayList<VoipAccountInfo>());
		    // The adapter gets the loaded list itself, not the sorted copy, so rows first appear
		    // in load order until the first search. setData's filters remove entries from this
		    // list in place, while mVoipAccountInfos keeps all of them.
		    mCapabilityContactApapter.setData(list);
		    mCapabilityContactApapter.notifyDataSetChanged();
		}
	}
    
    /**
	 * 
	 * <p>Title: recordData</p>
	 * <p>Description: </p>
	 * @param datas
	 */
	private void recordData(List<VoipAccountInfo> datas) {
		// Cleared first so a reload replaces the master copy instead of appending a second set of
		// contacts.
		mVoipAccountInfos.clear();
		
		for(VoipAccountInfo o : datas){
			mVoipAccountInfos.add(o);
		}
		
		for(VoipAccountInfo p: mVoipAccountInfos){
			String name = p.getDisplayName();
			
			p.setDisplayName(name);
			
			// Pinyin is computed only for named contacts; a contact with a null name keeps
			// whatever pinyin it already had.
			if(name!=null){
				String pinyin = CharactorParse.getSpell(name);
				p.setPinyin(pinyin);
			}
			
		}
		// Uses the same comparator as filterContactData, so the full list and filtered lists share
		// one order.
		Collections.sort(mVoipAccountInfos, new ContactComparator2());
	}

    @Override
    protected int getLayoutID() {
        return R.layout.capability_members;
    }

    @Override
    protected void initView() {
        setActionbarShow(true);
        setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // The menu view's "sure" TextView is kept so onItemClick can later show the selection
        // count in it.
        View menuView = getInflate().inflate(R.layout.action_bar_menu_group_sure, null);
        mMenuTextView = (TextView) menuView.findViewById(R.id.sure);
        setActionbarMenuView(menuView, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu acts as a second confirm button, delegating to mConfim only when at
                // least one row is selected.
                if(positions.size()>0){
                	mConfim.performClick();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // positions may be missing on a launch of this screen, so it is recreated here if needed.
        if(positions==null){
        	positions = new ArrayList<Integer>();
        }
        
        //获取控件的DOM引用
        initResourceRefs();

        // Must run after initResourceRefs, because handleTitle writes to mConfim and et_search,
        // which are null until that method has found them.
        handleIntent(getIntent());
        
        // Contacts are requested here, and again when onUpdateUI gets a null list or the
        // contacts-initialised broadcast arrives.
        ContactService.getInstance().loadCapabilityContacts(this);
        
        mCapabilityContactApapter = new CapabilityContactApapter(this);

        mListView.setAdapter(mCapabilityContactApapter);
        
        
        // Only chat-room mode enables the menu at start. In the other modes it stays disabled
        // until onItemClick finds a non-empty selection.
        if(mCapabilityType!=CAPABILITY_TYPE_CHAT_ROOM){
            setActionbarMenuViewEnable(false);
        }else{
        	setActionbarMenuViewEnable(true);
        	setActionbarMenuViewVisible(true);
        }

        // Subscribes to the broadcast that handleReceive checks for below.
        register(new String[]{"com.rentarix.icall.intent.CASIntent.ACCOUT_INIT_CONTACTS"});

    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        // A reload goes back through onUpdateUI, which clears the selection before rebuilding the
        // list.
        if("com.rentarix.icall.intent.CASIntent.ACCOUT_INIT_CONTACTS".equals(intent.getAction())) {
            ContactService.getInstance().loadCapabilityContacts(this);
        }
    }
    /**
     * <p>Title: fillterContactData</p>
     * <p>Description:按名称模糊搜索显示联系人 </p>
     * @param str
     */
    public void filterContactData(String str) {
    	// An empty query shows every master entry; otherwise only matching entries are shown.
    	// Either way the result is sorted and handed to setData, which filters out excluded
    	// contacts again.
    	List<VoipAccountInfo> tmp = new ArrayList<VoipAccountInfo>();
    	
        tmp.clear();
        // positions are rows of the list shown, so they do not survive a new filter
        positions.clear();
        if(TextUtils.isEmpty(str)){
            for( VoipAccountInfo o : mVoipAccountInfos){
            	tmp.add(o);
            }
        }else{
        /*
         * 按照简拼或全拼模糊搜索！
         */
        String result=CharactorParse.getSpell(str);
        // The query goes through the same CharactorParse.getSpell conversion as the names in
        // recordData, so both sides are compared in the same spelled form by
        // ContactComparator2.contains.
        for( VoipAccountInfo o : mVoipAccountInfos){
        	if(ContactComparator2.contains(o,result)){
        		tmp.add(o);	
        	}
        }
        }
        Collections.sort(tmp, new ContactComparator2());
        // setData may remove group members or excluded accounts from tmp, but tmp is a fresh copy,
        // so the master list is unaffected.
        mCapabilityContactApapter.setData(tmp);
        mCapabilityContactApapter.notifyDataSetChanged();
    }
    
    /**
     * <p>Title: initResourceRefs</p>
     * <p>Description: 获取控件的DOM引用</p>
     */
    private void initResourceRefs() {
        et_search = (EditText)findViewById(R.id.search_name2);
        Resources res = getResources();
        mIconSearchDefault = res.getDrawable(R.drawable.search);
        mIconSearchClear = res.getDrawable(R.drawable.txt_search_clear);
        // Every keystroke refilters the list and clears the selection, since positions stores row
        // indices.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterContactData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing the first character finds isnull true, adds the clear icon on
                // the right, sets the padding and flips isnull to false. Later characters change
                // nothing. Deleting the last character restores only the search icon.
                if (TextUtils.isEmpty(s)) {
                    if (!isnull) {
                        et_search.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, null, null);
                        isnull = true;
                    }
                } else {
                    if (isnull) {
                        et_search.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null,
                        		mIconSearchClear, null);
                        et_search.setPadding(10, 0, 18, 0);
                    	isnull=false;
                    }
                }
            }
        });
        
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isOnTouch = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //当手指松开时.
                        //Step 1.
                        int curX = (int) event.getX();
                        // A release inside the rightmost 38 pixels counts as a tap on the clear
                        // icon; on a 400-pixel-wide field that means x greater than 362.
                        if (curX > (v.getWidth() - 38)) { // 清空单击有效范围
                            //Step 2.
                            if (!TextUtils.isEmpty( et_search.getText())) {
                                // Clearing the text fires the TextWatcher, so the list returns to
                                // all contacts and the selection is emptied.
                                et_search.setText("");// 默认文本内容清空
                                // 模拟点击事件
                                int cacheInputType =   et_search.getInputType();
                                // 为了去除触摸事件，把输入类型设置为None
                                et_search.setInputType(InputType.TYPE_NULL);
                                // The release is replayed while the input type is TYPE_NULL, so
                                // the field still gets its touch handling; the original input type
                                // is restored right after.
                                et_search.onTouchEvent(event);
                                // 设置回原来的输入类型
                                et_search.setInputType(cacheInputType);
                                // Returning true consumes the release, so the default handling of
                                // the same event does not run a second time.
                                isOnTouch = true;
                            }
                        }
                        break;
                }
                return isOnTouch;
            }

        });
        mListView = (ListView) findViewById(R.id.address_contactlist);

        mListView.setOnItemClickListener(this);

        mConfim = (Button) findViewById(R.id.id_confirm);
        mConfim.setOnClickListener(this);
    }

    private void handleIntent(Intent intent) {
        // Any value outside 1 to 5 falls into the default branches of the mode switches.
        mCapabilityType = intent.getIntExtra(CAPABILITY_TYPE, 1);
        mGroup = intent.getStringExtra("group_id");
        
        singleVoipId = intent.getStringExtra("singleVoipId");
        handleTitle(mCapabilityType);
        if(TextUtils.isEmpty(mGroup)){
        	
        }
    }

    /**
     * The menu is disabled first; onCreate re-enables it afterwards for chat-room mode. Room modes
     * set a title and confirm text. Every other mode gets a generic title and makes the search box
     * visible, which the room modes leave at its layout default.
     */
    private void handleTitle(int type) {
        setActionbarMenuViewEnable(false);
        switch (type) {
            case CAPABILITY_TYPE_TALK_ROOM:
                setActionbarTitle(R.string.apptitle_do_talkroom);
                mConfim.setText(R.string.str_begin_to_talkroom);
                break;
            case CAPABILITY_TYPE_CHAT_ROOM:
                setActionbarTitle(R.string.apptitle_do_chatroom);
                mConfim.setText(R.string.str_begin_to_chatroom);
                break;
            default:
            	setActionbarTitle(R.string.select_contacts);
            	et_search.setVisibility(View.VISIBLE);
            	break;
        }
    }

    private void setActionButtonText(String actionText) {
        mMenuTextView.setText(actionText);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	VoipAccountInfo item = mCapabilityContactApapter.getItem(position);
    	   
    	// Tapping the user's own row, matched by user id, changes nothing.
    	if(item != null && Global.clientInfo().getUserid().equals(item.getUserid())){
    		return;
    	} 
        // Boxed on purpose, so positions.remove calls remove(Object) and removes this value; with
        // a plain int it would remove by index instead.
        Integer object = (Integer)position;

        // Contact mode is single choice. Example: with positions [2], tapping row 5 gives [5], and
        // tapping row 5 again gives []. The other modes only toggle the tapped row and keep the
        // rest.
        if(mCapabilityType==CAPABILITY_TYPE_CHAT_CONTACT){
        	if(positions.contains(object)){
        		positions.remove(object);
           	}else{
           		positions.clear();
           		positions.add(object);
           	}
        }else{
        	if(positions.contains(object)){
           		positions.remove(object);
           	}else{
           			positions.add(object);
           	}
        }
        mCapabilityContactApapter.notifyDataSetChanged();
        getCapabilityTips(mCapabilityType);
        // The count shown comes straight from positions.size(); with three rows ticked, the format
        // string gets the start label and 3.
        setActionButtonText(getString(R.string.radar_ok_count,getCapabilityStart(mCapabilityType), positions.size()));
        setActionbarMenuViewEnable(positions.size() > 0);

    }
    
    @Override
	public void onClick(View v) {
		// Builds the result and then finishes. doCapabilityIntentData has no case for the room
		// modes 1 and 2, so in those modes the screen closes without setting a result.
		if(v.getId()==R.id.id_confirm){
				StringBuffer user=new StringBuffer();
				doCapabilityIntentData();
				finish();
			}
	}

    /**
     * Stored positions are resolved against the adapter's current rows. These are the rows of the
     * list being shown, which is why every filter change empties positions.
     */
    private void doCapabilityIntentData() {
        switch (mCapabilityType) {
            case CAPABILITY_TYPE_CHAT_CREAT_GROUP:
            case CAPABILITY_TYPE_CHAT_GROUP:
                StringBuffer userIdBuffer = new StringBuffer();
                StringBuffer userNameBuffer = new StringBuffer();
                VoipAccountInfo mVoipAccountInfo = null;
                for(Integer position : positions){
                    mVoipAccountInfo = mCapabilityContactApapter.getItem(position);
                    
                    if(mVoipAccountInfo!=null){
                    	// Each id and name is added with a trailing comma; a null row at a stored
                    	// index is skipped.
                    	userIdBuffer.append(mVoipAccountInfo.getUserid()+",");
                    	userNameBuffer.append(mVoipAccountInfo.getDisplayName()+",");
                    }
                    
                }
                String userid = "";
                String username = "";
                if(userIdBuffer.length() > 0){
                    userid = userIdBuffer.substring(0, userIdBuffer.length() -1);
                    username = userNameBuffer.substring(0, userNameBuffer.length() -1);
                }
                	doOperateMembers(userIdBuffer.toString(), userNameBuffer.toString());
                break;
    		case CAPABILITY_TYPE_CHAT_CONTACT:
    			// Starts from an empty VoipAccountInfo, so doOperateContact never receives null;
    			// if no stored row resolves, every field falls back to the placeholder. With
    			// single choice there is at most one index, and the last non-null row wins.
    			VoipAccountInfo mVoipAccountInfo2 = new VoipAccountInfo();
    			for(Integer position : positions){
                    VoipAccountInfo liVoipAccountInfo = mCapabilityContactApapter.getItem(position);
                    if(liVoipAccountInfo!=null){
                    	mVoipAccountInfo2=liVoipAccountInfo;
                    }
                }
    			doOperateContact(mVoipAccountInfo2);
    			break;
        }

    }

    /**
     * 单个账号提供更改操作
     * 
     * @param members
     */
    private void showMultiMobilePhoneChoice(final String members) {
    	// Builds a two-option dialog for creating a chat room with the given members. Each option
    	// is a row added by setDialogItemView.
    	CCPAlertBuilder alertBuilder = new CCPAlertBuilder(this);
    	alertBuilder.setCancleble(false);
    	alertBuilder.setTitle(R.string.setting_chatroom_tips).setNegativeButton(
    			R.string.dialog_cancel_button, null);
    	final View customView = View.inflate(this, R.layout.ccp_alert_switch, null);
    	final LinearLayout switchContainer = (LinearLayout) customView.findViewById(R.id.switcher_container);
    	final TextView tips = (TextView) customView.findViewById(R.id.tips_tv);
    	tips.setText(R.string.setting_chatroom_tips_0);
    	tips.setVisibility(View.VISIBLE);
    	setDialogItemView(switchContainer, this.getString(R.string.setting_chatroom_tips_1), true, members);
    	setDialogItemView(switchContainer, this.getString(R.string.setting_chatroom_tips_2), false, members);
    	alertBuilder.setCustomView(customView);
    	final CCPAlertDialog create = alertBuilder.create();
    	// The dialog is stored as the container's tag before it is shown, so each option's click
    	// listener can find it through rootView.getTag() and dismiss it.
    	switchContainer.setTag(create);
    	create.show();
    }
    
    /**
	 * @param rootView
	 * @param text
	 * @param dismiss
	 */
	private void setDialogItemView(final LinearLayout rootView,
			CharSequence text,
			boolean dismiss, final String members) {
		TextView textView = (TextView) View.inflate(CapabilityMembers.this, R.layout.radio_btn_item, null);
		textView.setText(text);
		// The tag is 1 for the option built with dismiss true and 0 for the other. onClick reads
		// it back to choose between the default and the custom chat-room action.
		textView.setTag(dismiss ? 1 : 0);
		rootView.addView(textView);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Integer integer = (Integer) v.getTag();
				if(integer == 0) {
					CCPAppManager.doCreateChatroomAction(CapabilityMembers.this, members, null, false);
				} else {
					CCPAppManager.doCreateDefaultChatroomAction(CapabilityMembers.this, members);
				}
				// The dismiss is posted to the view's message queue, so it runs after this click
				// handler returns, after finish has been called.
				v.post(new Runnable() {
					
					@Override
					public void run() {
						((Dialog) rootView.getTag()).dismiss();
					}
				});
				CapabilityMembers.this.finish();
			}
		});
		// The option built with dismiss true shows the checked round drawable, so it looks
		// preselected; the other shows the normal one.
		if(dismiss) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.round_selector_checked, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.round_selector_normal, 0);
		}
	}

	private void doOperateMembers(String userid, String username) {
        // The launching intent is reused as the result intent, so its original extras go back to
        // the caller along with the new ones.
        Intent intent = getIntent();

        intent.putExtra(EXTRA_MEMBERS, userid);

        intent.putExtra(EXTRA_MEMBERS_NAME, username);

        setResult(RESULT_OK, intent);
    }
    
    private void doOperateContact(VoipAccountInfo mVoipAccountInfo2) {
		String duty=mVoipAccountInfo2.getDuty();
		String hospital=mVoipAccountInfo2.getHospital();
		String disPlayName=mVoipAccountInfo2.getDisplayName();
		String url=mVoipAccountInfo2.getPhotourl();
		String voipId=mVoipAccountInfo2.getVoipaccount();
		String phone=mVoipAccountInfo2.getMdn();
		String userId=mVoipAccountInfo2.getUserid();
		
		// Each empty field is replaced with the placeholder "暂无", so every slot in the joined
		// record holds some text.
		if(TextUtil.isEmpty(duty)){
			duty="暂无";
		}
		if(TextUtil.isEmpty(hospital)){
			hospital="暂无";
		}
		if(TextUtil.isEmpty(disPlayName)){
			disPlayName="暂无";
		}
		if(TextUtil.isEmpty(url)){
			url="暂无";
		}
		if(TextUtil.isEmpty(voipId)){
			voipId="暂无";
		}
		if(TextUtil.isEmpty(phone)){
			phone="暂无";
		}
		if(TextUtil.isEmpty(userId)){
			userId="暂无";
		}
		String info="";
		if(!TextUtils.isEmpty(duty)&&!TextUtils.isEmpty(hospital)){
			// Field order is name, phone, photo url, duty, hospital, voip id, user id. Example: a
			// contact with no photo produces "name,phone,暂无,duty,hospital,voip,user".
			info =  disPlayName + "," + phone + "," + url + "," + duty + "," +hospital +","+voipId+","+userId;
		}
        Intent intent = getIntent();
        intent.putExtra(EXTRA_MEMBERS, info);
        setResult(RESULT_OK, intent);
	}

    private String getCapabilityTips(int capabilityType) {
        return getString(getCapabilityTipsResid(capabilityType));
    }

    /**
     * Only the two room modes have their own tip strings; modes 3, 4 and anything else map to
     * default_empty.
     */
    private int getCapabilityTipsResid(int capabilityType) {
        int resid = 0;
        switch (capabilityType) {
            case CAPABILITY_TYPE_TALK_ROOM:
                resid = R.string.talkroom_voice;
                break;
            case CAPABILITY_TYPE_CHAT_ROOM:
                resid = R.string.chatroom_voice;
                break;
            case CAPABILITY_TYPE_CHAT_GROUP:
            	resid = R.string.default_empty;
            	break;
            case CAPABILITY_TYPE_CHAT_CREAT_GROUP:
            	resid = R.string.default_empty;
            	break;
            default:
            	resid = R.string.default_empty;
                break;
        }

        return resid;
    }

    private String getCapabilityStart(int capabilityType) {
        return getString(getCapabilityStartResid(capabilityType));
    }

    /**
     * Every case, the default included, resolves to dialog_ok_button.
     */
    private int getCapabilityStartResid(int capabilityType) {
        int resid = 0;
        switch (capabilityType) {
            case CAPABILITY_TYPE_TALK_ROOM:
                resid = R.string.dialog_ok_button;
                break;
            case CAPABILITY_TYPE_CHAT_ROOM:
                resid = R.string.dialog_ok_button; 
                break;
            case CAPABILITY_TYPE_CHAT_GROUP:
            	resid = R.string.dialog_ok_button;
            	break;
            case CAPABILITY_TYPE_CHAT_CREAT_GROUP:
            	resid = R.string.dialog_ok_button;
            	break;
            default:
            	resid = R.string.dialog_ok_button;
                break;
        }

        return resid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // positions is static, so it is cleared here; otherwise the next launch would start with
        // rows already ticked.
        if(positions != null) {
        	positions.clear();
        }
        if(mCapabilityContactApapter != null) {
        	mCapabilityContactApapter = null;
        }
    }

    /**
     * custom capability contact adapter.
     * 
     */
    public class CapabilityContactApapter extends ArrayAdapter<VoipAccountInfo> {

        private final LayoutInflater mInflater;
        
        private List<VoipAccountInfo> mFillData = new ArrayList<VoipAccountInfo>();

        public CapabilityContactApapter(Context context) {
            super(context, 0);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Clears the adapter's current rows, runs the exclusion filter on data in place, and then
         * adds what remains. A null list leaves the adapter empty.
         */
        public void setData(List<VoipAccountInfo> data) {
            clear();
            mFillData.clear();
            if (data != null) {
            	if(!TextUtil.isEmpty(singleVoipId)){
            		fillter2(data);
            	}else{
            		fillter(data);
            	}
                for (VoipAccountInfo appEntry : data) {
                    add(appEntry);
                    // The hint shows the count left after filtering; with 12 remaining contacts
                    // the format string gets "12". It is set inside the loop, so an empty list
                    // leaves the previous hint in place.
                    et_search.setHint(getResources().getString(R.string.enterprise_all_contact_search_hint,
                            data.size()+""));
                }
            }
        }
        /**
         * 	创建单聊去掉与本方VOIP相等的联系人
         * @param data
         */
        private void fillter2(List<VoipAccountInfo> data){
        	// Removes every entry whose voip account equals singleVoipId or the user's own voip
        	// id, stepping back after each removal.
        	for(int i = 0 ;i < data.size(); i++){
        		String myVoip = CASApplication.getInstance().getUserInfo().getVoipId();
        		if(data.get(i).getVoipaccount().equals(singleVoipId) || data.get(i).getVoipaccount().equals(myVoip)){
        			data.remove(i);
        			// stay on this index, the next element has shifted into it
        			i--;
        		}
        	}
        }
        /**
         * 	对联系人列表与群组成员列表中相同的VOIP去除重复数据
         * @param data
         */
        private void fillter(List<VoipAccountInfo> data){
        	// Collects the voip accounts of the group's stored members, gathers matching contacts
        	// in del, and removes them only after the scan. Removing while iterating data with
        	// for-each would throw ConcurrentModificationException.
        	List<IMMember> membersAll = SQLiteManager.getInstance().queryGroupMembersByGroupId(mGroup);
        	if(data == null || membersAll == null){
        		return ;
        	}
        	List<String> invited = new ArrayList<String>();
        	List<VoipAccountInfo> del = new ArrayList<VoipAccountInfo>();
        	
        	for(IMMember m : membersAll){
        		invited.add(m.getVoipAccount());
        	}
        	
        	for(VoipAccountInfo voipid : data){
        		if(invited.contains(voipid.getVoipaccount())){
        			del.add(voipid);
        		}
        	}
        	
        	for(VoipAccountInfo voipid : del){
        		data.remove(voipid);
        	}
        }
        
        

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            View view = convertView;
            final VoipAccountInfo voipCall;
            // A recycled view without a ViewHolder tag is inflated again instead of being cast.
            if (view == null || view.getTag() == null) {
                view = mInflater.inflate(R.layout.capability_item, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.mUserPhoto = (ImageView) view.findViewById(R.id.avatar_iv);
                mViewHolder.mCallName = (TextView) view.findViewById(R.id.nickname_tv);
                mViewHolder.mMobileNumber = (TextView) view.findViewById(R.id.mobile_number);
                mViewHolder.mCheckBox = (CheckBox)view.findViewById(R.id.contactitem_select_cb);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            voipCall = getItem(position);
            if(voipCall != null) {
                String url = voipCall.getPhotourl();
                mViewHolder.mCallName.setText(voipCall.getDisplayName());
                mViewHolder.mMobileNumber.setText(voipCall.getVoipaccount());
                boolean isEnable = false;
                // isEnable is always false here, so the checkbox is always enabled and the checked
                // state always comes from positions.
                mViewHolder.mCheckBox.setEnabled(!isEnable);
                mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
                if(mViewHolder.mCheckBox.isEnabled()){
                	// The check follows the row index, not the contact, which is why positions
                	// must be emptied whenever the rows change.
                	mViewHolder.mCheckBox.setChecked(positions.contains(position));
                }else{
                	mViewHolder.mCheckBox.setChecked(false);
                }
                // The avatar comes from the photo url through CacheManager, with default_photo2 as
                // the fallback image.
                CacheManager.inflateHead(url, mViewHolder.mUserPhoto, R.drawable.default_photo2,true);
                JurisdictionManager.doJurisdiction(voipCall.getVoipaccount(), mViewHolder.mMobileNumber, null);
            }
            return view;
        }

        /**
         * Holds one row's child views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            ImageView mUserPhoto;

            TextView mCallName;

            TextView mMobileNumber;

            CheckBox mCheckBox;
        }

    }
}
