/*
 * Builds a list screen of Preference rows from the XML resource a subclass names, and handles taps
 * on those rows. onCreate creates the PreferenceScreen adapter, fills its rows by parsing the XML,
 * and only then attaches it to the ListView. Each element below the root becomes a Preference made
 * by reflection. Hidden rows stay in the full list but are filtered out of what the adapter shows.
 * A tap on a check box row flips and saves its state before the subclass's onPreferenceClick runs.
 */
package com.rentarix.icall.ui.base.preference;

import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Settings-like screen whose rows come from an XML resource (getPreferencesFromResourceId):
 * each child element of the root names a Preference class, either by its full class name or by
 * its simple name in this package. Check boxes keep their state in getSharedPreferences() under
 * their key; every tap on a row goes to onPreferenceClick.
 */
public abstract class CCPPreferenceNew extends WrapperActivity {

	private static final String TAG = "CCPPreferenceNew";

	private PreferenceScreen mScreen;

	protected abstract int getPreferencesFromResourceId();

	protected abstract boolean onPreferenceClick(IPreferenceScreen preferenceScreen, Preference preference);

	@Override
	protected int getLayoutID() {
		return R.layout.ccp_preference_new;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = (ListView) findViewById(R.id.ccp_preference_list);
		mScreen = new PreferenceScreen();
		// Parsing before setAdapter means the list first lays out with every row; a parse error
		// ends onCreate with an IllegalStateException.
		inflatePreferences(getPreferencesFromResourceId());
		listView.setAdapter(mScreen);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Preference preference = mScreen.getItem(position);
				if (preference instanceof CheckBoxPreference) {
					CheckBoxPreference box = (CheckBoxPreference) preference;
					box.setChecked(!box.isChecked());
					if (box.getKey() != null) {
						// commit writes synchronously, so the stored value is in place when
						// onPreferenceClick runs; a row without a key only changes on screen.
						getSharedPreferences().edit().putBoolean(box.getKey(), box.isChecked()).commit();
					}
					mScreen.notifyDataSetChanged();
				}
				// Runs for every tap the list delivers, check box or not; rows whose isSelectable
				// is false are disabled by the adapter and never get here.
				onPreferenceClick(mScreen, preference);
			}
		});
	}

	private void inflatePreferences(int xmlId) {
		XmlResourceParser parser = getResources().getXml(xmlId);
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			// The root element raises depth to 0 and is skipped; every element nested under it, at
			// any depth, becomes a row in document order.
			int depth = -1;
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					depth++;
					// the root is the screen itself; its children are the rows
					if (depth > 0) {
						// attrs is a view on the parser's current element, so the Preference must
						// read its attributes in its constructor, while the parser still stands on
						// this start tag.
						mScreen.mPreferences.add(createPreference(parser.getName(), attrs));
					}
				} else if (event == XmlPullParser.END_TAG) {
					depth--;
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "inflate preferences failed: " + e);
			throw new IllegalStateException(e);
		} finally {
			parser.close();
		}
		mScreen.notifyDataSetChanged();
	}

	private Preference createPreference(String tag, AttributeSet attrs) throws Exception {
		// A name without a dot, such as CheckBoxPreference, is looked up in this package. The
		// class needs a public (Context, AttributeSet) constructor, or reflection throws and
		// inflation fails.
		String className = tag.indexOf('.') == -1 ? "com.rentarix.icall.ui.base.preference." + tag : tag;
		return (Preference) Class.forName(className).getConstructor(android.content.Context.class, AttributeSet.class)
				.newInstance(this, attrs);
	}

	public IPreferenceScreen getIPreferenceScreen() {
		return mScreen;
	}

	/** the store the check boxes write to: the application's default preferences */
	public SharedPreferences getSharedPreferences() {
		return CCPPreferences.getSharedPreferences();
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
	}

	/**
	 * All rows in order; the list shows those not hidden.
	 */
	private class PreferenceScreen extends BaseAdapter implements IPreferenceScreen {

		final ArrayList<Preference> mPreferences = new ArrayList<Preference>();
		/**
		 * Rows not hidden, rebuilt by notifyDataSetChanged; getCount, getItem and list positions
		 * refer to this list, not to mPreferences.
		 */
		private ArrayList<Preference> mShown = new ArrayList<Preference>();

		@Override
		public Preference getBasePreference(String key) {
			int index = indexOf(key);
			return index == -1 ? null : mPreferences.get(index);
		}

		@Override
		public int indexOf(String key) {
			for (int i = 0; i < mPreferences.size(); i++) {
				if (key != null && key.equals(mPreferences.get(i).getKey())) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public void addItemFromInflater(Preference preference, int index) {
			// An index outside 0..size appends: with 3 rows, index 5 or -1 puts the row at the
			// end.
			if (index < 0 || index > mPreferences.size()) {
				mPreferences.add(preference);
			} else {
				mPreferences.add(index, preference);
			}
			notifyDataSetChanged();
		}

		@Override
		public void removePreference(String key) {
			int index = indexOf(key);
			if (index != -1) {
				mPreferences.remove(index);
				notifyDataSetChanged();
			}
		}

		@Override
		public void syncPreferenceGroup(String key, boolean hide) {
			Preference preference = getBasePreference(key);
			if (preference != null) {
				preference.mHidden = hide;
				notifyDataSetChanged();
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Example: rows A, B (hidden), C give shown rows A, C, so list position 1 is C. Any
			// change to the rows or to mHidden must pass through here before the list reads the
			// adapter again.
			mShown = new ArrayList<Preference>();
			for (Preference preference : mPreferences) {
				if (!preference.mHidden) {
					mShown.add(preference);
				}
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mShown.size();
		}

		@Override
		public Preference getItem(int position) {
			return mShown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItem(position).isSelectable();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItem(position).getView(parent);
		}
	}
}
