package com.rentarix.icall.ui.im.holder;

import android.view.View;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.model.BaseHolder;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.ui.base.CCPAnimImageView;
import com.rentarix.icall.ui.im.ChattingListAdapter;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.ViewHolderTag;
import com.rentarix.icall.utils.TextUtil;

import java.io.File;

/**
 * Views of a voice message row, both directions.
 */
public class VoiceRowViewHolder extends BaseHolder {

	/** the bubble; a tap plays the message */
	public View voicePlayContent;
	/** shown while the voice file is not on the device yet */
	public CCPAnimImageView voiceLoading;
	/** shown while the message plays */
	public CCPAnimImageView voiceAnim;
	/** length of the recording */
	public TextView voiceLength;
	/** outgoing: sending indicator */
	public View voiceSending;
	/** outgoing: sent mark */
	public View statusTick;
	/** incoming: note under the bubble */
	public View appmsgComment;

	public VoiceRowViewHolder(int type) {
		super(type);
	}

	public VoiceRowViewHolder initBaseHolder(View baseView, boolean receive) {
		initBaseViews(baseView);
		voicePlayContent = baseView.findViewById(R.id.chatting_voice_play_content);
		voiceLoading = (CCPAnimImageView) baseView.findViewById(R.id.chatting_voice_loading);
		voiceAnim = (CCPAnimImageView) baseView.findViewById(R.id.chatting_voice_anim);
		voiceLength = (TextView) baseView.findViewById(R.id.chatting_voice_play_anim_tv);
		voiceSending = baseView.findViewById(R.id.chatting_voice_sending_pb);
		statusTick = baseView.findViewById(R.id.chatting_status_tick);
		appmsgComment = baseView.findViewById(R.id.chatting_appmsg_comment_tv);
		return this;
	}

	/**
	 * Length, playing and loading state of the message at position; a tap on the bubble plays it
	 * (tag type 2), a long press opens the row menu.
	 */
	public static void initVoiceRow(VoiceRowViewHolder holder, IMessageDetail detail, int position,
			ChattingUI ui, boolean receive) {
		ChattingListAdapter adapter = ui.getAdapterForce(false);
		String path = detail.getFileLocalPath();
		boolean present = path != null && new File(path).exists();
		int seconds = detail.getDuration();
		if (seconds <= 0 && present) {
			// a received message carries no length: it is read from the file
			seconds = TextUtil.calculateVoiceTime(path);
		}
		holder.voiceLength.setText(seconds > 0 ? seconds + "''" : "");
		boolean playing = adapter.mVoicePosition == position;
		holder.voiceAnim.setVisibility(playing ? View.VISIBLE : View.GONE);
		holder.voiceLoading.setVisibility(receive && !present ? View.VISIBLE : View.GONE);
		holder.voicePlayContent.setTag(ViewHolderTag.createTag(detail, 2, position));
		holder.voicePlayContent.setOnClickListener(present ? adapter.getOnClickListener() : null);
		holder.voicePlayContent.setOnLongClickListener(adapter.getOnLongClickListener());
		if (!receive && holder.statusTick != null) {
			holder.statusTick.setVisibility(detail.getSendStatus() == 1 ? View.VISIBLE : View.GONE);
		}
	}
}
