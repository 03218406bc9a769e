/*
 * Shows the user's sick cases in a list, reloaded from the server each time the screen resumes, so
 * returning from the add or modify screen shows current data. The reply is parsed into
 * SickCaseBean objects and written to the local database. The list is then passed to onUpdateUI,
 * which sorts a copy with SickCompare and gives it to the adapter. An empty reply shows the
 * empty-text view instead of the list. The action bar's add button opens SickCaseAddUI, and
 * tapping a row opens SickCaseModifyUI for that case.
 */
package com.rentarix.icall.sickcase;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.sickcase.adapter.SickImgsAdapter;
import com.rentarix.icall.sickcase.model.SickCaseBean;
import com.rentarix.icall.sickcase.model.SickImgBean;
import com.rentarix.icall.sickcase.parser.SickParser;
import com.rentarix.icall.sickcase.util.SickCompare;
import com.rentarix.icall.sickcase.view.CaseGridView;
import com.rentarix.icall.sqlite.SickCaseSQLManager;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @Description : 病历列表界面
 */
public class SickCaseListUI extends SLDActivity implements AdapterView.OnItemClickListener {

	private ListView mSickCasesLv;
	private TextView mEmptyTv;
	/**
	 * Created once in initView and refilled through setDatas on every load.
	 */
	private SickCasesAdapter mCasesAdapter;
	@Override
	protected int getLayoutID() {
		return R.layout.service_sick_case_ui;
	}

	@Override
	protected void initView() {
		mEmptyTv = (TextView) findViewById(R.id.service_vip_empty);
		mSickCasesLv = (ListView)findViewById(R.id.service_sick_case_listview);
		mCasesAdapter = new SickCasesAdapter();
		mSickCasesLv.setAdapter(mCasesAdapter);
		mSickCasesLv.setOnItemClickListener(this);
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setActionbarTitle(R.string.service_sick_case_name);
		setActionbarMenuView(R.layout.action_bar_menu_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SickCaseListUI.this,SickCaseAddUI.class);
				intent.putExtra("extra_user_id", "");
				startActivity(intent);
			}
		});
		setActionbarShow(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		downLoadSickCaseList();
	}
	
	private void downLoadSickCaseList() {
		// The user comes from the local database; with no user ID the list can't be requested, so
		// the screen closes.
		User u = UserSQLManager.getInstance().queryUserInfo();
		if(u != null && !TextUtils.isEmpty(u.getUserId())) {
			//http接口获取病案列表
			showLoadingDialog();
			HttpsConnect2.getInstance().doGetSickCaseList(u.getUserId(),"0",this);
		} else {
			finish();
		}
	}

	/**
	 * A null or empty reply only hides the list, and the adapter keeps its previous rows.
	 * Otherwise the rows are copied before sorting, so the list passed in keeps its order.
	 */
	private void doUpdateCases(ArrayList<SickCaseBean> datas) {
		ArrayList<SickCaseBean> result = new ArrayList<SickCaseBean>();
		if(datas == null || datas.size() == 0) {
			mEmptyTv.setVisibility(View.VISIBLE);
			mSickCasesLv.setVisibility(View.GONE);
		} else {
			mEmptyTv.setVisibility(View.GONE);
			mSickCasesLv.setVisibility(View.VISIBLE);
			for (SickCaseBean bean : datas) {
				result.add(bean);
			}
			Collections.sort(result, new SickCompare());
			mCasesAdapter.setDatas(result);
		}
	}
	
	class SickCasesAdapter extends BaseAdapter {
		/**
		 * The adapter's own copy of the rows; setDatas clears and refills it, so a null argument
		 * leaves the list empty.
		 */
		private ArrayList<SickCaseBean> result = new ArrayList<SickCaseBean>();
		
		public void setDatas(ArrayList<SickCaseBean> data) {
			result.clear();
			if (data != null) {
				for (SickCaseBean bean : data) {
					result.add(bean);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			return result.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a view is inflated only when none is given, and its child views are
			// cached in the view's tag.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.service_sick_case_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.service_sick_case_item_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.service_sick_case_item_subtitle);
				holder.description = (TextView) convertView.findViewById(R.id.service_sick_case_item_description);
				holder.time = (TextView) convertView.findViewById(R.id.service_sick_case_item_time);
				holder.gridView = (CaseGridView) convertView.findViewById(R.id.service_sick_case_item_gridview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SickCaseBean sick = (SickCaseBean) getItem(position);
			if (sick != null) {
				// The creation time is parsed with Long.valueOf, which throws
				// NumberFormatException for a non-numeric value.
				holder.title.setText(sick.getTitle());
				holder.description.setText(sick.getDescription());
				// 日期
				holder.time.setText(DateUtil.getDate(Long.valueOf(sick.getCreatTime())));
				// 图片 gridview
				ArrayList<SickImgBean> img = sick.getPhotos();
				holder.gridView.setEnabled(false);// 使整个item的点击事件生效
				holder.gridView.setClickable(false);
				// A new SickImgsAdapter is set on every bind because a reused row view may belong
				// to another case.
				if(img != null && img.size() != 0) {
					holder.gridView.setVisibility(View.VISIBLE);
					holder.gridView.setAdapter(new SickImgsAdapter(SickCaseListUI.this, img, 0));
				} else {
					holder.gridView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		class ViewHolder {
			TextView title;
			TextView subTitle;
			TextView description;
			TextView time;
			CaseGridView gridView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores a position past the adapter's rows; the modify screen gets the case's own user
		// ID and case ID.
		if(mCasesAdapter != null && mCasesAdapter.getCount() > position) {
			SickCaseBean sick = (SickCaseBean) mCasesAdapter.getItem(position);
			Intent intent = new Intent(this,SickCaseModifyUI.class);
			intent.putExtra("extra_user_id", sick.getUserId());
			intent.putExtra("extra_case_id", sick.getCaseId());
			startActivity(intent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateUI(Object obj, String tag) {
		closedLoadingDialog();
		// The cast holds because parse returns the parsed case list for every tag.
		this.doUpdateCases((ArrayList<SickCaseBean>) obj);
	}

	
	@Override
	public Object parse(String json, String tag) {
		// Every reply is written to the database before the UI receives it.
		ArrayList<SickCaseBean> obj = SickParser.parseSickCaseList(json);
		// 把SickCase写入数据库
		SickCaseSQLManager.getInstance().insertAllSickCase(obj);
		return obj;
	}
}
