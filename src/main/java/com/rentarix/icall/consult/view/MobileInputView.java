/*
 * Compound input row that inflates a layout holding a text field and a delete icon and keeps the
 * two in step. Tapping the icon empties the field, and a text watcher shows the icon only while
 * the field holds text. Callers reach the field through getMobileInputView to read or preset its
 * content.
 */
package com.rentarix.icall.consult.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentarix.icall.R;

/**
 * 电话输入框view
 * 
 */
public class MobileInputView extends LinearLayout {

	private EditText mMobileInput;
	private ImageView mDel;
	private Context mContext;

	public MobileInputView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public MobileInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MobileInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Each of the three constructors runs this after super, so mContext is already set. The layout
	 * must contain mobile_input and mobile_del, or the casts and listener calls below fail.
	 */
	private void init() {
		View.inflate(mContext, R.layout.view_mobile_input, this);
		mMobileInput = (EditText) findViewById(R.id.mobile_input);
		mDel = (ImageView) findViewById(R.id.mobile_del);
		mDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMobileInput != null) {
					// Clearing the text also fires afterTextChanged, which then hides the icon.
					mMobileInput.setText("");
				}
			}
		});
		mMobileInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mMobileInput != null
						&& mMobileInput.getText().toString().length() > 0) {
					mDel.setVisibility(View.VISIBLE);

				} else {
					// INVISIBLE rather than GONE keeps the icon's space, so the field does not
					// shift as text comes and goes. Until the first edit, the icon keeps the
					// visibility set in the layout.
					mDel.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 获取输入框
	 */
	public EditText getMobileInputView() {
		return mMobileInput;
	}

}
