/*
 * Shows the user's doctors, loaded from a server by the user's VoIP id, in a pull-to-refresh list
 * with an alphabet scroll bar and a search box that filters it. The network callbacks only store
 * results and post a code to mPost. Its handler passes the list to the Assistant, which handles
 * the letter index and search matching, and then to the adapter, so all view work runs on the
 * handler's thread. A long press asks for confirmation, deletes the doctor's link and queries the
 * list again. A tap opens the doctor detail screen, and each row's swipe menu starts a chat or a
 * call.
 */
package com.rentarix.icall.consult.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.AgentDoctorActivity;
import com.rentarix.icall.consult.activity.MyDoctorDetail;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.JSONResultField;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.pullrefresh.base.PullToRefreshBase;
import com.rentarix.icall.consult.pullrefresh.base.PullToRefreshListView;
import com.rentarix.icall.consult.swipe.SwipeLayout;
import com.rentarix.icall.consult.swipe.adapters.BaseSwipeAdapter;
import com.rentarix.icall.consult.util.ChattingMessageUtil;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.PhotoChooseDialog;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.base.AlphabetScrollBar;
import com.rentarix.icall.ui.base.AlphabetScrollBarAssistant;
import com.rentarix.icall.ui.base.VerticalScrollBar;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class AgentDoctorFragment extends BaseFragment {
	// 查询成功
	private final int QUERY_DOCTORS_SUCCESS = 0x0;
	// 查询失败
	private final int QUERY_DOCTORS_ERROR = 0x1;
	// 删除成功
    private final int DEL_SUCCESS = 0x2;
	// 删除失败
    private final int DEL_ERROR = 0X3;
    
    
	public static final int INDEX = 0;
	private EditText mSearchET;
	/**
	 * Static, so these icons are shared by every instance of this fragment.
	 */
	private static Drawable mIconSearchDefault;
	private static Drawable mIconSearchClear;
	/**
	 * True while the search field is empty. afterTextChanged uses it to swap the compound
	 * drawables only when the text goes from empty to non-empty or back, not on every keystroke.
	 */
	private boolean isnull = true;

	private ListView mListView;
	private AlphabetScrollBar mLetterScrollBar;
	private PullToRefreshListView mPullListView;
	private AgentDoctorAdapter mAdapter;
	private List<Doctor> mDoctors;
	private AgentDoctorActivity.AgentDoctorActivityClick mAgentDoctorActivityClick;
	private View mEmptyView;
	private LinearLayout mPullLinear;
	private RelativeLayout mScrollBarRelative;
	private LinearLayout mTopLinear;
	private PhotoChooseDialog mChooseDialog;
	private Assistant mAssistant;
	/**
	 * Row chosen by the last long press. delAgent reads it later, when the confirm dialog is
	 * submitted, so it indexes the adapter's current list, which may be filtered.
	 */
	private int mPosition ;
	private HttpsConnect req = HttpsConnect.getInstance();
	/**
	 * Read once when the fragment is created; its VoIP id is the key for every doctor query.
	 */
	private ConsultInfo mConsultInfo = Global.consultUserInfo();

	@Override
	protected int getFragment() {
		return R.layout.consult_agent_doctor_ui;
	}

	@Override
	public boolean isDownPullRefresh() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(getFragment(), container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		initView(getActivity());
		initEvent();
	}

	protected void initView(Context context) {
		mIconSearchDefault = getResources().getDrawable(
				R.drawable.search);
		mIconSearchClear = getResources().getDrawable(
				R.drawable.txt_search_clear);

		mSearchET = (EditText) findView(R.id.agent_doc_et_search);
		mScrollBarRelative = (RelativeLayout) findView(R.id.scrollbar_relative);
		mPullLinear = (LinearLayout) findView(R.id.pull_linear);
		mTopLinear = (LinearLayout) findView(R.id.agent_doc_top);
		mEmptyView = findView(R.id.empty);
		getEmptyView();
		mLetterScrollBar = (AlphabetScrollBar) findView(R.id.agent_doc_address_scrollbar);
		mPullListView = (PullToRefreshListView) findView(R.id.agent_doc_pull_listview);
		mListView = mPullListView.getRefreshableView();
		mAdapter = new AgentDoctorAdapter(getActivity());
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
		// mDoctors is still null here. The Assistant gets the real list through setDatas only once
		// a query result reaches mPost.
		mAssistant = new Assistant(mDoctors);
		// Registers action bar callbacks with the host; both handlers do nothing. The cast
		// requires the host to be AgentDoctorActivity.
		mAgentDoctorActivityClick = new AgentDoctorActivity.AgentDoctorActivityClick() {

			@Override
			public void onActionBarRightClick() {

			}

			@Override
			public void onActionBarLeftClick() {

			}
		};
		((AgentDoctorActivity) getActivity())
				.setAgentDoctorActivityClick(mAgentDoctorActivityClick);
	}

	private void initEvent() {
		mPullListView.setPullRefreshEnabled(true);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestUser();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		setPullDownRefreshComplete(mPullListView,
				CCPPreferenceSettings.AGENT_DOCTOR_REFRESH_TIMER);
		mSearchET.addTextChangedListener(mTextChangedListener);
		// The width of the search icon sets the tap area for clearing, measured inward from the
		// right padding.
		final Drawable mClear = getResources().getDrawable(R.drawable.search);
		mSearchET.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint({ "ClickableViewAccessibility", "ClickableViewAccessibility" })
            @Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean consumed = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					// Example: a 600 px wide field with 16 px right padding and a 40 px icon
					// clears on an up event at x of 544 or more.
					if (curX >= view.getWidth() - view.getPaddingRight()
							- mClear.getIntrinsicWidth()) {
						if (!TextUtils.isEmpty(mSearchET.getText())) {
							mSearchET.setText("");

							// The input type is set to TYPE_NULL while the field handles the
							// event, then restored, so the tap is processed without the field
							// acting as an editable input. The listener then reports the event as
							// consumed.
							int cacheInputType = mSearchET.getInputType();
							mSearchET.setInputType(InputType.TYPE_NULL);
							mSearchET.onTouchEvent(event);
							mSearchET.setInputType(cacheInputType);
							consumed = true;
						}
					}
				}
				return consumed;
			}
		});
		mLetterScrollBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
					@Override
					public void onLetter(String letter) {
						// Jumps only when there is data. getPosByLetter returns -1 when no entry
						// carries the letter, and in that case only the "↑" entry scrolls to the
						// top.
						if (mAssistant.getDatas() != null
								&& mAssistant.getDatas().size() > 0) {
							int pos = mAssistant.getPosByLetter(letter);
							if(pos != -1) {
								mListView.setSelection(pos);
							}else{
								if (letter.equals("↑")) {
									mListView.setSelection(0);
								}
							}
						}
					}
				});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// Any confirm dialog still showing is dismissed before a new one is built.
				stopDialog();
				// The position is kept in mPosition because the delete runs later, from the dialog
				// callback. Returning true keeps the long press from also opening the detail.
				if(position != -1){
					mPosition = position;
					startDialog
					(String.format(getString(R.string.agent_doctor_del_title),
							((Doctor) mAdapter.getItem(position)).getName()), 
							getString(R.string.safe_device_del) , 
							R.color.choose_dialog_txt_crimson);
				}
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter's current list, so while a search is active the
				// position maps to the filtered entry.
				Intent intent = new Intent(getActivity(),MyDoctorDetail.class);
				intent.putExtra("com.rentarix.icall.action_consult_doctor_info",(Serializable) mAdapter.getItem(position));
				intent.putExtra("identity", "agent_doctor");
                startActivity(intent);
			}
		});
	}

	/**
	 * Puts the contact count into the hint; for example, 12 doctors fill the format string with
	 * "12". It is skipped when the fragment is detached, because getString needs an attached
	 * fragment.
	 */
	private void setHint() {
		if (isAdded()) {
			int num = this.mAssistant.getContactsNum();
			String tips = String.format(
					getString(R.string.enterprise_all_contact_search_hint),
					String.valueOf(num));
			this.mSearchET.setHint(tips);
		}
	}
	
	@SuppressLint("InflateParams")
	private void getEmptyView() {
	}

	private TextWatcher mTextChangedListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each change replaces the adapter's list with the Assistant's matches for the whole
			// current text.
			if (mAssistant != null) {
				updateLvMain(mAssistant.matchKey(s.toString()));
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				if (!isnull) {
					mSearchET.setCompoundDrawablesWithIntrinsicBounds(
							mIconSearchDefault, null, null, null);

					isnull = true;
				}
			} else {
				if (isnull) {
					mSearchET
							.setCompoundDrawablesWithIntrinsicBounds(
									mIconSearchDefault,
									null,
									mIconSearchClear,
									null);
					// 是图标不紧挨着字
					mSearchET
							.setPadding(
									0,
									0,
									(int) getResources().getDimension(
											R.dimen.margin_8), 0);
					isnull = false;
				}
			}
		}
	};

	/**
	 * Also used to reload the list after a successful delete.
	 */
	private void requestUser() {
		queryDoctors(mConsultInfo.getVoipId());
	}
	
	/**
	 * The progress dialog stays up through the delete and, on success, through the follow-up
	 * query, whose handler branch stops it.
	 */
	private void delAgent(){
		startProgressDialog();
		delAgentDoctor(((Doctor) mAdapter.getItem(mPosition)).getAssDocRelationId());
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Starts a pull-down refresh each time the fragment resumes.
		mPullListView.doPullRefreshing(true, 200);
	}

	/**
	 * True hides the list, scroll bar and search area and shows the empty view; false does the
	 * reverse.
	 */
	private void setEmptyVisibility(boolean isVis) {
		if(isVis){
			mScrollBarRelative.setVisibility(View.GONE);
			mPullLinear.setVisibility(View.GONE);
			mTopLinear.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}else{
			mScrollBarRelative.setVisibility(View.VISIBLE);
			mPullLinear.setVisibility(View.VISIBLE);
			mTopLinear.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment. Network
	 * callbacks post here so that view changes run on that thread.
	 */
	@SuppressLint("HandlerLeak") private Handler mPost = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_DOCTORS_SUCCESS:
				stopProgressDialog();
				setPullDownRefreshComplete(mPullListView,
						CCPPreferenceSettings.AGENT_DOCTOR_REFRESH_TIMER);
				// The Assistant gets the raw list first, and the adapter is then given the list
				// the Assistant returns, so the rows and the letter index use the same data.
				mAssistant.setDatas(mDoctors);
				mAdapter.setDatas(mAssistant.getDatas());
				setHint();
				// A null list and an empty one both show the empty view.
				if(mDoctors != null && mDoctors.size() > 0) {
					setEmptyVisibility(false);
				} else {
					setEmptyVisibility(true);
				}
				break;
			case QUERY_DOCTORS_ERROR:
				stopProgressDialog();
				setPullDownRefreshComplete(mPullListView,
						CCPPreferenceSettings.AGENT_DOCTOR_REFRESH_TIMER);
				// On a failed query reply, a toast is shown and the host activity is closed. When
				// the fragment is detached, only the refresh state is reset.
				if (!isAdded()) {
					break;
				}
				ToastUtil.showMessage(
						getString(R.string.request_network_error), 0);
				getActivity().finish();
				break;
			// The deleted entry drops out through a fresh query, and that query's success branch
			// closes the progress dialog.
			case DEL_SUCCESS:
				requestUser();
				break;
			case DEL_ERROR:
				stopProgressDialog();
				if (!isAdded()) {
					break;
				}
				ToastUtil.showMessage(
						getString(R.string.del_agent_doctor_error), 0);
				break;
			default:
				break;
			}
		}
	};

	class AgentDoctorAdapter extends BaseSwipeAdapter{

	    /**
	     * Shadows the fragment's mDoctors. It holds whatever list setDatas was given last, either
	     * the full list or a filtered one.
	     */
	    private List<Doctor> mDoctors;
		private Context mContext;
		
		public AgentDoctorAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// Returns 0 while no data is set.
			return mDoctors != null ? mDoctors.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null while no list has been set.
			return mDoctors != null ? mDoctors.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		/**
		 * Builds a row with two swipe menu actions and a Holder for fillValues. Each action reads
		 * mDoctors at click time with the position given here, then closes the swipe layout.
		 */
		@Override
		public View generateView(final int position, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_agent_doctor, parent, false);
			final SwipeLayout swipeLayout = (SwipeLayout)view.findViewById(getSwipeLayoutResourceId(position));
			
			view.findViewById(R.id.send_msg_menu).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ChattingMessageUtil.openChatroom(mDoctors.get(position).getVoipid(), mDoctors.get(position).getPhone(), mDoctors.get(position).getName(), getActivity());
							swipeLayout.close();
						}
					});
			view.findViewById(R.id.call_menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CCPAppManager.getNetPhoneManager(getActivity()).doNetPhone(mDoctors.get(position).getPhone(), mDoctors.get(position).getVoipid(), true);
					swipeLayout.close();
				}
			});
			
			Holder holder = new Holder();
			holder.mHead = (ImageView) view.findViewById(R.id.item_agent_head);
			holder.mName = (TextView) view.findViewById(R.id.item_agent_name);
			holder.mPhone = (TextView) view.findViewById(R.id.item_agent_phone);
			view.setTag(holder);
			return view;
		}

		@Override
		public void fillValues(int position, View convertView) {
			Holder holder = (Holder) convertView.getTag();
			// A null entry leaves the row's previous content in place. The photo falls back to the
			// default doctor head.
			Doctor doctor = mDoctors.get(position);
			if(doctor != null){
				CacheManager.inflateHead(doctor.getPhoto(), holder.mHead, R.drawable.doctorhead, true);
				holder.mName.setText(doctor.getName());
				holder.mPhone.setText(doctor.getPhone());
			}
		}
		
		public void setDatas(List<Doctor> doctors){
			this.mDoctors = doctors;
			notifyDataSetInvalidated();
		}
		
		class Holder{
			ImageView mHead;
			TextView mName;
			TextView mPhone;
		}
	}

	/**
	 * A reply counts as success only when parsing yields a code of "success"; any other reply
	 * posts the error code.
	 */
	private void queryDoctors(String voipid) {
		req.queryDoctors(voipid, new HttpResponse() {

			@Override
			public void onSuccess(SCRequest response) {
				JSONResultField jsonResultField = SCParser
						.parserMyAgentDoctorList(response.getContent());
				if (jsonResultField != null
						&& jsonResultField.getCode().equals("success")) {
					mDoctors = jsonResultField.getDoctor();
					mPost.sendEmptyMessage(QUERY_DOCTORS_SUCCESS);
				} else {
					mPost.sendEmptyMessage(QUERY_DOCTORS_ERROR);

				}
			}

			@Override
			public void onError(String reason) {
				// A transport error clears the list and posts the success code, so the screen
				// shows the empty view and stays open.
				mDoctors = null;
				mPost.sendEmptyMessage(QUERY_DOCTORS_SUCCESS);
			}
		});
	}

	/**
	 * Deletes by the doctor relation's association id. A parse failure, a code other than
	 * "success" and a transport error all post DEL_ERROR.
	 */
	private void delAgentDoctor(String id) {
		req.deleteAgentDoctor(id, new HttpResponse() {

			@Override
			public void onSuccess(SCRequest response) {
				JSONResultField jsonResultField = SCParser
						.parserDeleteHelperOnMyAssistant(response.getContent());
				if (jsonResultField != null
						&& jsonResultField.getCode().equals("success")) {
					mPost.sendEmptyMessage(DEL_SUCCESS);
				} else {
					mPost.sendEmptyMessage(DEL_ERROR);

				}
			}

			@Override
			public void onError(String reason) {
				mPost.sendEmptyMessage(DEL_ERROR);
			}
		});
	}
	
	private int dp2px(int dp) {
        return ( int ) TypedValue.applyDimension (
                TypedValue . COMPLEX_UNIT_DIP , dp ,
                getResources ().getDisplayMetrics ()) ;
    }

	/**
	 * Adapts Doctor to the alphabet scroll bar helper. Letter and pinyin are stored on each
	 * Doctor, name and phone are the fields matched by search, and ordering uses the pinyin.
	 */
	class Assistant extends AlphabetScrollBarAssistant<Doctor> {

		public Assistant(List<Doctor> datas) {
			super(datas);
		}

		@Override
		public void setLetter(Doctor doctor, String letter) {
			doctor.setLetter(letter);
		}

		@Override
		public void setPinyin(Doctor doctor, String pinyin) {
			doctor.setPinyin(pinyin);
		}

		@Override
		public String getName(Doctor doctor) {
			return doctor.getName();
		}

		@Override
		public String getNum(Doctor doctor) {
			return doctor.getPhone();
		}

		@Override
		public Comparator<Doctor> getComparator() {
			// Orders by pinyin ignoring case, so "li" sorts before "Wang". Each Doctor needs its
			// pinyin set before it is compared.
			return new Comparator<Doctor>() {
				@Override
				public int compare(Doctor lhs, Doctor rhs) {
					String pinyinL = lhs.getPinyin();
					String pinyinR = rhs.getPinyin();
					return pinyinL.compareToIgnoreCase(pinyinR);
				}
			};
		}

		@Override
		public ListView getListView() {
			return mListView;
		}

		@Override
		public String getLetter(Doctor doctor) {
			return doctor.getLetter();
		}

	}
	
	private void updateLvMain(List<Doctor> datas) {
		mAdapter.setDatas(datas);
	}
	
	private void startDialog(String title,String photoSubmit,int colorId){
		// PhotoChooseDialog serves as the delete confirmation. Its submit callback ignores the
		// path, deletes the doctor at mPosition and dismisses the dialog.
		mChooseDialog = new PhotoChooseDialog(getActivity(), getActivity());
		mChooseDialog
		.setIPhotoChooseDialogCallback(new PhotoChooseDialog
				.IPhotoChooseDialogCallback() {

			@Override
			public void onDoctorPhotoSubmit(String path) {
				delAgent();
				stopDialog();
			}
			
		});
		mChooseDialog.setDoctorTitle(title);
		mChooseDialog.setDoctorPhotoSubmitText(photoSubmit);
		mChooseDialog.setDoctorPhotoSubmitColor
		(getResources().getColor(colorId));
		mChooseDialog.show();
	}
	
	private void stopDialog(){
		if (mChooseDialog != null && mChooseDialog.isShowing()) {
			mChooseDialog.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		// Both dialogs are dismissed before the base teardown so that neither outlives the
		// fragment.
		stopDialog();
		stopProgressDialog();
		super.onDestroy();
	}

}
