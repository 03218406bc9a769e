/*
 * Shows a QR code for the user passed in the Intent, with the user's photo shown beside it and
 * also placed at the code's centre. The user's identity decides both the layout and what the code
 * encodes. For a patient, the code encodes the VoIP id and is built inside the photo-download
 * callback. For a doctor, the GetWeiXinCode task fetches a URL from the web server and encodes
 * that instead. The progress dialog opened in onCreate is closed on each path, and mHandler is
 * shared state: onDestroy nulls it so a late task result is dropped.
 */
package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.IImageDown;
import com.rentarix.icall.consult.util.ConsultImageUtil;
import com.rentarix.icall.consult.util.QRCodeUtil;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.utils.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QRCodeActivity extends Activity{

	public static final String TAGINTENT = "mConsultData";						// 传递用户数据的 Intent 标识.
	
	private TextView qrcode_name;												// 姓名.
	private TextView qrcode_name2;
	private TextView qrcode_hospital;											// 医院.
	private ImageView qrcode_center;											// 二维码图片.
	private ImageView qrcode_head;												// 头像.
	private CustomProgressDialog mProgressDislog;								// 生成二维码的过程.
	private User mCurUser;														// 用户.
	private String mPhoto;
	private Bitmap mBitmap;
	private Bitmap headBitmap;
	
	/**
	 * Receives messages only from GetWeiXinCode.onPostExecute: what 0 closes the progress dialog,
	 * and what 1 reports that the code could not be generated and closes the screen.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mProgressDislog.dismiss();
				break;
			case 1:
				ToastUtil.showMessage("二维码图片生成失败");
				finish();
				break;

			default:
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		
		if (getIntent() != null) {
			// The user comes from the TAGINTENT extra; if it is absent, the else branch below
			// closes the screen at once.
			mCurUser = (User) getIntent().getSerializableExtra(TAGINTENT);
		}
		
		// Shown before the user check so that every branch has a dialog to dismiss: the patient
		// path closes it in its runnable, the doctor path through handler message 0, and the
		// null-user path directly.
		mProgressDislog = CustomProgressDialog.createDialog(this, true);
		mProgressDislog.show();
		
		if (mCurUser != null) {
			
			mPhoto = mCurUser.getPhoto();
			
			qrcode_name = (TextView) findViewById(R.id.qrcode_name);
			qrcode_name2 = (TextView) findViewById(R.id.qrcode_name2);
			qrcode_hospital = (TextView) findViewById(R.id.qrcode_hospital);
			qrcode_center = (ImageView) findViewById(R.id.qrcode_center);
			qrcode_head = (ImageView) findViewById(R.id.qrcode_head);
			// A patient gets a single name line and the default patient head; a doctor gets name
			// plus hospital; any other identity keeps the layout's own visibility.
			if (mCurUser.getIdentity() == User.IDENTITY_PATIENT) {
				qrcode_name.setVisibility(View.GONE);
				qrcode_hospital.setVisibility(View.GONE);
				qrcode_name2.setVisibility(View.VISIBLE);
				qrcode_name2.setText(mCurUser.getUserName());
				qrcode_head.setImageResource(R.drawable.patient_man);
				
			}else if(mCurUser.getIdentity() == User.IDENTITY_DOCTOR){
				qrcode_name.setVisibility(View.VISIBLE);
				qrcode_hospital.setVisibility(View.VISIBLE);
				qrcode_name2.setVisibility(View.GONE);
				qrcode_name.setText(mCurUser.getUserName());
				qrcode_hospital.setText(mCurUser.getHospital());
				
			}
			// The photo download drives QR generation; the callback receives the bitmap, or null
			// when there is no photo.
			ConsultImageUtil.downLoad(mPhoto, new IImageDown() {
				@Override
				public void onDownload(String url, final Bitmap img) {
					headBitmap = img;
					if (mCurUser.getIdentity() == User.IDENTITY_PATIENT) {
						// 以头像为中心图标生成二维码
						QRCodeUtil mQrCodeUtil = new QRCodeUtil();
						// A patient's code encodes the VoIP id directly, with the downloaded head
						// as the centre icon.
						mBitmap = mQrCodeUtil.getQrcode(mCurUser.getVoipId(), headBitmap, true);
						// View updates are posted with runOnUiThread so they run on the main
						// thread whichever thread delivers the callback.
						QRCodeActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mProgressDislog.dismiss();
								// With no photo, the patient falls back to the consult_masses
								// drawable.
								if (img == null) {
									qrcode_head.setImageResource(R.drawable.consult_masses);
								}else {
									qrcode_head.setImageBitmap(img);
								}
								qrcode_center.setImageBitmap(mBitmap);
							}
						});
					}else {
						QRCodeActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (img == null) {
									qrcode_head.setImageResource(R.drawable.consult_doctor);
								}else {
									qrcode_head.setImageBitmap(img);
								}
								
								// Started from the UI runnable, so the AsyncTask is always
								// launched on the main thread.
								new GetWeiXinCode().execute();
							}
						});
					}
				}
			});
		}else {
			mProgressDislog.dismiss();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null handler marks the screen as destroyed; GetWeiXinCode checks it before parsing and
		// again before posting.
		mHandler = null;
	}

	// 获取微信生成的二维码.
	class GetWeiXinCode extends AsyncTask<String, Integer, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			
			// With no downloaded photo, the doctor drawable is used as the centre icon of the
			// code.
			if (headBitmap == null) {
				headBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.consult_doctor); 
			}
			
			QRCodeUtil mQrCodeUtil = new QRCodeUtil();
			
			DefaultHttpClient httpsClient = new DefaultHttpClient();
			try {
				// Request URL = web server base + "icallpm/message/icall/qrcode/" + VoIP id; the
				// JSON reply is expected to carry the text to encode under "url".
				HttpGet httpget = new HttpGet(CASApplication.getInstance().getWebServer() + "icallpm/message/icall/qrcode/" + mCurUser.getVoipId());
				httpget.setHeader("Accept", "application/json");
				httpget.setHeader("Content-Type", "application/json;charset=utf-8");
				HttpResponse response = httpsClient.execute(httpget);
				
				response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				String tmp = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(tmp);
				if (jsonObject != null && mHandler != null) {
					String result = jsonObject.optString("url");
					// A missing or empty "url" falls through to return null, which onPostExecute
					// treats as a failure.
					if(!TextUtils.isEmpty(result)){
						Bitmap bm = mQrCodeUtil.getQrcode(result, headBitmap, true);
						if (bm != null) {
							return bm;
						}
					}
				}
				
			} catch (Exception e) {
				// Any network or JSON error is printed and ends in a null result; the finally
				// block shuts the client down on every path.
				e.printStackTrace();
			} finally {
				httpsClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Message 0 always closes the dialog first; a null bitmap then sends message 1, which
			// toasts and finishes the screen. After onDestroy, nothing is done.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
				if (result != null) {
					qrcode_center.setImageBitmap(result);
				}else {
					mHandler.sendEmptyMessage(1);
				}
			}
			
		}
		
	}
	
	
	

}
