package com.rentarix.icall.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View holder of a chatting row: the row type and the views every row has (avatar, sender
 * name, send state, upload progress). Subclasses find these views in their initBaseHolder and
 * set them here; a row without one of them leaves it null.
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

	public View getBaseView() {
		return baseView;
	}

	public void setBaseView(View baseView) {
		this.baseView = baseView;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ImageView getChattingAvatar() {
		return chattingAvatar;
	}

	public void setChattingAvatar(ImageView chattingAvatar) {
		this.chattingAvatar = chattingAvatar;
	}

	public TextView getChattingUser() {
		return chattingUser;
	}

	public void setChattingUser(TextView chattingUser) {
		this.chattingUser = chattingUser;
	}

	public ImageView getUploadState() {
		return uploadState;
	}

	public void setUploadState(ImageView uploadState) {
		this.uploadState = uploadState;
	}

	public ProgressBar getUploadProgressBar() {
		return uploadProgressBar;
	}

	public void setUploadProgressBar(ProgressBar uploadProgressBar) {
		this.uploadProgressBar = uploadProgressBar;
	}
}
