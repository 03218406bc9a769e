/*
 * Lets a doctor pick phone-book contacts and import them as patients. On start it reads the device
 * contacts, and the inner Assistant keeps one contact per valid number and sorts them by spelling.
 * It then asks the server which numbers are already the doctor's patients or app users, and drops
 * the patients before showing the list. Taps on the list, taps on the top strip and a broadcast
 * carrying a PhoneContact all update selection through Assistant.changeState and a WHAT_UPDATE
 * message, which refreshes both lists and the menu title. The menu action posts the selected
 * contacts as JSON, reports successes and failures, and closes the activity.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.adapter.AdapterImportSicks;
import com.rentarix.icall.consult.adapter.AdapterImportSicksTop;
import com.rentarix.icall.consult.bean.ContactBean;
import com.rentarix.icall.consult.bean.PhoneContact;
import com.rentarix.icall.consult.cb.HttpResponse2;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.plugin.HorizontalListView;
import com.rentarix.icall.consult.util.CharactorParse;
import com.rentarix.icall.consult.util.ContactUtil;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 从通讯录导入患者
 * 
 */
@TargetApi(11)
public class ImportSicksByBook extends AbstractActivity {
	/**
	 * Key of the Serializable PhoneContact extra that MyReceiver reads; its selected flag is
	 * copied onto the stored contact with the same number.
	 */
	public static final String INTENT_PARAM_PHONECONTACT = "com.rentarix.icall.consult.bean.DoctorImportSicksActivity.intent.param.phonecontact";
	/**
	 * Action MyReceiver listens for; it is registered in initView and unregistered in onDestroy.
	 */
	public static final String INTENT_RECEIVER_SYN_UIDATA = "DoctorImportSicksActivity.update.ui.data.up.down";
	/** 底部List View */
	private ListView mLvPhoneContacts;
	/** 底部List View 适配器 */
	private AdapterImportSicks mAdapterLv;
	/** 顶部Horizontal List View */
	private HorizontalListView mHlv;
	/** 顶部Horizontal List View 适配器 */
	private AdapterImportSicksTop mAdapterHlv;
	/** 搜索框 */
	private EditText mEtSearch;
	/** 注册广播接收者，接受Fragment跳转Activity发的事件。 */
	private MyReceiver mReceiver;
	/** 网络请求类*/
	private HttpsConnect mReq;
	/** 助手类。 */
	private Assistant  mAssistant;
	/**
	 * Kept so setBarRight can retitle the add action with the selection count; it stays null until
	 * onCreateOptionsMenu runs, and setBarRight checks for that.
	 */
	private MenuItem menuItem;
	
	@Override
	protected int getLayoutID() {
		return R.layout.consult_import_sicks;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.doctor_import_sicks_title, true, false);
		// initView registers the receiver and starts loading contacts, so it must run after the
		// layout is bound.
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu.FIRST is the id that onOptionsItemSelected matches to start the import.
		menuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.app_add);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case Menu.FIRST:
		    /**
		     * 获取要添加的患者
		     */
		    final List<PhoneContact> tmp = mAssistant.getSelected();
		    // An empty selection only shows a toast; no request is sent and the activity stays
		    // open.
		    if(tmp.size() == 0){
		        ToastUtil.showMessage(getString(R.string.selected_member_null));
		        ret = super.onOptionsItemSelected(item);
                break;
		    }
		    // The request holds one entry for each selected contact, each tagged with the doctor's
		    // number from Global and the add type from the launching intent.
		    ReqParamI rp = mAssistant.getReqParamI();
		    final Gson g = new Gson();
		    String jsonStr = g.toJson(rp);
            if(TextUtils.isEmpty(jsonStr)){
                ToastUtil.showMessage("parse param error");
                break;
            }
            // onRes dismisses this dialog whatever the outcome.
            final CustomProgressDialog dialog = CustomProgressDialog.createDialog(this);
            dialog.show();
            mReq.reqImportSick(jsonStr, new HttpResponse2<String>() {
                
                @Override
                public void onResponse(boolean isOk, String ret, final String t) {
                    onRes(dialog, isOk, ret, t, new Runnable() {
                        
                        @Override
                        public void run() {
                            // Runs only when the request succeeded and the body is non-empty;
                            // onRes catches any parse exception thrown here, shows a toast and
                            // closes the screen.
                            ResParamI rpi = g.fromJson(t, ResParamI.class);
                            int i = 0;
                            if (rpi != null) {
                                // A response object whose impFailResults field is missing leaves
                                // the list null, which counts as zero failures.
                                List<JsonReqI> rps = rpi.getImpFailResults();
                                i = rps == null ? 0 : rps.size();
                            }
                            String tips = getString(R.string.added_failure_num);
                            // The format gets the success count and then the failure count; with 5
                            // selected and 2 failed entries it receives 3 and 2.
                            ToastUtil.showMessage(String.format(tips, tmp.size()-i,i));
                            // The activity closes after the report, whatever the counts.
                            mHandler.sendEmptyMessage(WHAT_FINISHED);
                        }
                        
                    });
                }
            });
            // The request runs asynchronously, so the value returned here comes from super and not
            // from the import result.
            ret = super.onOptionsItemSelected(item);
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
	    mReq = HttpsConnect.getInstance();
		mReceiver = new MyReceiver();
		IntentFilter mIFilter = new IntentFilter();
		mIFilter.addAction(INTENT_RECEIVER_SYN_UIDATA);
		// Registered here and unregistered in onDestroy, so each call to initView needs a matching
		// destroy.
		registerReceiver(mReceiver, mIFilter);
		
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mLvPhoneContacts = (ListView) findViewById(R.id.lv_datas);

		mHlv = (HorizontalListView) findViewById(R.id.lv_horizontal);
		// The strip stays hidden until WHAT_UPDATE finds at least one selected contact.
		mHlv.setVisibility(View.GONE);
		mAdapterHlv = new AdapterImportSicksTop(this);
		mHlv.setAdapter(mAdapterHlv);
		mHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a chip in the top strip deselects that contact; changeState copies false
				// onto the map entry with the same number, then WHAT_UPDATE rebuilds both lists
				// and the menu title.
				AdapterImportSicksTop adapter = (AdapterImportSicksTop) mHlv.getAdapter();
				if (adapter != null) {
					PhoneContact pc = (PhoneContact) adapter.getItem(position);
					pc.setSelected(false);
					mAssistant.changeState(pc);
					mHandler.sendEmptyMessage(WHAT_UPDATE);
				}
			}

		});

		// 搜索框监听。
		mEtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// mAssistant is null until inflate finds contacts, so text typed before then is
				// ignored.
				if (mAssistant != null) {
					List<PhoneContact> tmp = mAssistant.matchKey(s.toString());
					// The setText("") in WHAT_UPDATE also lands here with an empty key, which
					// resets the bottom list to all contacts.
					updateVLv(tmp);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mAdapterLv = new AdapterImportSicks(this);
		mLvPhoneContacts.setAdapter(mAdapterLv);

		// 列表条目点击。
		mLvPhoneContacts
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					    mAdapterLv.clickItem(view);
					}

				});

		inflate();
	}

	/**
	 * 加载通讯录列表数据
	 */
	private void inflate() {
		// When ContactUtil returns null, no Assistant is built and no request is sent, so the list
		// stays empty.
		List<PhoneContact> mDatas = ContactUtil.getPhoneContact(this);
		if(mDatas!=null){
		    mAssistant = new Assistant(mDatas);
		    // The check request carries every kept number, selected or not.
		    JsonReqC jr = mAssistant.getReqParamC();
		    final Gson g = new Gson();
		    String jsonStr = g.toJson(jr);
		    final CustomProgressDialog dialog = CustomProgressDialog.createDialog(this);
		    dialog.show();
		    mReq.reqCheckIsMySicks(jsonStr, new HttpResponse2<String>() {

                @Override
                public void onResponse(boolean isOk, String ret, final String t) {
                    onRes(dialog, isOk, ret, t, new Runnable() {
                        
                        @Override
                        public void run() {
                            JsonResC jres = g.fromJson(t, JsonResC.class);
                            List<ResParam> rps = jres.getPhoneArray();
                            // Removes the numbers the server marks as already the doctor's
                            // patients and flags the rest as app users or not; a missing
                            // phoneArray yields null, which takes the toast-and-close branch.
                            List<PhoneContact> datas = mAssistant.getContactsAfterServer(rps);
                            if(datas!=null){
                                // A non-null obj makes WHAT_UPDATE refresh only the bottom list,
                                // leaving the strip and the menu title alone.
                                Message msg = mHandler.obtainMessage(WHAT_UPDATE);
                                msg.obj = datas;
                                mHandler.sendMessage(msg);
                            }else{
                                ToastUtil.showMessage("List<ResParam> rps is null");
                                mHandler.sendEmptyMessage(WHAT_FINISHED);
                            }
                        }
                    });
                }
            });
		}
	}
	
	/**
	 * 更新底部list。
	 * 
	 * @param datas
	 */
	private void updateVLv(List<PhoneContact> datas) {
		// A null or empty match falls back to the full list, so a search with no hits, such as
		// "zzz", shows every contact instead of an empty list.
		if (datas == null || datas.size() == 0) {
			mAdapterLv.setDatas(mAssistant.getNewestDatas());
		} else {
			mAdapterLv.setDatas(datas);
		}
	}

	/**
	 * 接收者，用于接收Fragment跳转Activity事件。
	 * 
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (INTENT_RECEIVER_SYN_UIDATA.equals(intent.getAction())) {
				PhoneContact pc = (PhoneContact) intent
						.getSerializableExtra(INTENT_PARAM_PHONECONTACT);
				// Extras without a number are ignored, because changeState matches contacts by
				// number.
				if (pc != null && !TextUtils.isEmpty(pc.getNum())) {
				    mAssistant.changeState(pc);
					mHandler.sendEmptyMessage(WHAT_UPDATE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * Message codes for mHandler; WHAT_ERROR is accepted but does nothing.
	 */
	private final int WHAT_FINISHED = 0;
	private final int WHAT_UPDATE = 1;
	private final int WHAT_ERROR = 2;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity; network callbacks post UI changes through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_FINISHED:
				finish();
				break;
			case WHAT_UPDATE:
				// Clearing the search box first fires onTextChanged with an empty key, so the
				// bottom list returns to all contacts before the branches below run.
				mEtSearch.setText("");
				List<PhoneContact> tmp = null;
				// A null obj means the selection changed: refresh the bottom list, rebuild the
				// strip from the selected contacts, show the strip only when it is non-empty, size
				// it by the count and retitle the menu.
				if(msg.obj==null){
				    //Top
				    if(mAssistant!=null){
				        updateVLv(mAssistant.getNewestDatas());
				        tmp = mAssistant.getSelected();
				        // The selected list is copied into a new list typed as ContactBean for the
				        // strip adapter.
				        mAdapterHlv.setDatas(new ArrayList<ContactBean>(tmp));
				        int len = tmp.size();
				        if(len>0){
				            mHlv.setVisibility(View.VISIBLE);
				        }else{
				            mHlv.setVisibility(View.GONE);
				        }
				        mHlv.setGridViewParams(len);
				        /**
				         * 设置Bar Right
				         */
				        if(tmp!=null){
				            setBarRight(tmp.size());
				        }
				    }
				}else{
					// Only the server-check path sets obj, to the pruned contact list to display.
					tmp = (List<PhoneContact>) msg.obj;
					updateVLv(tmp);
				}
				break;
			case WHAT_ERROR:
				break;
			}
		}
	};

	/**
	 * 设置Bar Right展示文字。
	 * @param num 列表文字尾部需要加的数字。
	 */
	private void setBarRight(int num){
		if(menuItem!=null){
			// Zero shows the plain add label; a count such as 3 is formatted into the
			// consult_import_sicks_barright string.
			if(num<=0){
				menuItem.setTitle(R.string.app_add);
			}else{
    		    String s = getString(R.string.consult_import_sicks_barright);
    		    String txt = String.format(s, num);
    			menuItem.setTitle(txt);
			}
		}
	}

	/**
	 * 处理请求结果：关闭进度框，成功且有返回内容时执行run，失败时提示并关闭界面。
	 */
	private void onRes(CustomProgressDialog dialog, boolean isOk, String ret, String t, Runnable run){
		// The dialog is dismissed first so that it closes on every path.
		if(dialog != null){
			dialog.dismiss();
		}
		if(isOk){
			try{
				// A success with an empty body does nothing: run is skipped and the activity stays
				// open.
				if(!TextUtils.isEmpty(t)){
					Log.e("test-ret", ret);
					Log.e("test-t", t);
					if(run != null){
						run.run();
					}
				}
			}catch(Exception e){
				ToastUtil.showMessage("json parse exception." + e.toString());
				mHandler.sendEmptyMessage(WHAT_FINISHED);
			}
		}else{
			// On failure the ret text from the callback becomes the toast message.
			ToastUtil.showMessage(ret);
			mHandler.sendEmptyMessage(WHAT_FINISHED);
		}
	}
	
	/**
	 * 助手。
	 * 1、构建HashMap便于查找。
	 * 2、导入患者时所要传递的参数。
	 * @note 注意这里使用的是getNewestDatas()得到的datas，每次对此数据进行改动后
	 * 都要调用此方法重新获取，因为它是手机通讯录最后的数据。
	 */
    class Assistant{
        /**
         * Index from number to contact; it holds the same objects as mDatas, and the constructor
         * and getContactsAfterServer keep the two in step.
         */
        private HashMap<String, PhoneContact> mHm = new HashMap<String, PhoneContact>();
        /**
         * 外层调用getNewestDatas()返回的datas。
         */
        private List<PhoneContact> mDatas = new ArrayList<PhoneContact>();
        
        /**
         * Keeps only numbers that pass CheckUtil.checkMDN, one contact per number. On a repeat
         * number, the later entry replaces the kept one only when both names are non-empty and the
         * new name is longer; for the same number, "Li" then "Li Ming" keeps "Li Ming", while
         * names of equal length keep the first.
         */
        Assistant(List<PhoneContact> datas){
            if(datas != null){
                for(PhoneContact p:datas){
                    String phone = p.getNum();
                    if(CheckUtil.checkMDN(phone)){
                        if(!mHm.containsKey(phone)){
                            mHm.put(p.getNum(), p);
                            mDatas.add(p);
                        }else{
                            PhoneContact ptmp = mHm.get(phone);
                            String name = p.getName();
                            String tmpname = ptmp.getName();
                            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tmpname)){
                                if(name.length()>tmpname.length()){
                                    // The replacement goes to the end of mDatas; fillAndSort
                                    // reorders it afterwards.
                                    mDatas.remove(ptmp);
                                    mHm.remove(phone);
                                    mHm.put(phone, p);
                                    mDatas.add(p);
                                }
                            }
                        }
                    }
                }
                fillAndSort();
            }
        }
        /**
         * 添加首字母，并排序
         */
        private void fillAndSort(){
            // Stores each name's spelling and an index letter: the first character upper-cased if
            // it is A–Z, otherwise "#". Contacts with a null name get neither, and an empty
            // spelling gets no letter.
            if(mDatas != null){
                for(PhoneContact p:mDatas){
                    String name = p.getName();
                    if(name!=null){
                        String pinyin = CharactorParse.getSpell(name);
                        p.setPinyin(pinyin);
                        if(pinyin.length()>0){
                            String w = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                            if(w.matches("[A-Z]")){
                                p.setLetter(w);
                            }else{
                                p.setLetter("#");
                            }
                        }
                    }
                }
                Collections.sort(mDatas, cmp);
            }
        }
        
        /**
         * 获取导入患者时需要的 json 参数。
         * 注意：此方法获取到的是最新的数据，不必添加任何条件语句。
         * 【 doctorPhone, type, sickPhone, sickName】
         * @return
         */
        public ReqParamI getReqParamI(){
            // Returns null when the doctor's number from Global is empty; otherwise it returns one
            // JsonReqI for each selected contact, possibly an empty list.
            ReqParamI rp = null;
            if(mDatas != null){
                String doctorPhone = Global.getPhoneNum();
                if(!TextUtils.isEmpty(doctorPhone)){
                    String type = "";
                    Intent intent = getIntent();
                    if(intent != null){
                        // getStringExtra returns null when the extra is missing, which replaces
                        // the "" default.
                        type = intent.getStringExtra("DoctorAddSickActivity.add.sick.type");
                    }
                    List<JsonReqI> tmp = new ArrayList<JsonReqI>();
                    for(PhoneContact p:mDatas){
                        if(p.isSelected()){
                            JsonReqI r =   new JsonReqI();
                            r.setType(type);
                            r.setDoctorPhone(doctorPhone);
                            r.setSickPhone(p.getNum());
                            r.setSickName(p.getName());
                            tmp.add(r);
                        }
                    }
                    rp =   new ReqParamI();
                    rp.setUserForImp(tmp);
                    return rp;
                }
            }
            return rp;
        }
        
        /**
         * 获取检测是否是我的患者的参数。
         * @return
         */
        public JsonReqC getReqParamC(){
            // Every contact in mDatas is sent, one phone entry each.
            if(mDatas != null){
                List<ReqParam> tmp = new ArrayList<ReqParam>();
                for(PhoneContact p:mDatas){
                    ReqParam r =   new ReqParam();
                    r.setPhone(p.getNum());
                    tmp.add(r);
                }
                JsonReqC jr = new JsonReqC();
                jr.setPhoneArray(tmp);
                return jr;
            }
            return null;
        }
        
        /**
         * 在请示服务器完成后，获取 可用于展示数据集。
         * @param rps
         * @return
         */
        public List<PhoneContact> getContactsAfterServer(List<ResParam> rps){
            // Server entries flagged mysick are removed from both the list and the map; the others
            // get setIhuMem from isIcall. It returns the live mDatas list, not a copy.
            if(rps != null){
                for(ResParam r:rps){
                    String phone = r.getPhone();
                    if(r.isMysick()){
                        /**
                         * 已经是我的患者了。
                         */
                        mDatas.remove(mHm.get(phone));
                        mHm.remove(phone);
                    }else{
                        mHm.get(phone).setIhuMem(r.isIcall());
                    }
                }
                return mDatas;
            }
            return null;
        }
        
        /**
         * 改变某条数据选项状态。
         * @param pc
         */
        public void changeState(PhoneContact pc){
            // Matches by number, because pc may be a different object, such as one deserialized
            // from the broadcast; its selected flag is copied onto the stored contact, and unknown
            // numbers are ignored.
            if(pc != null){
                String phone = pc.getNum();
                if(!TextUtils.isEmpty(phone)){
                    boolean isSelected = pc.isSelected();
                    if(mHm.containsKey(phone)){
                        mHm.get(phone).setSelected(isSelected);
                    }
                }
            }
        }
        
        /**
         * 获取Selected状态为true的List。
         * @return
         */
        public List<PhoneContact> getSelected(){
            // Returns a new list of the selected contacts in mDatas order; it is null only when
            // mDatas is null.
            List<PhoneContact> tmp = null;
            if(mDatas != null){
                tmp= new ArrayList<PhoneContact>();
                for(PhoneContact p:mDatas){
                    if(p.isSelected()){
                        tmp.add(p);
                    }
                }
            }
            return tmp;
        }
        
        /**
         * 获取匹配搜索关键字的数据集
         * @param key
         * @return 注意返回任何时候都不为null，如果获取到的 是全数据，则得到 mDatas
         */
        public List<PhoneContact> matchKey(String key){
            // An empty key returns mDatas itself. Otherwise a contact matches when its lower-cased
            // spelling contains the lower-cased key, or its name contains the key exactly as
            // typed.
            List<PhoneContact> tmp  = new ArrayList<PhoneContact>();
            if(TextUtils.isEmpty(key)){
                tmp  = mDatas;
            }else{
                for(PhoneContact p:mDatas){
                    String name = p.getName();
                    if(name!=null ){
                        String pinyin = CharactorParse.getSpell(name).toLowerCase();
                        if(pinyin.contains(key.toLowerCase()) || name.contains(key)){
                            tmp.add(p);
                        }
                    }
                }
            }
            // With an empty key, this sorts mDatas in place.
            Collections.sort(tmp, cmp);
            return tmp;
        }
        
        /**
         * 获取原始的最新的datas
         * @return
         */
        public List<PhoneContact> getNewestDatas(){
            // Returns the live list, so later removals and flag changes show in any adapter
            // holding it.
            return mDatas;
        }
        
        /**
         * Compares spellings split on "-": first by segment 0, then by segment 1 when those are
         * equal; a missing second segment counts as equal, so "li-ming" and "li" compare as 0.
         */
        private Comparator<PhoneContact> cmp  = new Comparator<PhoneContact>() {
            @Override
            public int compare(PhoneContact lhs, PhoneContact rhs) {
                String pinyinL = lhs.getPinyin();
                String pinyinR = rhs.getPinyin();
                String[] apyL = pinyinL.split("-");
                String[] apyR = pinyinR.split("-");
                int ret = apyL[0].compareTo(apyR[0]);
                if (ret == 0) {
                    try {
                        ret = apyL[1].compareTo(apyR[1]);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        ret =0;
                    }
                }
                return ret;
            }
        }; 
    }
    
    /**
     * 导入患者参数类
     *	[doctorPhone, type, sickPhone, sickName]
     */
    class JsonReqI{
        private String type;
        private String doctorPhone;
        private String sickPhone;
        private String sickName;
        
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getDoctorPhone() {
            return doctorPhone;
        }
        public void setDoctorPhone(String doctorPhone) {
            this.doctorPhone = doctorPhone;
        }
        public String getSickPhone() {
            return sickPhone;
        }
        public void setSickPhone(String sickPhone) {
            this.sickPhone = sickPhone;
        }
        public String getSickName() {
            return sickName;
        }
        public void setSickName(String sickName) {
            this.sickName = sickName;
        }
    }
    
    /**
     * Request body for the import; Gson serializes the list under the field name userForImp.
     */
    class ReqParamI{
        private List<JsonReqI> userForImp;

        public List<JsonReqI> getUserForImp() {
            return userForImp;
        }

        public void setUserForImp(List<JsonReqI> userForImp) {
            this.userForImp = userForImp;
        }
    }
    
    /** 返回的导入失败的Result */
    class JsonResI extends JsonReqI{}
    
    /** 检测是否是我的患者返回参数类 */
    class JsonResC{
        /**
         * Gson fills this from the response field of the same name; it stays null when that field
         * is absent.
         */
        private List<ResParam> phoneArray;

        public List<ResParam> getPhoneArray() {
            return phoneArray;
        }

        public void setPhoneArray(List<ResParam> phoneArray) {
            this.phoneArray = phoneArray;
        }
    }
    
    /**
     * 请求服务器，检测是否是我的患者接口，phoneArray里只有一个字段[phone] 
     */
    class ReqParam{
        /**
         * Each check-request entry carries only this number.
         */
        private String phone;
        
        public String getPhone() {
            return phone;
        }
        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
    
    class ResParam extends ReqParam{
        /**
         * Each is* method checks whether type contains a keyword, so one type value can set
         * several flags; a type containing both mysick and icall makes isMysick and isIcall true.
         */
        private String type;
        
        private final String DOCTOR = "doctor";
        private final String IN = "in";
        private final String OUT = "out";
        private final String ICALL = "icall";
        private final String MYSICK = "mysick";
        
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        
        /**
         * 判断此患者是否是我的家庭医生。
         * @return
         */
        public boolean isDoctor(){
            return !TextUtils.isEmpty(type) && type.contains(DOCTOR);
        }
        
        /**
         * 判断此患者是否 Icall注册的医生。
         * @return
         */
        public boolean isIn(){
            return !TextUtils.isEmpty(type) && type.contains(IN);
        }
        
        /**
         * 判断此患者是否不是 icall 或者 通讯录中患者。
         * @return
         */
        public boolean isOut(){
            return !TextUtils.isEmpty(type) && type.contains(OUT);
        }
        
        /**
         * 判断此患者是否是 Icall用户。
         * @return
         */
        public boolean isIcall(){
            return !TextUtils.isEmpty(type) && type.contains(ICALL);
        }
        
        /**
         * 判断此患者是否是我的患者。
         * @return
         */
        public boolean isMysick(){
            return !TextUtils.isEmpty(type) && type.contains(MYSICK);
        }
    }
    /**
     * 导入患者返回参数类
     *	[impFailResults]
     */
    class ResParamI{
        /**
         * Each entry is parsed as a JsonReqI, and the list's length is the failure count shown in
         * the import toast.
         */
        private List<JsonReqI> impFailResults;

        public List<JsonReqI> getImpFailResults() {
            return impFailResults;
        }

        public void setImpFailResults(List<JsonReqI> impFailResults) {
            this.impFailResults = impFailResults;
        }
    }
}
