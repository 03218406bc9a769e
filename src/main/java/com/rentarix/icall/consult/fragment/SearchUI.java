/*
 * Shows a list of doctors fetched through HttpsConnect, optionally filtered by a query string, and
 * opens a doctor's detail screen when a row is tapped. Requests start in onActivityCreated,
 * onTextChange and the load-more button handler. Replies arrive through the HttpResponse methods,
 * which filter the doctors into mDoctors and post a message code to mHandler. mHandler then
 * dismisses the progress dialog and updates the adapter, the empty label or the footer. mDoctors,
 * mPage and mSearchStr are the state shared between the request side and the reply side.
 */
package com.rentarix.icall.consult.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.MyDoctorDetail;
import com.rentarix.icall.consult.adapter.AdapterDoctors;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.SCLog;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.dialog.CCPProgressDialog;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchUI extends Fragment implements HttpResponse{
	
	//用户搜索时最大检索值
	public static final int MAX_COLUM_NUM = 2000;
	//页
	private int mPage = 0;
	
	//默认推荐布局
	private View mLayout;

	public CCPProgressDialog mProgressDialog;
	
	//查询条件
	private String mSearchStr;
	
	//医生列表
	private List<Doctor> mDoctors = new ArrayList<Doctor>();

	private ListView mDefaultSearchLv;
	private AdapterDoctors mDoctorAdapter;
	
	private TextView mEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds the empty-state label once; the null check keeps repeated calls from creating a
	 * second view. It fills its parent because it sits beside the list, not inside it.
	 */
	private void intEmptyView(){
		if(mEmptyView == null){
			mEmptyView = new TextView(getActivity());
			mEmptyView.setGravity(Gravity.CENTER);
			mEmptyView.setTextColor(Color.BLACK);
			android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mEmptyView.setLayoutParams(params);
		}
	}
	
	private Button mMoreBtn;
	
	private void initMoreButton() {
		mMoreBtn = new Button(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		mMoreBtn.setText(R.string.click_load_more);
		mMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paging applies only to the unfiltered list: with search text present, or while
				// mPage is zero, the click does nothing.
				if (mPage != 0 && TextUtil.isEmpty(mSearchStr)) {
					mPage++;
	                if (mProgressDialog != null) {
	                    mProgressDialog.show();
	                }
					HttpsConnect.getInstance().doDefaultDoctorsList(mPage, "",
							"", mSearchStr, MAX_COLUM_NUM, SearchUI.this);
				}
			}
		});
		mMoreBtn.setLayoutParams(params);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is built once and kept in mLayout, so later calls return the same view tree
		// with its listeners and empty label already attached.
		if (this.mLayout == null) {
			intEmptyView();
			mLayout = inflater.inflate(R.layout.fragment_search_ui, null);
			mDefaultSearchLv = (ListView) mLayout.findViewById(R.id.search_ui_result);
			
			// The label is added to the list's parent instead of being set with setEmptyView, so
			// mHandler has to toggle its visibility by hand.
			mEmptyView.setVisibility(View.VISIBLE);
			((ViewGroup) mDefaultSearchLv.getParent()).addView(mEmptyView);
			
			mEmptyView.setText(R.string.no_data);
			mDefaultSearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Doctor doctor = (Doctor) mDoctorAdapter.getItem(position);
                	Intent intent= new Intent();
        			// The tapped doctor is taken from the adapter and passed to MyDoctorDetail as
        			// an extra under this action-style key.
        			intent.putExtra("com.rentarix.icall.action_consult_doctor_info", doctor);
        			intent.setClass(getActivity(),MyDoctorDetail.class);
        			startActivity(intent);
				}
			});
			ViewGroup mViewRoot = (ViewGroup) mLayout.getParent();
			if (mViewRoot != null) {
				mViewRoot.removeView(mLayout);
			}
		}
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDoctorAdapter = new AdapterDoctors(getActivity());
		mDefaultSearchLv.setAdapter(mDoctorAdapter);
		
        // mProgressDialog is first assigned here, so an onTextChange call before this point skips
        // showing it. The first request uses page 0 and whatever mSearchStr holds, which is null
        // if onTextChange has not run.
        mProgressDialog = CCPProgressDialog.showCCPProgressDialog(getActivity(), getString(R.string.tab_loading));
		HttpsConnect.getInstance().doDefaultDoctorsList(mPage, "", "", mSearchStr, MAX_COLUM_NUM, this);
	}
	
	/**
	 * Empty text only clears mSearchStr and sends no request, so the list on screen stays as it
	 * is. A non-empty query always asks for page 0 and leaves mPage unchanged.
	 */
	public void onTextChange(String txt) {
		mSearchStr = txt;
		if (!TextUtil.isEmpty(mSearchStr)) {
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			HttpsConnect.getInstance().doDefaultDoctorsList(0, "", "",
					mSearchStr, MAX_COLUM_NUM, this);
		}
	}
	
	/**
	 * Message codes for mHandler: 0 refreshes the list, 1 reports a failure, 2 drops the load-more
	 * footer.
	 */
	private final int WHAT_DOCTOR_UPDATE = 0;
	
	private final int WHAT_ERROR = WHAT_DOCTOR_UPDATE + 1;
	
	private final int WHAT_DELETE_LISTVIEW_FOOTER = WHAT_ERROR + 1;

	/**
	 * Drops null entries and doctors whose isHide() is true. A null input yields an empty list,
	 * never null, so callers can read size() directly.
	 */
	private List<Doctor> getDoctorForWork(List<Doctor> doctors) {
		List<Doctor> result = new ArrayList<Doctor>();
		if (doctors == null) {
			return result;
		}

		for (Doctor d : doctors) {
			if (d != null && !d.isHide()) {
				result.add(d);
			}
		}
		return result;
	}
	
	/**
	 * The network callbacks only post codes here, so every adapter and view change runs on the
	 * handler's thread. Each message first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			switch (msg.what) {
			case WHAT_DOCTOR_UPDATE:
				mDoctorAdapter.addDatas(mDoctors);
				if (mDoctors.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyView.setText(R.string.no_data);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				break;
			// On failure the current list is kept, and the empty label appears only when nothing
			// has been loaded.
			case WHAT_ERROR:
				if (mDoctors.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyView.setText(R.string.no_data);
				}
				ToastUtil.showMessage(R.string.download_data_error);
				break;
			case WHAT_DELETE_LISTVIEW_FOOTER:
				if (mDefaultSearchLv != null) {
					mDefaultSearchLv.removeFooterView(mMoreBtn);
				}
				break;

			}
		}
	};
	
	@Override
	public void onSuccess(SCRequest response) {
		// Example: empty content sends WHAT_ERROR, while a QUERY_DOCTOR reply with three visible
		// doctors on page 0 replaces mDoctors with those three and sends WHAT_DOCTOR_UPDATE.
		String data = response.getContent();
		if (TextUtil.isEmpty(data)) {
			SCLog.e("DoctorsListUI", " acquire data is null");
			mHandler.sendEmptyMessage(WHAT_ERROR);
			return;
		}
		try {
			if (SCRequest.QUERY_DOCTOR.equals(response.getAddress())) {
				List<Doctor> tmp = getDoctorForWork(SCParser.getDoctors(data));
				// An empty later page means there is no more data, so only the footer is removed
				// and mDoctors is left as it was.
				if (tmp.size() == 0 && mPage != 0) {
					mHandler.sendEmptyMessage(WHAT_DELETE_LISTVIEW_FOOTER);
					return;
				}

				if (mPage != 0) {
					for (int i = 0; i < tmp.size(); i++) {
						mDoctors.add(tmp.get(i));
					}
				} else {
					mDoctors = tmp;
				}
				mHandler.sendEmptyMessage(WHAT_DOCTOR_UPDATE);
				return;
			}
			// A response for any other address is treated as an error.
			mHandler.sendEmptyMessage(WHAT_ERROR);
		} catch (Exception e) {
			SCLog.e("DoctorsListUI", e.toString());
			mHandler.sendEmptyMessage(WHAT_ERROR);
		}

	}

	@Override
	public void onError(String reason) {
		SCLog.e("DoctorsListUI", "" + reason);
		mHandler.sendEmptyMessage(WHAT_ERROR);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes any late handler message skip the dismiss.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
