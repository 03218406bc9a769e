/*
 * Feeds the chat list of ChattingUI with message rows. Each message is mapped to a ChattingRowType
 * from its stored type code and direction, and the BaseChattingRow for that row type, made on
 * first use and kept in mRows, builds or reuses the view and fills it. All rows share the one
 * click and long-press listener held here. In rows built on ChattingItemContainer, a time line
 * appears above the first message and above any message at least three minutes after the one
 * before.
 */
package com.rentarix.icall.ui.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.core.platformtools.FileOperation;
import com.rentarix.icall.model.BaseHolder;
import com.rentarix.icall.model.im.BaseChattingRow;
import com.rentarix.icall.model.im.ChattingRowType;
import com.rentarix.icall.model.im.DescriptionCallRxRow;
import com.rentarix.icall.model.im.DescriptionCallTxRow;
import com.rentarix.icall.model.im.DescriptionContactRxRow;
import com.rentarix.icall.model.im.DescriptionContactTxRow;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.ImgInfo;
import com.rentarix.icall.model.im.VoIPVideoCallRxRow;
import com.rentarix.icall.model.im.VoIPVideoCallTxRow;
import com.rentarix.icall.model.im.VoiceRxRow;
import com.rentarix.icall.model.im.VoiceTxRow;
import com.rentarix.icall.sqlite.ImgInfoStorage;
import com.rentarix.icall.ui.im.utils.ChattingsRowUtils;
import com.rentarix.icall.ui.im.utils.IMAttachMentManager;
import com.rentarix.icall.utils.ImageUtil;
import com.rentarix.icall.utils.MediaPlayTools;
import com.rentarix.icall.utils.UserData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Messages of one conversation, oldest first. Each message is drawn by the BaseChattingRow of its
 * row type; rows are made once per type and reused.
 */
public class ChattingListAdapter extends BaseAdapter {

	/** a time line is shown above a message more than three minutes after the one before */
	private static final long TIME_LINE_GAP = 3 * 60 * 1000;

	/**
	 * The activity itself; rows call its getAdapterForce, and the long-press listener calls its
	 * openContextMenu.
	 */
	private ChattingUI mContext;
	private LayoutInflater mInflater;
	private String mUsername;
	private ArrayList<IMessageDetail> mData = new ArrayList<IMessageDetail>();
	/**
	 * Rows keyed by ChattingRowType id; since a row type already fixes the direction, one row per
	 * key serves all its messages.
	 */
	private HashMap<Integer, BaseChattingRow> mRows = new HashMap<Integer, BaseChattingRow>();
	private HashSet<String> mChoice = new HashSet<String>();
	private ChattingListClickListener mClickListener;
	private View.OnLongClickListener mLongClickListener;

	/** position of the voice message being played, -1 for none */
	public int mVoicePosition = -1;

	public ChattingListAdapter(ChattingUI context, View.OnCreateContextMenuListener menuListener, String username) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mUsername = username;
		// Shared by every row's content view and, for sent messages, by the send-state view.
		mClickListener = new ChattingListClickListener(context, username);
		// A long press on a row part opens the row menu built by the activity's menu listener.
		mLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so no click follows it.
				mContext.openContextMenu(v);
				return true;
			}
		};
	}

	public void setData(List<IMessageDetail> data) {
		// A fresh copy, so later changes to the caller's list do not reach the adapter; null gives
		// an empty list.
		mData = new ArrayList<IMessageDetail>();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void insertData(IMessageDetail detail) {
		if (detail != null) {
			mData.add(detail);
			notifyDataSetChanged();
		}
	}

	/** older messages go above the ones shown */
	public void insertDataArrays(List<IMessageDetail> data) {
		if (data != null && !data.isEmpty()) {
			mData.addAll(0, data);
			notifyDataSetChanged();
		}
	}

	/** newer messages go below the ones shown */
	public void insertDataArraysAfter(List<IMessageDetail> data) {
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void removeMsg(IMessageDetail detail) {
		if (detail == null) {
			return;
		}
		for (int i = 0; i < mData.size(); i++) {
			IMessageDetail item = mData.get(i);
			// Matches the same object or an equal non-null message id; only the first match is
			// removed, and the list is refreshed even when none is found.
			if (item == detail || (item.getMessageId() != null && item.getMessageId().equals(detail.getMessageId()))) {
				mData.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void clearChattingMessages() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public IMessageDetail getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if (position < 0 || position >= mData.size()) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One view type per ChattingRowType; PlainRow returns the ordinal, which falls in
		// 0..count-1, so recycled views come back only to rows of the same kind.
		return ChattingRowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getRow(getItem(position)).getChatViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMessageDetail detail = getItem(position);
		BaseChattingRow row = getRow(detail);
		// The row reuses convertView when it belongs to it, else makes a new one; the holder left
		// in its tag is then filled for this message.
		View view = row.buildChatView(mInflater, convertView);
		row.buildChattingBaseData(mContext, (BaseHolder) view.getTag(), detail, position);
		// Only ChattingItemContainer views carry a time line; PlainRow views are always of that
		// kind.
		if (view instanceof ChattingItemContainer) {
			((ChattingItemContainer) view).setTime(getTimeLine(position));
		}
		return view;
	}

	private BaseChattingRow getRow(IMessageDetail detail) {
		// Type 0 means the message has not been classified yet; the code derived from its message
		// type is written back to the detail, so later calls skip this step.
		if (detail.getType() == 0) {
			detail.setType(ChattingsRowUtils.getChattingMessageType(detail.getMessageType()));
		}
		// Direction 1 is treated as received, every other direction as sent.
		return getBaseChattingRow(detail.getType(), detail.getDirection() == 1);
	}

	private String getTimeLine(int position) {
		long time = getItem(position).getCreateDate();
		// Example: previous message at 10:00:00 and this one at 10:02:30 differ by 150000 ms,
		// under 180000, so no time line; at 10:03:00 the difference equals the gap and the line
		// shows.
		if (position > 0 && time - getItem(position - 1).getCreateDate() < TIME_LINE_GAP) {
			return null;
		}
		// Month-day and 24-hour time in the device's default locale.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * The row for a row type code (see ChattingsRowUtils) and direction.
	 */
	public BaseChattingRow getBaseChattingRow(int type, boolean isRx) {
		ChattingRowType rowType = ChattingsRowUtils.getChattingRowType(type, isRx);
		// Cached rows are looked up by the row type's id, so isRx only matters when the row is
		// first built.
		BaseChattingRow row = mRows.get(rowType.getId());
		if (row == null) {
			int id = rowType.getId();
			switch (rowType) {
			case IMAGE_ROW_RECEIVED:
			case IMAGE_ROW_TRANSMIT:
				row = new ImageRow(rowType, isRx);
				break;
			case FILE_ROW_RECEIVED:
			case FILE_ROW_TRANSMIT:
				row = new FileRow(rowType, isRx);
				break;
			case VOICE_ROW_RECEIVED:
				row = new VoiceRxRow(id);
				break;
			case VOICE_ROW_TRANSMIT:
				row = new VoiceTxRow(id);
				break;
			case VOIP_VIDEO_CALL_ROW_RECEIVED:
				row = new VoIPVideoCallRxRow(id);
				break;
			case VOIP_VIDEO_CALL_ROW_TRANSMIT:
				row = new VoIPVideoCallTxRow(id);
				break;
			case DESCRIPTION_CALL_ROW_RECEIVED:
				row = new DescriptionCallRxRow(id);
				break;
			case DESCRIPTION_CALL_ROW_TRANSMIT:
				row = new DescriptionCallTxRow(id);
				break;
			case DESCRIPTION_CONTACT_ROW_RECEIVED:
				row = new DescriptionContactRxRow(id);
				break;
			case DESCRIPTION_CONTACT_ROW_TRANSMIT:
				row = new DescriptionContactTxRow(id);
				break;
			case CHATTING_SYSTEM:
				row = new SystemRow(rowType);
				break;
			// Any row type not listed above, plain text included, is drawn by TextRow.
			default:
				row = new TextRow(rowType, isRx);
				break;
			}
			mRows.put(id, row);
		}
		return row;
	}

	/** messages chosen in the multi-select bar */
	public int getChoiceSize() {
		return mChoice.size();
	}

	/** leaves multi-select: rows react to taps again and nothing stays chosen */
	public void enableClickListener() {
		mChoice.clear();
		notifyDataSetChanged();
	}

	public void setVoicePosition(int position) {
		mVoicePosition = position;
	}

	public View.OnClickListener getOnClickListener() {
		return mClickListener;
	}

	public View.OnLongClickListener getOnLongClickListener() {
		return mLongClickListener;
	}

	public String getUsername() {
		return mUsername;
	}

	public void onResume() {
		notifyDataSetChanged();
	}

	/** a voice message stops playing when the screen goes away */
	public void onPause() {
		if (MediaPlayTools.getInstance().isPlaying()) {
			MediaPlayTools.getInstance().stop();
		}
		mVoicePosition = -1;
	}

	public void onDestory() {
		onPause();
		// Drops the cached rows, so any later getView builds new ones.
		mRows.clear();
	}

	/**
	 * Views of the plain rows: avatar, name, text or picture, send state.
	 */
	static class RowHolder extends BaseHolder {
		TextView content;
		ImageView picture;

		RowHolder(int type) {
			super(type);
		}

		RowHolder init(View v) {
			// Views are looked up in the whole container, so the time line and the row layout
			// share one holder.
			initBaseViews(v);
			content = (TextView) v.findViewById(R.id.chatting_content_itv);
			picture = (ImageView) v.findViewById(R.id.chatting_content_iv);
			return this;
		}
	}

	/**
	 * Base of the text, picture and file rows: both directions share one layout pair.
	 */
	static abstract class PlainRow extends BaseChattingRow {
		final ChattingRowType mType;
		final boolean mRx;

		PlainRow(ChattingRowType type, boolean isRx) {
			super(type.getId());
			mType = type;
			mRx = isRx;
		}

		int getLayout() {
			return mRx ? R.layout.chatting_item_from : R.layout.chatting_item_to;
		}

		@Override
		public View buildChatView(LayoutInflater inflater, View convertView) {
			// A recycled view is reused only if its holder was made for this very row type;
			// otherwise a new container is built and its holder stored in the tag.
			if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != mType.getId()) {
				convertView = new ChattingItemContainer(inflater, getLayout());
				convertView.setTag(new RowHolder(mType.getId()).init(convertView));
			}
			return convertView;
		}

		@Override
		public int getChatViewType() {
			// Also what getItemViewType returns for messages drawn by this row.
			return mType.ordinal();
		}

		@Override
		protected boolean displayChattingName(ChattingUI activity) {
			// Only received messages may show the sender's name, and then only where the base
			// class allows it.
			return mRx && super.displayChattingName(activity);
		}

		/** tags the content view with the tap meaning and hands taps to the adapter's listeners */
		void bindContent(ChattingUI ui, RowHolder holder, IMessageDetail detail, int position, int tagType) {
			// The tap target is whichever of picture and text is shown, so buildChattingData must
			// set their visibility before calling here.
			View content = holder.picture.getVisibility() == View.VISIBLE ? holder.picture : holder.content;
			ChattingListAdapter adapter = ui.getAdapterForce(false);
			// The tag carries the message, the tap meaning and the position for the shared
			// listeners.
			content.setTag(ViewHolderTag.createTag(detail, tagType, position));
			content.setOnClickListener(adapter.getOnClickListener());
			content.setOnLongClickListener(adapter.getOnLongClickListener());
			if (!mRx) {
				// Only sent messages get the send state, wired to the same click listener.
				getMsgStateResId(position, holder, detail, adapter.getOnClickListener());
			}
		}

		@Override
		public boolean onCreateRowContextMenu(ContextMenu menu, View targetView, IMessageDetail detail) {
			return false;
		}
	}

	/**
	 * Text messages, chatroom invitations (tap joins), open-platform links (tap opens) and service
	 * invitations (tap shows the doctor's services).
	 */
	static class TextRow extends PlainRow {

		TextRow(ChattingRowType type, boolean isRx) {
			super(type, isRx);
		}

		@Override
		protected void buildChattingData(Context context, BaseHolder baseHolder, IMessageDetail detail, int position) {
			RowHolder holder = (RowHolder) baseHolder;
			holder.picture.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(detail.getMessageBody());
			int tagType = 0;
			String userData = detail.getUserData();
			// The checks run in order and the first match wins: a message with both the conference
			// key and a url gets 5. With none of them the tag type stays 0.
			if (detail.getMessageType() == 10 || UserData.getInstance().containsKey(userData, "com.ccp.phone.interphone.confNo")) {
				tagType = 5;
			} else if (detail.getMessageType() == 15) {
				tagType = 11;
			} else if (UserData.getInstance().containsKey(userData, "url")) {
				tagType = 9;
			}
			bindContent((ChattingUI) context, holder, detail, position, tagType);
		}

		/**
		 * Text can be copied; an own message that went out can be recalled.
		 */
		@Override
		public boolean onCreateRowContextMenu(ContextMenu menu, View targetView, IMessageDetail detail) {
			ViewHolderTag tag = (ViewHolderTag) targetView.getTag();
			// The row position from the tag becomes the group id of each entry.
			menu.add(tag.position, 1, 0, R.string.chatting_copy);
			if (detail.getDirection() == 4 && detail.getSendStatus() == 1) {
				// Order menu.size() places recall after the entries already in the menu.
				menu.add(tag.position, 6, menu.size(), R.string.chatting_recall);
			}
			return false;
		}
	}

	/**
	 * Pictures: the thumbnail stored with the message's ImgInfo, or the downloaded file itself.
	 */
	static class ImageRow extends PlainRow {

		ImageRow(ChattingRowType type, boolean isRx) {
			super(type, isRx);
		}

		@Override
		protected void buildChattingData(Context context, BaseHolder baseHolder, IMessageDetail detail, int position) {
			RowHolder holder = (RowHolder) baseHolder;
			String path = null;
			ImgInfo info = ImgInfoStorage.getInstance().getImgInfo(detail.getMessageId());
			if (info != null && !TextUtils.isEmpty(info.getThumbImgPath())) {
				// A stored thumbnail wins; its name is resolved inside the message image folder.
				path = FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, info.getThumbImgPath());
			} else if (detail.getFileLocalPath() != null && !detail.getFileLocalPath().startsWith("THUMBNAIL://")) {
				path = detail.getFileLocalPath();
			}
			// File.length is 0 for a missing file, so a missing or empty file skips decoding and
			// falls back to the text.
			Bitmap bitmap = path != null && new File(path).length() > 0 ? ImageUtil.decodeSampled(path, ImgInfoStorage.THUMB_SIZE) : null;
			if (bitmap != null) {
				holder.content.setVisibility(View.GONE);
				holder.picture.setVisibility(View.VISIBLE);
				holder.picture.setImageBitmap(bitmap);
			} else {
				// not downloaded (yet): a word stands in for the picture
				holder.picture.setVisibility(View.GONE);
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(R.string.app_pic);
			}
			// Called after the visibility is set, so taps go to the picture or the fallback text,
			// whichever shows.
			bindContent((ChattingUI) context, holder, detail, position, 3);
		}
	}

	/**
	 * Files: name and size; a tap opens the file preview.
	 */
	static class FileRow extends PlainRow {

		FileRow(ChattingRowType type, boolean isRx) {
			super(type, isRx);
		}

		@Override
		protected void buildChattingData(Context context, BaseHolder baseHolder, IMessageDetail detail, int position) {
			RowHolder holder = (RowHolder) baseHolder;
			holder.picture.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			String size = IMAttachMentManager.getInstance().getFileSize(detail.getFileSize());
			// Example: body "a.pdf" with size text S reads the file label, a space and "a.pdf",
			// then S on a second line; an empty size leaves out that line.
			holder.content.setText(context.getString(R.string.app_file) + " " + detail.getMessageBody()
					+ (TextUtils.isEmpty(size) ? "" : "\n" + size));
			bindContent((ChattingUI) context, holder, detail, position, 1);
		}
	}

	/**
	 * Group tips and recall notes: a centred line without avatar.
	 */
	static class SystemRow extends PlainRow {

		SystemRow(ChattingRowType type) {
			// Passed as received, but getLayout and displayChattingName are overridden and
			// bindContent is never called, so the direction changes nothing here.
			super(type, true);
		}

		@Override
		int getLayout() {
			return R.layout.chatting_item_system;
		}

		@Override
		protected boolean displayChattingName(ChattingUI activity) {
			return false;
		}

		@Override
		protected void buildChattingData(Context context, BaseHolder baseHolder, IMessageDetail detail, int position) {
			RowHolder holder = (RowHolder) baseHolder;
			holder.content.setText(detail.getMessageBody());
			// Tag type 0 and only a long-press listener: the line opens the row menu but has no
			// tap action, and there is no send state to show.
			holder.content.setTag(ViewHolderTag.createTag(detail, 0, position));
			holder.content.setOnLongClickListener(((ChattingUI) context).getAdapterForce(false).getOnLongClickListener());
		}
	}
}
