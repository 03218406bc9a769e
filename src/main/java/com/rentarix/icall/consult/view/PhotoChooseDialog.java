/*
 * Dialog with a title, a submit button and a cancel button, built entirely in the constructor.
 * Callers set the title and button text, then register an IPhotoChooseDialogCallback. Tapping
 * submit hands the button's current text to that callback, while cancel or a touch outside
 * dismisses the dialog.
 */
package com.rentarix.icall.consult.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rentarix.icall.R;

public class PhotoChooseDialog extends Dialog implements View.OnClickListener{
	
	private View mView;
	
	private Context mContext;
	
	private Activity mActivity;
	
	private WindowManager wm;
	
	private TextView doctorTitle;
	private Button doctorPhotoSubmit;	
	
	private IPhotoChooseDialogCallback mCallback;
	
	public interface IPhotoChooseDialogCallback {
		public void onDoctorPhotoSubmit(String string);	
	}
	
	public void setIPhotoChooseDialogCallback(IPhotoChooseDialogCallback callback) {
		this.mCallback = callback;
	}
	
	public PhotoChooseDialog(Context context, Activity activity) {
		// The theme argument is ignored by the two-argument constructor, which always applies
		// transparentFrameWindowStyle.
		this(context, 0);
		mContext = context;
		mActivity = activity;
	}

	public PhotoChooseDialog(Context context, int theme) {
		// initView runs here, so setLayoutResID is already called during construction.
		super(context, R.style.transparentFrameWindowStyle);
		initView();
	}
	
	public int setLayoutResID(){
		return R.layout.doctor_record_photo_choose_dialog;
	};
	
	private void initView(){
		wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mView = getLayoutInflater().inflate(setLayoutResID(), null);
		setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		doctorTitle = (TextView)findViewById(R.id.doctor_title);
		
		doctorPhotoSubmit = (Button)findViewById(R.id.doctor_photo_submit);
		doctorPhotoSubmit.setOnClickListener(this);

		findViewById(R.id.doctor_record_cancel).setOnClickListener(this);
		
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset is set to the full display height, and the width and height below
        // match the content view's params.
        wl.y = wm.getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes to the window.
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
	}
	
	public void setDoctorTitle(CharSequence text) {
		doctorTitle.setText(text);
	}
	
	public void setDoctorPhotoSubmitText(CharSequence text) {
		doctorPhotoSubmit.setText(text);
	}
	
	public void setDoctorPhotoSubmitColor(int id) {
		// The value goes straight to setTextColor, so it must be a color int, not a resource id.
		doctorPhotoSubmit.setTextColor(id);
	}
	
	public CharSequence getDoctorPhotoSubmit() {
		return doctorPhotoSubmit.getText();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_photo_submit:
			// The callback must be registered before submit is tapped, since mCallback is used
			// without a null check. Submit does not dismiss the dialog; only cancel or an outside
			// touch does.
			mCallback.onDoctorPhotoSubmit(getDoctorPhotoSubmit().toString());
			break;
		case R.id.doctor_record_cancel:
			dismiss();
			break;
		}
	}
}
