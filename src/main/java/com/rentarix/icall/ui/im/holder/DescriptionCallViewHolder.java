package com.rentarix.icall.ui.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.model.BaseHolder;

/**
 * Views of a call summary row: duration, coins, grade stars and description.
 */
public class DescriptionCallViewHolder extends BaseHolder {

	private ImageView mAvatar;
	private TextView mUser;
	private ImageView mState;
	private ProgressBar mProgress;

	public TextView tv_duration;
	public TextView tv_coin;
	public ImageView iv_grade;
	public TextView tv_description;

	public DescriptionCallViewHolder(int type) {
		super(type);
	}

	public DescriptionCallViewHolder initBaseHolder(View baseView, boolean receive) {
		mAvatar = (ImageView) baseView.findViewById(R.id.chatting_avatar_iv);
		mUser = (TextView) baseView.findViewById(R.id.chatting_user_tv);
		mState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
		mProgress = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
		tv_duration = (TextView) baseView.findViewById(R.id.call_duration_tv);
		tv_coin = (TextView) baseView.findViewById(R.id.call_coin_tv);
		iv_grade = (ImageView) baseView.findViewById(R.id.call_grade_iv);
		tv_description = (TextView) baseView.findViewById(R.id.call_description_tv);
		return this;
	}

	@Override
	public ImageView getChattingAvatar() {
		return mAvatar;
	}

	@Override
	public TextView getChattingUser() {
		return mUser;
	}

	@Override
	public ImageView getUploadState() {
		return mState;
	}

	@Override
	public ProgressBar getUploadProgressBar() {
		return mProgress;
	}
}
