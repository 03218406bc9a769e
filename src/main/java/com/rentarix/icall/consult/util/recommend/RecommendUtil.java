/*
 * Fills the views of the activity's current layout from a MyPersonInfo: four text fields from its
 * getters and a ListView over its direct people. The list is shown through an anonymous adapter
 * that reads the same List object returned by getDirectly.
 */
package com.rentarix.icall.consult.util.recommend;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;

import java.util.List;

/**
 * Fills the recommendation record screen (layout recommend1) of an activity: the user's name,
 * money and counts, and the list of the people he recommended directly.
 */
public class RecommendUtil {
	private Activity mActivity;

	public RecommendUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * All five view ids must exist in the activity's content view. MyPersonInfo never hands back a
	 * null list, so getCount works even with no people.
	 */
	public void setDatas(MyPersonInfo info) {
		setText(R.id.recommend_name, info.getName());
		setText(R.id.recommend_money, info.getMoney());
		setText(R.id.recommend_direct_num, info.getDirectPersonNum());
		setText(R.id.recommend_indirect_num, info.getIndirectPersonNum());
		final List<PersonInfo> people = info.getDirectly();
		ListView lv = (ListView) mActivity.findViewById(R.id.recommend_list);
		// With zero people, the ListView shows the recommend_empty view in place of the list.
		lv.setEmptyView(mActivity.findViewById(R.id.recommend_empty));
		lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return people.size();
			}

			@Override
			public Object getItem(int position) {
				return people.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// The row is inflated with attachToRoot false, because the ListView adds it
					// itself. Recycled rows are only rebound.
					convertView = mActivity.getLayoutInflater().inflate(R.layout.recommend_item, parent, false);
				}
				PersonInfo p = people.get(position);
				((TextView) convertView.findViewById(R.id.item_name)).setText(p.getName());
				((TextView) convertView.findViewById(R.id.item_phone)).setText(p.getPhoneNum());
				((TextView) convertView.findViewById(R.id.item_money)).setText(p.getMoney());
				return convertView;
			}
		});
	}

	private void setText(int id, String text) {
		((TextView) mActivity.findViewById(id)).setText(text);
	}
}
