/*
 * Live search screen: every edit of the input box sends the current text to
 * ContactService.loadSearchResultByKey. onUpdateUI takes results tagged 201047 and either fills
 * SearchAdapter or shows the empty view. The adapter shows a catalogue header only on the first
 * row of each catalogue, highlights the typed text in names and contents, and loads avatars,
 * falling back to the mail-list database when a row has no photo. Tapping a row opens a chat with
 * that entry's VoIP id, phone and name.
 */
package com.rentarix.icall.consult.activity;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.consult.bean.SearchBean;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.sickcase.net.DownLoadManager;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.utils.DateUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUI extends WrapperActivity implements OnItemClickListener {
	private View mEmptyView ;
	private EditText mInputText ;
	private ListView mResultList ;
	private SearchAdapter mAdapter ;
	private Button mCancel ;
	
	public final static String SEARCH_KEY = "search_key" ;
	
	@Override
	protected void onUpdateUI(Document postFrom) throws Exception {
		if (postFrom != null){
			String requestKey = postFrom.getRequestKey() ;
			if("201047".equals(requestKey)) {
				// Unchecked cast: the data list is assumed to hold SearchBean items.
				ArrayList<SearchBean> list = (ArrayList<SearchBean>) postFrom.getDataList() ;
				if( list != null && list.size() != 0) {
					mEmptyView.setVisibility(View.GONE);
					mResultList.setVisibility(View.VISIBLE);
					mAdapter.add(list) ;
				} else {
					mEmptyView.setVisibility(View.VISIBLE);
					mResultList.setVisibility(View.GONE);
				}
			}
			
		}
	}
	
	private void loadSessionByKey(String key) {
		ContactService.getInstance().loadSearchResultByKey(this, key);
	}
	@Override
	protected int getLayoutID() {
		return R.layout.action_bar_search_ui ;
	}

	@Override
	protected void initView() {
		mEmptyView = findViewById(R.id.action_bar_search_content_empty) ;
		mInputText = (EditText) findViewById(R.id.action_bar_search_input) ;
		mResultList = (ListView) findViewById(R.id.action_bar_search_listview) ;
		mCancel = (Button) findViewById(R.id.action_bar_search_cancel) ;
		mInputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every change, including deleting down to an empty string, so one search
				// request goes out per edit.
				loadSessionByKey(s.toString()) ;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish() ;
			}
		});
		mAdapter = new SearchAdapter() ;
		mResultList.setAdapter(mAdapter);
		mResultList.setOnItemClickListener(this);
	}

	class SearchAdapter extends BaseAdapter {
		private ArrayList<SearchBean> results = new ArrayList<SearchBean>() ;
		/**
		 * Replaces rather than appends. Old rows are cleared only when a non-empty list arrives,
		 * so null or empty input keeps the current rows and skips the refresh.
		 */
		public void add(ArrayList<SearchBean> datas) {
			if(datas == null || datas.size() == 0) {
				return ;
			}
			results.clear();
			for(SearchBean s : datas) {
				results.add(s) ;
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A recycled row already carries its ViewHolder in the tag, so the view lookups happen
			// only when a row is first inflated.
			if(convertView == null ) {
				holder = new ViewHolder() ;
				convertView = getInflate().inflate(R.layout.search_item, null) ;
				holder.catalogue = (TextView) convertView.findViewById(R.id.search_item_catalogue) ;
				holder.name = (TextView) convertView.findViewById(R.id.search_item_name) ;
				holder.content = (TextView) convertView.findViewById(R.id.search_item_content) ;
				holder.time = (TextView) convertView.findViewById(R.id.search_item_time) ;
				holder.icon = (ImageView) convertView.findViewById(R.id.search_item_icon) ;
				holder.identify = (ImageView) convertView.findViewById(R.id.search_item_identify) ;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag() ;
			}
			SearchBean data = (SearchBean) getItem(position);
			dataFilterAndHigher(position,data,holder) ;
			return convertView;
		}
		
		private void dataFilterAndHigher(int position,SearchBean data,ViewHolder holder) {
			if(data == null || holder == null) return ;
			// Headers are derived from positions, not stored. For catalogues A, A, B the header
			// shows at positions 0 and 2 and is hidden at 1.
			final int firstCatalogue = getFirstCatalogueIndex(data.getCatalogue()) ;
			holder.catalogue.setText(data.getCatalogue()) ;
			if (position == firstCatalogue) {
				holder.catalogue.setVisibility(View.VISIBLE);
			} else {
				holder.catalogue.setVisibility(View.GONE);
			}
			String path = data.getPhoto() ;
			if(TextUtils.isEmpty(path)) {
				// When the bean has no photo, the avatar URL is looked up by VoIP id in the
				// mail-list database before downloading, with default_head as the placeholder.
				path = MailListSQLManager.getInstance().queryPhotoUrlByVoip(data.getVoipId()) ;
			}
			DownLoadManager.excute().downAvatar(path, holder.icon, R.drawable.default_head) ;
			holder.name.setText(getHigherKey(data.getName(),mInputText.getText().toString())) ;
			holder.content.setText(getHigherKey(data.getContent(),mInputText.getText().toString())) ;
			// Rows in the 人员搜索 (person search) catalogue hide the time and show the identify icon
			// unless identity is "0". All other catalogues hide the icon and show the formatted
			// time.
			if("人员搜索".equals(data.getCatalogue())) {
				holder.time.setText("") ;
				holder.time.setVisibility(View.GONE);
				if("0".equals(data.getIdentity())) {
					holder.identify.setVisibility(View.GONE);
				} else {
					holder.identify.setVisibility(View.VISIBLE);
				}
			} else {
				holder.identify.setVisibility(View.GONE);
				holder.time.setText(DateUtil.getDateString(data.getTime(),0).trim()) ;
				holder.time.setVisibility(View.VISIBLE);
			}
			return ;
		}
		
		/**
		 * Linear scan that returns the first position whose catalogue matches. An empty catalogue
		 * or no match returns 0, so such a row shows its header only at position 0.
		 */
		private int getFirstCatalogueIndex(String catalogue) {
			int index = 0 ;
			if(TextUtils.isEmpty(catalogue)) {
				return index ;
			}
			final int count = getCount() ;
			for(int i = 0 ; i < count ; i ++) {
				SearchBean s = (SearchBean) getItem(i);
				if (catalogue.equals(s.getCatalogue())) {
					index = i ;
					break ;
				}
			}
			return index ;
		}
		/**
		 * Colours each non-overlapping, case-sensitive occurrence of the typed text. Content
		 * "abcab" with input "ab" gets spans 0–2 and 3–5. Empty content yields an empty string,
		 * and empty input leaves the text uncoloured.
		 */
		private SpannableString getHigherKey(String string,String higher) {
			SpannableString s ;
			if(TextUtils.isEmpty(string)) {
				s = new SpannableString("") ;
			} else {
				s = new SpannableString(string) ;
				if(!TextUtils.isEmpty(string) && !TextUtils.isEmpty(higher)) {
					// the typed text is matched literally, not as a regular expression
					Pattern p = Pattern.compile(Pattern.quote(higher)) ;
					Matcher m = p.matcher(s);
					while(m.find()) {
						int start = m.start() ;
						int end = m.end() ;
						s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_33a5cc)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			return s ;
		}
		
		class ViewHolder {
			public TextView catalogue ;
			public ImageView icon ;
			public TextView name ;
			public TextView content ;
			public TextView time ;
			public ImageView identify ;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Takes the tapped row from the adapter and starts a chat using its VoIP id, phone and
		// name.
		SearchBean data = (SearchBean) mAdapter.getItem(position) ;
		if(data != null) {
			CCPAppManager.doStartChatAction(this, data.getVoipId(), data.getPhone(), data.getName(), 0, "") ;
		}
	}
}
