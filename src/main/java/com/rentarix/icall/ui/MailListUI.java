/*
 * Shows the signed-in user's contacts as a list grouped under section letters, with an alphabet
 * bar for jumping between letters. Each time the tab becomes visible, it reads the current user
 * and sets the header's member entry from that user. It asks the server for connections only when
 * 24 hours have passed since the stored timestamp, then asks ContactService for the local mail
 * list, passing this fragment. A Document whose key onUpdateUI accepts goes to updateAdapter,
 * which hands the list to the Assistant; the adapter and the letter bar both read rows from the
 * Assistant by position. Tapping a row opens a message screen, and tapping its phone icon goes
 * through getCall. onActivityCreated must run before any list arrives, because it creates
 * mAssistant and mAdapter.
 */
package com.rentarix.icall.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.adapter.AdapterBase2;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.MailListResult;
import com.rentarix.icall.consult.bean.MemberInfo;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.base.AlphabetScrollBar;
import com.rentarix.icall.ui.base.AlphabetScrollBarAssistant;
import com.rentarix.icall.ui.base.VerticalScrollBar;
import com.rentarix.icall.ui.contact.MailListFunctionView;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CallUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录
 */
public class MailListUI extends TabFragment{

    private ListView mListView;
    /**功能控件**/
    private MailListFunctionView mFunctionView;
    /**
     * Shared client from getInstance; getMyConnections sends its request through it.
     */
    protected  HttpsConnect2 req = HttpsConnect2.getInstance();

    private MailListAdapter mAdapter;
    /**
     * Message code that the connections request's error callback posts to mPost.
     */
    private final int WHAT_STOP_UPDATE_TIME = 0x0;
    private AlphabetScrollBar mLetterScrollBar;
    
    /**
     * List taken from the last Document. updateAdapter clears it before replacing the reference,
     * and onDestroy clears it and sets it to null.
     */
    private ArrayList<MailListBean> mMailLists;
    /**
     * Its getDatas list is what the adapter draws, what the letter bar positions refer to, and
     * what the tap handlers check before reading a row.
     */
    private Assistant mAssistant;
    private User user;
    /**
     * Identity of the signed-in user, set in setUserVisibleHint. getCall compares it with 0 and 1
     * to choose between a direct call and a call request.
     */
    private int userIdentity = 0; // 默认是普通用户

    /**
     * Time in ms of the last call request; starts at 0, so the first request always goes out.
     */
    private long lastSendIMMesTime;

    @SuppressLint("HandlerLeak")
    private Handler mPost = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_STOP_UPDATE_TIME:
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    protected void onTabFragmentClick() {
    }

    @Override
    protected void onReleaseTabUI() {
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.tab_mail_list;
    }

    @Override
    protected void onUpdateUI(Document document) throws Exception {
        // Each of the three request keys refreshes the list in the same way; a Document with any
        // other key is ignored.
        if(document.getRequestKey().equals("201041")){
            updateAdapter(document);
        }
        
        else if(document.getRequestKey().equals("201040")) {
            updateAdapter(document);
        }else if("201049".equals(document.getRequestKey())){
            updateAdapter(document);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the view is created again, the old adapter and header are detached first, so the
        // header is not added to the list a second time.
        if(mListView != null){
            mListView.setAdapter(null);
            if(mFunctionView != null){
                mListView.removeHeaderView(mFunctionView);
                mFunctionView = null;
            }
        }
        mLetterScrollBar = (AlphabetScrollBar) findViewById(R.id.scrollbar);
        // Stays hidden until updateAdapter runs; it then becomes VISIBLE when there are rows and
        // GONE when there are none.
        mLetterScrollBar.setVisibility(View.INVISIBLE);
        mFunctionView = new MailListFunctionView(getActivity());
        mListView = (ListView) findViewById(R.id.mail_listview);
        // Passing false makes the header row unselectable.
        mListView.addHeaderView(mFunctionView, null, false);
        // Reads the user from the application itself, so the header is set even before
        // setUserVisibleHint has filled the user field.
        updataMemberView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while there is no data, so getItem is never reached on an empty
				// list.
				if(mAssistant.getDatas() != null && mAssistant.getDatas().size() > 0){
					// The header occupies position 0, so the header count is subtracted. The header
					// is not selectable, so its taps don't come here.
					MailListBean m = (MailListBean) mAdapter.getItem(position-mListView.getHeaderViewsCount());
					if(m != null){
                        // Opens the message screen with the contact's VoIP id, phone and user
                        // name.
                        CCPAppManager.startIMessageActivity(MailListUI.this.getActivity(), 0, m.getVoipId(), m.getPhone(), m.getUserName(), null, null);
					}
				}
			}
        });
        mAdapter = new MailListAdapter(getActivity());
        // The empty_mail_list layout is shown while the adapter has no rows.
        mAdapter.setEmptyView(R.layout.empty_mail_list);
        mListView.setAdapter(mAdapter);
        // mMailLists may still be null here; updateAdapter supplies the rows later through
        // setDatas.
        mAssistant = new Assistant(mMailLists);
        mLetterScrollBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
					@Override
					public void onLetter(String letter) {
						if(mAssistant.getDatas() != null && mAssistant.getDatas().size() > 0){
							// getPosByLetter returns -1 when no row has that letter. The "↑" entry
							// then jumps to position 0, the header; any other missing letter
							// leaves the list where it is.
							int pos = mAssistant.getPosByLetter(letter);
							if (pos != -1) {
		                        mListView.setSelection(pos);
		                    } else if(letter.equals("↑")){
		                    	mListView.setSelection(0);
		                    }
						}
					}
		});
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// Runs each time the tab becomes visible. Without a signed-in user, nothing is refreshed
    	// or loaded.
    	if (isVisibleToUser) {
			user = CASApplication.getInstance().getUserInfo();
			if(user == null)
				return;
			userIdentity = user.getIdentity();
			updataMemberView();
			if(getUserVisibleHint()){
				getMyConnections();
			}
			// Queries the local list after the server sync has been started, passing this fragment
			// as the receiver of the result.
			ContactService.getInstance().queryMailLists(this);
		}
    }
    
    private void updataMemberView() {
		User user = CASApplication.getInstance().getUserInfo();
		if(user != null && mFunctionView != null){
			// Identity 0 shows the my-members entry and any other identity hides it. Nothing
			// changes before the header exists or when there is no user.
			if (user.getIdentity() == 0) {
				mFunctionView.isMyMemberVis(true);
			} else {
				mFunctionView.isMyMemberVis(false);
			}
		}
	}


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the list and adapter, then calls destroy on the shared CallUtil instance.
        if(mMailLists != null){
            mMailLists.clear();
            mMailLists = null;
        }
        mAdapter = null;
        mFunctionView = null;
        CallUtil.getInstances().destroy();
    }
    
    private void getMyConnections(){
    	long timestamp = CCPPreferences.getSharedPreferences().getLong(CCPPreferenceSettings.MY_CONNECTIONS.getId(),
                (Long) CCPPreferenceSettings.MY_CONNECTIONS.getDefaultValue());
        long timeMillis = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000 ms. If the stored time is 25 hours old, the request goes out
        // with that timestamp; if it is 2 hours old, nothing is sent. The time is saved only on
        // success, so after a failure the request runs again the next time the tab is shown.
        if(timeMillis-timestamp >= 24*60*60*1000) {
        	req.getMyConnections(CASApplication.getInstance().getUserInfo().getUserId(), timestamp, new HttpResponse() {
				@Override
				public void onSuccess(SCRequest response) {
					 MailListResult m = (MailListResult) SCParser.getMyConnections(response.getContent());
					 // Only a non-empty user book is handed to ContactService. The timestamp below
					 // is saved even when the book is empty.
					 if(m != null && m.getUserBook() != null && m.getUserBook().size() > 0){
                         ContactService.getInstance().insertOrQueryMailList(MailListUI.this, m.getUserBook());
					 }
					 try {
						CCPPreferences.savePreference(CCPPreferenceSettings.MY_CONNECTIONS, System.currentTimeMillis(), true);
					} catch (InvalidClassException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(String reason) {
					mPost.sendEmptyMessage(WHAT_STOP_UPDATE_TIME);
				}
			});
        }
    }
    
    private void updateAdapter(Document document){
    	// The old list is cleared before the reference is swapped. If the Document carries no
    	// object, mMailLists stays as that cleared, empty list, so the view shows the empty
    	// layout.
    	if(mMailLists != null)
    		mMailLists.clear();
    	if(document.getObject() != null)
    		mMailLists = (ArrayList<MailListBean>) document.getObject();
    	mAssistant.setDatas(mMailLists);
		// The adapter gets the Assistant's list, not mMailLists, so row contents and letter
		// positions come from the same list.
		mAdapter.setDatas(mAssistant.getDatas());
    	if(mAssistant.getDatas() != null && mAssistant.getDatas().size() > 0){
    		mLetterScrollBar.setVisibility(View.VISIBLE);
    	}else{
    		mLetterScrollBar.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Returns {doctorId, sickId}. An entry holds the current user's id when some info with status
     * 1 names that user as doctor or as patient; otherwise it is an empty string. Within each
     * info, the doctor match is checked first. The method reads the user field set in
     * setUserVisibleHint. An exception from one info is printed and the loop moves on to the next
     * info.
     */
    private String[] getDoctorIdOrSickId(MailListBean m){
    	String doctorId = "";
		String sickId = "";
		if(m.getInfos() != null && m.getInfos().size() > 0){
			for (MemberInfo info : m.getInfos()) {
				if(info != null)
				try {
					if(!TextUtils.isEmpty(info.getDoctorId()) && user.getUserId().equals(info.getDoctorId()) && info.getStatus() == 1){
						doctorId = user.getUserId();
					}else if(!TextUtils.isEmpty(info.getSickId()) && user.getUserId().equals(info.getSickId()) && info.getStatus() == 1){
						sickId = user.getUserId();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return new String[]{doctorId,sickId};
    }
    
    private void getCall(MailListBean m){
        // Connect statuses 2, 3 and 4 do nothing. A user with identity 1, or two users who both
        // have identity 0, get a direct call. For a user with identity 0 and a contact with
        // identity 1, the call goes through only when isStatus is true; otherwise a request is
        // sent. Any other combination of identities does nothing.
        if ((m.getConnectStatus() != 4) && (m.getConnectStatus() != 3) && (m.getConnectStatus() != 2)) {
            if(userIdentity == 1 || (userIdentity == 0 && m.getIdentity() == 0)){
                CallUtil.getInstances().sendMsg(new String[]{m.getUserId(),m.getVoipId()}, MailListUI.this.getActivity());
            } else if(userIdentity == 0 && m.getIdentity() == 1){
                boolean isStatus = isStatus(m);
                if(!isStatus){ // 如果 非已开通状态，则推送请求消息，
                    callRequest(m.getVoipId());
                }
                else{
                    CallUtil.getInstances().sendMsg(new String[]{m.getUserId(), m.getVoipId()}, MailListUI.this.getActivity());

                }
            }
        }
    }

    /**
     * 请求电话联系人
     * @param voipId
     */
    private void callRequest(String voipId) {
        long time = System.currentTimeMillis();
        // The check is strictly greater than. With the last request at 0, a tap at 8000 ms or at
        // exactly 10000 ms is skipped, while a tap at 10001 ms sends the request and shows the
        // toast.
        if(time - lastSendIMMesTime > 10*1000) { // 10s内不重复请求
            lastSendIMMesTime = time;
            ContactService.getInstance().sendIMMessage(voipId);
            ToastUtil.showMessage(R.string.call_request);
        }
    }

    /**
     * True as soon as any non-null info has status 1. A null bean or an empty info list gives
     * false.
     */
    private boolean isStatus(MailListBean m){
            boolean isStatus = false;
            if(m != null && m.getInfos() != null && m.getInfos().size() > 0){
                for (MemberInfo info : m.getInfos()) {
                    if(info != null && info.getStatus() == 1){
                        isStatus = true;
                        break;
                    }
                }
            }
            return isStatus;
    }
 // 适配器
    private class MailListAdapter extends AdapterBase2<MailListBean, MailListHolder> {
        private Context mContext;
        /**
         * Letter of the row just above the one being drawn. A section header is shown only when
         * the letter changes from that row.
         */
        private String lastPinYin = "";
        protected MailListAdapter(Context context) {
            super(context);
            this.mContext = context;
        }
        @Override
        protected int getItemLayout() {
            return R.layout.item_mail_list;
        }

        @Override
        protected MailListHolder init(int position, View v) {
            // Holds the seven views of a row; MailListHolder casts them to the widget types the
            // layout ids are expected to have.
            return new MailListHolder(v.findViewById(R.id.item_group_name),
                    v.findViewById(R.id.item_name),
                    v.findViewById(R.id.item_photo),
                    v.findViewById(R.id.item_identity),
                    v.findViewById(R.id.item_phone_btn),
                    v.findViewById(R.id.item_doctor_status),
                    v.findViewById(R.id.item_vip_status));
        }

        @Override
        protected void process(int position, MailListHolder h) {
        	final MailListBean m = (MailListBean) mAssistant.getData(position);
        	// Takes the letter of the row above, so the first row always shows its letter header.
        	MailListBean prev = position > 0 ? mAssistant.getData(position - 1) : null;
        	lastPinYin = (prev != null && prev.getLetter() != null) ? prev.getLetter() : "";
        	if(m != null){
                     if(lastPinYin.equals(m.getLetter())){
                        h.mGroupName.setVisibility(View.GONE);
                     }else{
                        h.mGroupName.setVisibility(View.VISIBLE);
                        h.mGroupName.setText(m.getLetter());
                     }
                    lastPinYin = m.getLetter();
        		    h.mName.setText(m.getUserName());
        		    // Identity 1 shows the identity icon, and identity 0 hides it but keeps its
        		    // space. Any other value leaves the icon as it is.
        		    if(m.getIdentity() == 1){
            			h.mIdentity.setVisibility(View.VISIBLE);
            		}else if(m.getIdentity() == 0){
            			h.mIdentity.setVisibility(View.INVISIBLE);
            		}
                    // Loads the photo through CacheManager, with default_photo2 as the fallback
                    // image.
                    CacheManager.inflateHead(m.getPhoto(), h.mPhoto, R.drawable.default_photo2, true, null, true);
            		
            		// The VIP marker shows when the user is this contact's doctor, and the doctor
            		// marker shows when the user is this contact's patient.
            		String[] ids = getDoctorIdOrSickId(m);
            		if(TextUtils.isEmpty(ids[0])){         // 非自己名下的病患
            			h.mVipStatus.setVisibility(View.GONE);
            		}else if(user.getUserId().equals(ids[0])){  // 自己名下的病患
            		    h.mVipStatus.setVisibility(View.VISIBLE);
                    }
            		if(TextUtils.isEmpty(ids[1])){ // 非自己的医生
            			h.mDoctorStatus.setVisibility(View.GONE);
            		}else if(user.getUserId() == ids[1]){ //自己的医生
            			h.mDoctorStatus.setVisibility(View.VISIBLE);
            		}
            		// A new listener is set on each bind and holds this row's bean, so a tap
            		// always calls the contact that is shown.
            		h.mPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCall(m);
                        }
                    });
        	}
        }
    }
    private class MailListHolder{
    	    private TextView mGroupName;
            private TextView mName;
            private ImageView mPhoto;
            private ImageView mIdentity;
            private ImageView mPhone;
            private ImageView mDoctorStatus;
            private ImageView mVipStatus;
            
		    public MailListHolder(View mGroupName, View mName, View mPhoto,
						View mIdentity,View mPhone,View mDoctorStatus,View mVipStatus) {
				super();
				this.mGroupName = (TextView)mGroupName;
				this.mName = (TextView)mName;
				this.mPhoto = (ImageView) mPhoto;
				this.mIdentity = (ImageView) mIdentity;
				this.mPhone = (ImageView) mPhone;
				this.mDoctorStatus = (ImageView) mDoctorStatus;
				this.mVipStatus = (ImageView) mVipStatus;
			}
		   
    }						
    /**
     * Gives the scroll-bar helper the letter, name and number of each bean, and sorts beans by
     * pinyin while ignoring case. setLetter and setPinyin write the results back onto the bean,
     * where process reads the letter for section headers.
     */
    class Assistant extends  AlphabetScrollBarAssistant<MailListBean> {
		public Assistant(List<MailListBean> datas) {
			super(datas);
		}

		@Override
		public String getLetter(MailListBean t) {
			return t != null?t.getLetter():"";
		}

		@Override
		public ListView getListView() {
			return mListView;
		}

		@Override
		public void setLetter(MailListBean t, String w) {
			t.setLetter(w);
		}

		@Override
		public void setPinyin(MailListBean t, String pinyin) {
			t.setPinYin(pinyin);
		}

		@Override
		public String getName(MailListBean t) {
			return t != null?t.getUserName():"";
		}

		@Override
		public String getNum(MailListBean t) {
			return t != null?t.getPhone():"";
		}

		@Override
		public Comparator<MailListBean> getComparator() {
			return new Comparator<MailListBean>() {
				@Override
				public int compare(MailListBean lhs, MailListBean rhs) {
					String leftString =lhs.getPinYin();
					String rightSting = rhs.getPinYin();
					return leftString.compareToIgnoreCase(rightSting);
				}
			};
		}
    }
    
    
}
