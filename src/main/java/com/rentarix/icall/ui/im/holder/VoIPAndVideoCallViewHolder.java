/*
 * Holds and fills the views of a call record chat row. initBaseHolder binds the icon and text from
 * the layout. The static initVoIPandVideoCallView then builds the text from the message's user
 * data through VoIPChattingHelper: the call kind, a space, then either the stored time or the
 * missed-call string.
 */
package com.rentarix.icall.ui.im.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.model.BaseHolder;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.ViewHolderTag;
import com.rentarix.icall.ui.im.utils.VoIPChattingHelper;

/**
 * Views of a call record row: what kind of call it was and how it ended.
 */
public class VoIPAndVideoCallViewHolder extends BaseHolder {

	public ImageView callIcon;
	public TextView callContent;

	public VoIPAndVideoCallViewHolder(int type) {
		super(type);
	}

	public VoIPAndVideoCallViewHolder initBaseHolder(View baseView, boolean receive) {
		initBaseViews(baseView);
		callIcon = (ImageView) baseView.findViewById(R.id.chatting_call_icon_iv);
		callContent = (TextView) baseView.findViewById(R.id.chatting_content_itv);
		return this;
	}

	/**
	 * "语音通话 02:15" for a call that was answered (time from the record), "视频通话 未接通"
	 * for one that was not.
	 */
	public static void initVoIPandVideoCallView(VoIPAndVideoCallViewHolder holder, IMessageDetail detail,
			boolean isVideo, int position, ChattingUI ui) {
		String userData = detail.getUserData();
		StringBuilder text = new StringBuilder(ui.getString(isVideo ? R.string.voip_call_video : R.string.voip_call_voice));
		text.append(' ');
		// Any status other than the success constant takes the missed branch.
		if (VoIPChattingHelper.VOIP_STATUS_SUCCESS.equals(VoIPChattingHelper.getVoIPStatus(userData))) {
			String time = VoIPChattingHelper.getTime(userData);
			// An empty time leaves just the kind followed by a trailing space.
			text.append(TextUtils.isEmpty(time) ? "" : time);
		} else {
			text.append(ui.getString(R.string.voip_call_missed));
		}
		holder.callContent.setText(text);
		holder.callIcon.setImageResource(R.drawable.icon_call_small);
		// Type 0 is none of the tap kinds; only a long-press listener is attached, and it reads
		// this tag for the message and position.
		holder.callContent.setTag(ViewHolderTag.createTag(detail, 0, position));
		holder.callContent.setOnLongClickListener(ui.getAdapterForce(false).getOnLongClickListener());
	}
}
