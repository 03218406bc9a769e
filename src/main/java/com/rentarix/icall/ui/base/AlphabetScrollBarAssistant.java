package com.rentarix.icall.ui.base;

import android.text.TextUtils;
import android.widget.ListView;

import com.rentarix.icall.consult.util.CharactorParse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Keeps a list of people sorted by the pinyin of their names, with each one's index letter, for
 * a list with an AlphabetScrollBar; finds the row of a letter and filters by a search key.
 */
public abstract class AlphabetScrollBarAssistant<T> {

	private List<T> mDatas;

	public AlphabetScrollBarAssistant(List<T> datas) {
		setDatas(datas);
	}

	public abstract String getLetter(T t);

	public abstract void setLetter(T t, String letter);

	public abstract void setPinyin(T t, String pinyin);

	public abstract String getName(T t);

	public abstract String getNum(T t);

	public abstract Comparator<T> getComparator();

	/** the list that shows the data */
	public abstract ListView getListView();

	/**
	 * Takes the data: each item gets the pinyin of its name and its index letter (A-Z, else
	 * "#"), and the list is sorted by pinyin.
	 */
	public void setDatas(List<T> datas) {
		mDatas = datas;
		if (datas == null) {
			return;
		}
		for (T t : datas) {
			String name = getName(t);
			String pinyin = TextUtils.isEmpty(name) ? "#" : CharactorParse.getSpell(name);
			if (TextUtils.isEmpty(pinyin)) {
				pinyin = "#";
			}
			setPinyin(t, pinyin);
			String letter = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
			setLetter(t, letter.matches("[A-Z]") ? letter : "#");
		}
		Collections.sort(datas, getComparator());
	}

	public List<T> getDatas() {
		return mDatas;
	}

	public T getData(int position) {
		return mDatas == null || position < 0 || position >= mDatas.size() ? null : mDatas.get(position);
	}

	public int getContactsNum() {
		return mDatas == null ? 0 : mDatas.size();
	}

	/**
	 * The list position of the first row with this letter, -1 if none.
	 */
	@SuppressWarnings("unchecked")
	public int getPosByLetter(String letter) {
		ListView listView = getListView();
		if (listView == null) {
			return -1;
		}
		for (int i = 0; i < listView.getCount(); i++) {
			Object item = listView.getItemAtPosition(i);
			if (item != null && letter.equals(getLetter((T) item))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The items whose name, pinyin or number contains key; all items for an empty key.
	 */
	public List<T> matchKey(String key) {
		if (TextUtils.isEmpty(key) || mDatas == null) {
			return mDatas;
		}
		String lower = key.toLowerCase(Locale.getDefault());
		List<T> result = new ArrayList<T>();
		for (T t : mDatas) {
			String name = getName(t);
			String num = getNum(t);
			if ((name != null && (name.contains(key)
					|| CharactorParse.getSpell(name).toLowerCase(Locale.getDefault()).contains(lower)))
					|| (num != null && num.contains(key))) {
				result.add(t);
			}
		}
		return result;
	}
}
