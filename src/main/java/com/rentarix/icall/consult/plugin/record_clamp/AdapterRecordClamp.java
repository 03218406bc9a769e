/*
 * Binds medical records to rows of a list, reusing inflated rows through a tag-held Holder. When
 * the record list is empty and an empty view is set, it becomes a single row of its own view type.
 * The scroll flag set from outside decides whether picture thumbnails load or show a grey
 * placeholder, and clearing it redraws the list. Audio attachments get an icon that plays the file
 * on tap, and the more button reports its record through the callback.
 */
package com.rentarix.icall.consult.plugin.record_clamp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.AttachMent;
import com.rentarix.icall.consult.bean.MedicalRecord;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.utils.MediaPlayTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of medical records: title, text, date and the thumbnails of the first attachments. With
 * no records the empty view is the only row. Pictures are not loaded while the list scrolls.
 */
public class AdapterRecordClamp extends BaseAdapter {
	/** Thumbnails shown per row. */
	private static final int MAX_THUMBS = 4;

	public interface IRecordClampCallback {
		void onCaseMoreClick(MedicalRecord record);
	}

	private Context mContext;
	private List<MedicalRecord> mDatas = new ArrayList<MedicalRecord>();
	private View mEmptyView;
	private boolean mIsScroll;
	private IRecordClampCallback mCallback;

	public AdapterRecordClamp(Context context) {
		mContext = context;
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
	}

	public void setDatas(List<MedicalRecord> datas) {
		mDatas = datas != null ? datas : new ArrayList<MedicalRecord>();
		notifyDataSetChanged();
	}

	/** While true, rows show placeholders instead of loading pictures; false redraws them. */
	public void setIsScroll(boolean isScroll) {
		// Only the change from scrolling to still triggers a redraw, so placeholders are swapped
		// for real pictures once the list stops; starting to scroll redraws nothing.
		boolean changed = mIsScroll && !isScroll;
		mIsScroll = isScroll;
		if (changed) {
			notifyDataSetChanged();
		}
	}

	public void setIRecordClampCallback(IRecordClampCallback callback) {
		mCallback = callback;
	}

	private boolean showEmpty() {
		// With no records and no empty view set, getCount() is 0 and the list shows nothing.
		return mDatas.isEmpty() && mEmptyView != null;
	}

	@Override
	public int getCount() {
		return showEmpty() ? 1 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return showEmpty() ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// A separate type for the empty view keeps it from being handed back as convertView for a
		// record row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return showEmpty() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (showEmpty()) {
			return mEmptyView;
		}
		Holder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_clamp, parent, false);
			h = new Holder();
			h.title = (TextView) convertView.findViewById(R.id.record_title);
			h.content = (TextView) convertView.findViewById(R.id.record_content);
			h.time = (TextView) convertView.findViewById(R.id.record_time);
			h.thumbs = (LinearLayout) convertView.findViewById(R.id.record_thumbs);
			h.more = convertView.findViewById(R.id.record_more);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// The click listener is replaced on every bind, so a recycled row reports the record it
		// shows now.
		final MedicalRecord record = mDatas.get(position);
		h.title.setText(record.getTitle());
		h.content.setText(record.getDescription());
		h.time.setText(record.getCreateTime());
		h.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onCaseMoreClick(record);
				}
			}
		});
		List<AttachMent> files = record.getFiles();
		// The loop runs over the ImageViews present in the layout, so at most that many,
		// MAX_THUMBS and the file count are shown: 6 files with 4 slots show 4.
		for (int i = 0; i < h.thumbs.getChildCount(); i++) {
			ImageView iv = (ImageView) h.thumbs.getChildAt(i);
			if (files != null && i < files.size() && i < MAX_THUMBS) {
				iv.setVisibility(View.VISIBLE);
				final AttachMent at = files.get(i);
				String type = MediaType.getMediaType(at.getDownload_url());
				// Clears a play listener left on a recycled view by an earlier audio attachment.
				iv.setOnClickListener(null);
				if (MediaType.AUDIO.equals(type)) {
					iv.setImageResource(R.drawable.consult_add_audio);
					// a tap plays the recording
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MediaPlayTools.getInstance().playVoice(at.getDownload_url(), false);
						}
					});
				} else if (mIsScroll) {
					iv.setImageResource(R.drawable.grey);
				} else {
					// The thumbnail url is preferred; when it is empty the full download url is
					// loaded instead.
					String url = TextUtils.isEmpty(at.getThumbnail_url()) ? at.getDownload_url() : at.getThumbnail_url();
					CacheManager.inflateHead(url, iv, R.drawable.grey, true);
				}
			} else {
				iv.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class Holder {
		TextView title, content, time;
		LinearLayout thumbs;
		View more;
	}
}
