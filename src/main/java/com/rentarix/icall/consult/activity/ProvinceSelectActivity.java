package com.rentarix.icall.consult.activity;

import android.content.ContentValues;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.adapter.AdapterPPWListView;
import com.rentarix.icall.consult.bean.City;
import com.rentarix.icall.consult.bean.Province;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chooses the province and then the city of the user; the choice is written to the local user
 * (pId, pName, cityId, cityName) and the screen closes with RESULT_OK.
 */
public class ProvinceSelectActivity extends AbstractActivity {

	private AdapterPPWListView mProvinceAdapter;
	private AdapterPPWListView mCityAdapter;
	private List<Province> mProvinces = new ArrayList<Province>();
	private Province mProvince;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_province_select;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.select_area, true, false);
		ListView provinceList = (ListView) findViewById(R.id.province_list);
		ListView cityList = (ListView) findViewById(R.id.city_list);
		mProvinceAdapter = new AdapterPPWListView(this);
		mCityAdapter = new AdapterPPWListView(this);
		mCityAdapter.setLeft(true);
		mCityAdapter.setSelected(-1);
		provinceList.setAdapter(mProvinceAdapter);
		cityList.setAdapter(mCityAdapter);
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCities(position);
			}
		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				saveArea((City) mCityAdapter.getItem(position));
			}
		});
		queryArea();
	}

	private void queryArea() {
		showLoadingDialog();
		HttpsConnect2.getInstance().request(SCRequest.QUERY_AREA, new HashMap<String, String>(),
				new HttpResponse() {
					@Override
					public void onSuccess(SCRequest response) {
						dismissLoadingDialog();
						List<Province> provinces = null;
						try {
							provinces = SCParser.getProvincesNew(response.getContent());
						} catch (Exception e) {
						}
						final List<Province> result = provinces;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (result == null || result.isEmpty()) {
									ToastUtil.showMessage(R.string.query_error);
									return;
								}
								mProvinces = result;
								mProvinceAdapter.setData(mProvinces, 0);
								showCities(0);
							}
						});
					}

					@Override
					public void onError(String reason) {
						dismissLoadingDialog();
						ToastUtil.showMessage(R.string.query_error);
					}
				});
	}

	private void showCities(int position) {
		mProvince = mProvinces.get(position);
		mProvinceAdapter.setSelected(position);
		List<City> cities = mProvince.getCitys();
		mCityAdapter.setData(cities == null ? new ArrayList<City>() : cities, 1);
	}

	private void saveArea(City city) {
		ContentValues values = new ContentValues();
		values.put(UserSQLManager.pId, mProvince.getId());
		values.put(UserSQLManager.pName, mProvince.getName());
		values.put(UserSQLManager.cityId, city.getId());
		values.put(UserSQLManager.cityName, city.getName());
		UserSQLManager.getInstance().updateUserInfo(values);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
