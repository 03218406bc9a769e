/*
 * Builds the chat-list row for a received VoIP call record. buildChatView inflates the incoming
 * layout and tags the view with a VoIPAndVideoCallViewHolder. buildChattingData then fills that
 * holder from the message.
 */
package com.rentarix.icall.model.im;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.model.BaseHolder;
import com.rentarix.icall.ui.im.ChattingItemContainer;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.holder.VoIPAndVideoCallViewHolder;

public class VoIPVideoCallRxRow extends BaseChattingRow {
	
	public VoIPVideoCallRxRow(int RowType) {
		super(RowType);
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A recycled view is reused only when its tagged holder has this row's type. Otherwise a
		// fresh container is inflated, so rows of other types are never rebound here. The tag must
		// be a BaseHolder.
		if (null == convertView || ((BaseHolder)convertView.getTag()).getType() != mRowType) {
			ChattingItemContainer mChattingItem = new ChattingItemContainer(inflater, R.layout.chatting_item_from_voip);

			convertView = mChattingItem;

			VoIPAndVideoCallViewHolder holder = new VoIPAndVideoCallViewHolder(mRowType)
			.initBaseHolder(convertView, true);

			mChattingItem.setTag(holder);
		}

		return convertView;
	}

	@Override
	public int getChatViewType() {
		return ChattingRowType.VOIP_VIDEO_CALL_ROW_RECEIVED.ordinal();
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu menu, View view, IMessageDetail info) {
		// Returning false gives this row no context menu.
		return false;
	}

	@Override
	protected void buildChattingData(Context context, BaseHolder baseHolder, IMessageDetail detail, int position) {
		// The avatar is marked clickable even when detail is null.
		mChattingAvatarClickable = true ;
		
		if(detail != null){
			VoIPAndVideoCallViewHolder mVoIPandVideoCallViewHolder = (VoIPAndVideoCallViewHolder) baseHolder;
			// Passes false for the video flag that the transmit row derives from the message body.
			// The context must be a ChattingUI, otherwise the cast throws.
			VoIPAndVideoCallViewHolder.initVoIPandVideoCallView(mVoIPandVideoCallViewHolder, detail ,false, position,(ChattingUI)context);
		}
	}
}
