package com.rentarix.icall.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentarix.icall.R;

/**
 * View holder of a chatting row: the row type and the views every row has (avatar, sender
 * name, send state, upload progress). Subclasses find these views with initBaseViews; a row
 * without one of them leaves it null.
 */
public class BaseHolder {

	protected View baseView;
	protected int type;
	protected ImageView chattingAvatar;
	protected TextView chattingUser;
	protected ImageView uploadState;
	protected ProgressBar uploadProgressBar;

	public BaseHolder(int type) {
		this.type = type;
	}

	public BaseHolder(View baseView) {
		this.baseView = baseView;
	}

	/** Finds the views every row has in the row's view. */
	protected void initBaseViews(View v) {
		chattingAvatar = (ImageView) v.findViewById(R.id.chatting_avatar_iv);
		chattingUser = (TextView) v.findViewById(R.id.chatting_user_tv);
		uploadState = (ImageView) v.findViewById(R.id.chatting_state_iv);
		uploadProgressBar = (ProgressBar) v.findViewById(R.id.uploading_pb);
	}

	public View getBaseView() {
		return baseView;
	}

	public int getType() {
		return type;
	}

	public ImageView getChattingAvatar() {
		return chattingAvatar;
	}

	public TextView getChattingUser() {
		return chattingUser;
	}

	public ImageView getUploadState() {
		return uploadState;
	}

	public ProgressBar getUploadProgressBar() {
		return uploadProgressBar;
	}
}
