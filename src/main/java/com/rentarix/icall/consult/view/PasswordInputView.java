/*
 * Password row that works the same way as the mobile row. It inflates a field and a delete icon,
 * clears the field when the icon is tapped, and shows the icon only while the field has text.
 * Callers reach the field through getPwdInputView.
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
 *  密码输入框view
 *
 */
public class PasswordInputView extends LinearLayout {
	
	private EditText mMobileInput;
	private ImageView mDel;
	private Context mContext;

	public PasswordInputView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PasswordInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Runs from every constructor after mContext is set. The layout view_pwd_input must supply
	 * pwd_input and pwd_del, or the casts and listener setup below fail.
	 */
	private void init(){
		View.inflate(mContext, R.layout.view_pwd_input, this);
		mMobileInput = (EditText)findViewById(R.id.pwd_input);
		mDel = (ImageView)findViewById(R.id.pwd_del);
		mDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMobileInput != null){
					// Setting empty text triggers afterTextChanged, so the icon hides itself right
					// after a clear.
					mMobileInput.setText("");
				}
			}
		});
		mMobileInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mMobileInput != null && mMobileInput.getText().toString().length() > 0){
					mDel.setVisibility(View.VISIBLE);
					
				}else{
					// INVISIBLE keeps the icon's width reserved, so the text area does not resize
					// while typing. Before any edit, the icon's visibility is whatever the layout
					// declares.
					mDel.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * 获取输入框
	 */
	public EditText getPwdInputView() {
		return mMobileInput;
	}
	
}
