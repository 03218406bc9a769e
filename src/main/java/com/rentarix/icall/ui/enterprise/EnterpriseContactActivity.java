/*
 * Shows the enterprise contacts read from DeptEmploSQlManager in a plain list, one row per
 * employee with name, duty and mobile, plus a back button in the action bar. The query runs once
 * in initView, on the calling thread. When it returns null no adapter is set, and the ListView
 * shows its empty view.
 */
package com.rentarix.icall.ui.enterprise;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.model.enterprise.Employee;
import com.rentarix.icall.sqlite.DeptEmploSQlManager;

import java.util.List;

/**
 * Colleagues' address book: the enterprise contacts stored on the device, with duty and mobile.
 */
public class EnterpriseContactActivity extends BaseActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.enterprise_contact;
	}

	@Override
	protected void initView() {
		setActionbarTitle(R.string.enterprise_all_contacts);
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.enterprise_contact_lv);
		list.setEmptyView(findViewById(R.id.enterprise_contact_empty));
		List<Employee> employees = DeptEmploSQlManager.getInstance().queryEnterpriseContacts();
		if (employees != null) {
			list.setAdapter(new EmployeeAdapter(this, employees));
		}
	}

	private static class EmployeeAdapter extends ArrayAdapter<Employee> {

		EmployeeAdapter(Context context, List<Employee> employees) {
			// A two-line system layout; ArrayAdapter fills text1 with the item's toString, which
			// getView then overwrites.
			super(context, android.R.layout.simple_list_item_2, android.R.id.text1, employees);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			Employee employee = getItem(position);
			// Example: name X with duty Y reads "X (Y)" on the first line; an empty or null duty
			// leaves just "X".
			String duty = employee.getDuty();
			((TextView) view.findViewById(android.R.id.text1)).setText(
					TextUtils.isEmpty(duty) ? employee.getName() : employee.getName() + " (" + duty + ")");
			((TextView) view.findViewById(android.R.id.text2)).setText(employee.getMobile());
			return view;
		}
	}
}
