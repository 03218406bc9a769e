/*
 * Builds the chat-list row for a received voice message. buildChatView inflates the incoming voice
 * layout once and tags it with a VoiceRowViewHolder. buildChattingData binds the message through
 * VoiceRowViewHolder.initVoiceRow and then adjusts the comment and upload-state views. The nested
 * VoiceRxRowViewHolder is a separate holder that finds each child view on first access.
 */
package com.rentarix.icall.model.im;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.model.BaseHolder;
import com.rentarix.icall.ui.base.CCPAnimImageView;
import com.rentarix.icall.ui.base.CCPMaskLayout;
import com.rentarix.icall.ui.im.ChattingItemContainer;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.holder.VoiceRowViewHolder;

public class VoiceRxRow extends BaseChattingRow {

	public VoiceRxRow(int RowType) {
		super(RowType);
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// Any non-null convertView is reused as-is, with no check of its holder type. The caller
		// must pass only views built by this row, or the cast at 333 fails.
		if (null == convertView) {
			ChattingItemContainer mChattingItem = new ChattingItemContainer(
					inflater, R.layout.chatting_item_from_voice);

			convertView = mChattingItem;

			VoiceRowViewHolder holder = (VoiceRowViewHolder) new VoiceRowViewHolder(
					mRowType).initBaseHolder(convertView, true);

			mChattingItem.setTag(holder);
		}

		return convertView;
	}

	@Override
	public void buildChattingData(Context context, BaseHolder baseHolder,
			IMessageDetail detail, int position) {
		VoiceRowViewHolder mVoiceRowViewHolder = (VoiceRowViewHolder) baseHolder;
		if (detail != null) {
			// The final true marks the row as incoming. Binding happens before the visibility
			// changes below so that those changes are applied last.
			VoiceRowViewHolder.initVoiceRow(mVoiceRowViewHolder, detail,
					position, (ChattingUI) context, true);
			mVoiceRowViewHolder.appmsgComment.setVisibility(View.GONE);
			// The upload-state view shows only when the read status is not 1 and the send status
			// is 1. For example, read 0 and send 1 shows it; read 1 and send 1 hides it; read 0
			// and send 2 hides it.
			if (!(detail.getReadStatus() == 1)
					&& detail.getSendStatus() == 1) {
				mVoiceRowViewHolder.getUploadState().setVisibility(View.VISIBLE);
			} else {
				mVoiceRowViewHolder.getUploadState().setVisibility(View.GONE);
			}
		}

		// Set after binding and even for a null detail, so the avatar is clickable for every
		// received voice row.
		mChattingAvatarClickable = true;
	}

	@Override
	public int getChatViewType() {
		return ChattingRowType.VOICE_ROW_RECEIVED.ordinal();
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu menu, View view,
			IMessageDetail detail) {
		return false;
	}

	public static class VoiceRxRowViewHolder extends BaseHolder {

		private CCPAnimImageView mCCPAnimImageView;
		private FrameLayout mVoicePlayContent;
		private CCPAnimImageView mVoiceAnimation;
		private ImageView mVoiceStatus;
		private TextView mVoicePlay;
		private TextView chatImage;
		private CCPMaskLayout maskLayout;

		public VoiceRxRowViewHolder(View baseView) {
			super(baseView);
		}

		/**
		 * Each getter calls findViewById only on first use and caches the view. If the id is
		 * missing from the layout, the cache stays null and every call repeats the lookup.
		 */
		public CCPAnimImageView getCCPAnimImageView() {
			if (mCCPAnimImageView == null) {
				mCCPAnimImageView = (CCPAnimImageView) getBaseView().findViewById(
						R.id.chatting_voice_loading);
			}
			return mCCPAnimImageView;
		}

		public FrameLayout getVoicePlayContent() {
			if (mVoicePlayContent == null) {
				mVoicePlayContent = (FrameLayout) getBaseView().findViewById(
						R.id.chatting_voice_play_content);
			}
			return mVoicePlayContent;
		}

		public CCPAnimImageView getVoicePlayingAnimation() {
			if (mVoiceAnimation == null) {
				mVoiceAnimation = (CCPAnimImageView) getBaseView().findViewById(
						R.id.chatting_voice_anim);
			}
			return mVoiceAnimation;
		}

		public ImageView getVoiceStatus() {
			if (mVoiceStatus == null) {
				mVoiceStatus = (ImageView) getBaseView().findViewById(
						R.id.chatting_state_iv);
			}
			return mVoiceStatus;
		}

		public TextView getVoicePlay() {
			if (mVoicePlay == null) {
				mVoicePlay = (TextView) getBaseView().findViewById(
						R.id.chatting_voice_play_anim_tv);
			}
			return mVoicePlay;
		}

		public TextView getChattingContent() {
			if (chatImage == null) {
				chatImage = (TextView) getBaseView().findViewById(
						R.id.chatting_content_itv);
			}
			return chatImage;
		}

		public CCPMaskLayout getMaskLayout() {
			if (maskLayout == null) {
				maskLayout = (CCPMaskLayout) getBaseView().findViewById(
						R.id.chatting_avatar_mask);
			}
			return maskLayout;
		}

	}
}
