/*
 * Builds the chat-list row for a sent voice message. It hides the sender name, shows a sending
 * indicator while the message is in flight, binds the shared voice holder, and then lets the base
 * row set the message-state view with the adapter's click listener.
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
import com.rentarix.icall.ui.im.holder.VoiceRowViewHolder;

public class VoiceTxRow extends BaseChattingRow {

	@Override
	protected boolean displayChattingName(ChattingUI chattingUI) {
		return false;
	}

	public VoiceTxRow(int RowType) {
		super(RowType);
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// Only a null convertView triggers inflation, so the caller must supply views built by
		// this row type.
		if (null == convertView) {
			ChattingItemContainer mChattingItem = new ChattingItemContainer(inflater, R.layout.chatting_item_to_voice);

			convertView = mChattingItem;

			VoiceRowViewHolder holder = new VoiceRowViewHolder(mRowType).initBaseHolder(convertView, false);

			mChattingItem.setTag(holder);
		}
		return convertView;
	}

	@Override
	public void buildChattingData(Context context, BaseHolder baseHolder, IMessageDetail detail, int position) {
		VoiceRowViewHolder mVoiceRowViewHolder = (VoiceRowViewHolder) baseHolder;
		// The animation direction is set to outgoing before the null check, so it is set even when
		// detail is null.
		mVoiceRowViewHolder.voiceAnim.setVoiceFrom(false);
		if (detail != null) {
			
			// A send status of 2 shows the sending indicator and leaves statusTick as it was. Any
			// other status hides both the tick and the sending indicator.
			if (detail.getSendStatus() == 2) {
				mVoiceRowViewHolder.voiceSending.setVisibility(View.VISIBLE);
			} else {
				mVoiceRowViewHolder.statusTick.setVisibility(View.GONE);
				mVoiceRowViewHolder.voiceSending.setVisibility(View.GONE);
			}

			VoiceRowViewHolder.initVoiceRow(mVoiceRowViewHolder, detail, position, (ChattingUI) context,false);
		}

		// The listener named mOnItemLongClick holds the adapter's click listener. It and the
		// message state are applied even when detail is null.
		final View.OnClickListener mOnItemLongClick = ((ChattingUI) context).getAdapterForce(false).getOnClickListener();
		getMsgStateResId(position, mVoiceRowViewHolder, detail, mOnItemLongClick);
	}

	@Override
	public int getChatViewType() {
		return ChattingRowType.VOICE_ROW_TRANSMIT.ordinal();
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu menu, View view, IMessageDetail detail) {
		return false;
	}
}
