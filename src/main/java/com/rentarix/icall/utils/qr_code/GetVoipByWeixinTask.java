/*
 * Runs a background HTTP lookup that turns a scanned code string into a VoIP id. doInBackground
 * posts the first parameter as a JSON body to the queryUser path under the application's web
 * server, parses the reply and reads "voipId". onPostExecute then hands that result, possibly null
 * or empty, back to the QrCodeIntent that created the task.
 */
package com.rentarix.icall.utils.qr_code;

import android.os.AsyncTask;

import com.rentarix.icall.CASApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetVoipByWeixinTask extends AsyncTask<String, Void, String>{
	private QrCodeIntent mQrCodeIntent;
	private GetVoipByWeixinTask(QrCodeIntent qrCodeIntent){
		this.mQrCodeIntent = qrCodeIntent;
	}
	/**
	 * Builds a new task on every call, so each scan gets its own task and each task can execute
	 * only once.
	 */
	public final static GetVoipByWeixinTask getInstances(QrCodeIntent qrCodeIntent){
		return new GetVoipByWeixinTask(qrCodeIntent);
	}
	@Override
	protected String doInBackground(String... params) {
		String mVoip = null;
		// With no parameters no request is made and the result is null.
		if(params.length==0) return mVoip;
		HttpPost post = null;
		HttpResponse response = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			post = new HttpPost(
					CASApplication.getInstance().getWebServer() + "icallserver/message/icall/queryUser");
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			// Only params[0] is sent, unchanged, as the request body.
			StringEntity entity = new StringEntity(params[0]);
			post.setEntity(entity);
			response = httpclient.execute(post);
			int status_code = response.getStatusLine().getStatusCode();
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			JSONObject jObject = new JSONObject(result);
			if(jObject!=null){
				// optString returns an empty string when "voipId" is absent, so callers can get ""
				// instead of null.
				mVoip = jObject.optString("voipId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, releasing this task's client connections.
			httpclient.getConnectionManager().shutdown();
		}
		return mVoip;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread and forwards null as well, which requestWindow treats as empty.
		mQrCodeIntent.sendCodeResultMessage(result);
	}

}
