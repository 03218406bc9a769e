package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.VipNotices;
import com.rentarix.icall.consult.util.SysMsgUtil;
import com.rentarix.icall.consult.util.VipNoticeComparator;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会员通知: the VIP notices kept on the phone, newest first; a tap opens the notice in
 * SysMessageDetailActivity (flag "vip").
 */
public class SysMessageVipListActivity extends AbstractActivity {

	/** One row: name, content, time, processStatus, preHandleId. */
	protected List<String[]> mRows = new ArrayList<String[]>();
	private NoticeAdapter mAdapter;
	private TextView mEmpty;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_sys_message_list;
	}

	@Override
	protected void bindView() {
		setActionbar(getTitleRes(), true, false);
		mEmpty = (TextView) findViewById(R.id.sys_msg_empty);
		ListView list = (ListView) findViewById(R.id.sys_msg_list);
		mAdapter = new NoticeAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SysMessageVipListActivity.this, SysMessageDetailActivity.class);
				intent.putExtra("flag", getFlag());
				intent.putExtra(SysMessageDetailActivity.PREHANDLEID, mRows.get(position)[4]);
				startActivity(intent);
			}
		});
	}

	protected int getTitleRes() {
		return R.string.sys_msg_vip_title;
	}

	protected String getFlag() {
		return SysMessageDetailActivity.MES_VIP;
	}

	protected List<String[]> loadRows() {
		List<VipNotices> notices = SQLiteManager.getInstance().getNoticeVips();
		List<String[]> rows = new ArrayList<String[]>();
		if (notices != null) {
			Collections.sort(notices, Collections.reverseOrder(new VipNoticeComparator()));
			for (VipNotices n : notices) {
				rows.add(new String[] { n.getContanctName(), n.getVipMsgContent(), n.getUpdateTime(),
						n.getProcessStatus(), n.getPreHandleOrderId() });
			}
		}
		return rows;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mRows = loadRows();
			mEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_sys_message, parent, false);
			}
			String[] row = mRows.get(position);
			((TextView) convertView.findViewById(R.id.sys_msg_name)).setText(row[0]);
			((TextView) convertView.findViewById(R.id.sys_msg_content)).setText(row[1]);
			((TextView) convertView.findViewById(R.id.sys_msg_time)).setText(
					DateUtil.getDateString(DateUtil.getTimeMills(row[2]), DateUtil.SHOW_TYPE_ALL));
			((TextView) convertView.findViewById(R.id.sys_msg_state)).setText(getResources()
					.getStringArray(R.array.sys_msg_states)[SysMsgUtil.transferMsgState(row[3])]);
			return convertView;
		}
	}
}
