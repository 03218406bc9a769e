package com.rentarix.icall.ui.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rentarix.icall.R;

/**
 * Bar that replaces the chat footer in multi-select mode; its buttons act on the chosen messages.
 */
public class ChattingFooterMoreBtnBar extends LinearLayout {

	/** the delete button */
	public static final int MORE_BTN_DELETE = 1;

	private View mDeleteBtn;

	public ChattingFooterMoreBtnBar(Context context) {
		this(context, null);
	}

	public ChattingFooterMoreBtnBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chatting_footer_more_btn, this, true);
		mDeleteBtn = findViewById(R.id.chatting_more_delete_btn);
	}

	public void setChattingFooterMoreListener(int button, View.OnClickListener l) {
		if (button == MORE_BTN_DELETE) {
			mDeleteBtn.setOnClickListener(l);
		}
	}

	/** the buttons work only while something is chosen */
	public void setChattingFooterMoreEnabled(int choiceSize) {
		mDeleteBtn.setEnabled(choiceSize > 0);
	}
}
