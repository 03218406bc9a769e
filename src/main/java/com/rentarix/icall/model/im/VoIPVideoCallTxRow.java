/*
 * Builds the chat-list row for a sent VoIP call record. It mirrors the received row but uses the
 * outgoing layout, passes false to initBaseHolder, and decides from the message body whether the
 * call was video.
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
import com.rentarix.icall.ui.im.utils.VoIPChattingHelper;

public class VoIPVideoCallTxRow extends BaseChattingRow {


	public VoIPVideoCallTxRow(int RowType) {
		super(RowType);
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// Rebuilds the view when there is no recycled view or when the recycled holder's type
		// differs from mRowType, so a view tagged for another row type is never rebound here.
		if (null == convertView || ((BaseHolder)convertView.getTag()).getType() != mRowType) {
			ChattingItemContainer mChattingItem = new ChattingItemContainer(inflater, R.layout.chatting_item_to_voip);

			convertView = mChattingItem;

			VoIPAndVideoCallViewHolder holder = new VoIPAndVideoCallViewHolder(mRowType).initBaseHolder(convertView, false);
			
			mChattingItem.setTag(holder);
		}

		return convertView;
	}

	@Override
	public int getChatViewType() {
		return ChattingRowType.VOIP_VIDEO_CALL_ROW_TRANSMIT.ordinal();
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu menu, View view, IMessageDetail info) {
		return false;
	}


	@Override
	protected void buildChattingData(Context context, BaseHolder baseHolder, IMessageDetail detail, int position) {
		if(detail != null){
			
			VoIPAndVideoCallViewHolder mVoIPandVideoCallViewHolder = (VoIPAndVideoCallViewHolder) baseHolder;
			// The video flag comes from the message body, so voice and video records share this
			// row and differ only in how the holder draws them.
			boolean isVoIPVideo = VoIPChattingHelper.isVoIPVideo(detail.getMessageBody());
			VoIPAndVideoCallViewHolder.initVoIPandVideoCallView(mVoIPandVideoCallViewHolder, detail, isVoIPVideo , position,(ChattingUI)context);
		}
	}

	

}
