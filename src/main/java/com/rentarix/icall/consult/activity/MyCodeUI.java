/*
 * Shows a user's QR card: avatar, name, hospital, department, gender icon and a QR code image.
 * initView picks the user and calls initMycode. initMycode loads the avatar, then either encodes
 * the user id locally or starts GetWeiXinCode to fetch a URL to encode. The tasks update views
 * only in onPostExecute, on the UI thread, and show either the panel or the loading text depending
 * on whether there is something to encode. mHeadIcon is shared state: DownLoadHeadTask writes it
 * and GetWeiXinCode passes it to the QR generator.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.util.BitmapUtil;
import com.rentarix.icall.sickcase.net.DownLoadManager;
import com.rentarix.zxingbar_lib.encoding.GenerateQrCode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyCodeUI extends BaseActivity {
    
    private User        mUserInfo;
    /**
     * Stays null unless DownLoadHeadTask has run; in that case GetWeiXinCode passes null as
     * generateImage's second argument.
     */
    private Bitmap      mHeadIcon;

    private TextView    mLoading;
    private LinearLayout mMyCodePanel;
    private ImageView   mIcon;
    private ImageView   mGender;
    private ImageView   mQrcode;
    private ImageView   mQrcodeBg;
    private TextView    mName;
    private TextView    mHospital;
    private TextView    mDepart;

    @Override
    protected int getLayoutID() {
        return R.layout.my_qr_code_ui;
    }

    @Override
    protected void initView() {
        mMyCodePanel = (LinearLayout)findViewById(R.id.my_code_panel);
        mLoading = (TextView)findViewById(R.id.my_code_empty);
        mIcon = (ImageView)findViewById(R.id.my_code_icon);
        mGender = (ImageView)findViewById(R.id.my_code_gender);
        mQrcode = (ImageView)findViewById(R.id.my_code_qrcode);
        mQrcodeBg = (ImageView)findViewById(R.id.my_code_bg);
        mName = (TextView)findViewById(R.id.my_code_name);
        mHospital = (TextView)findViewById(R.id.my_code_hospital);
        mDepart = (TextView)findViewById(R.id.my_code_depart);
        
        setActionbarShow(true);
        setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActionbarMenuViewVisible(false);
        setActionbarTitle(R.string.two_dimensional_code_txt);
        Intent intent =  getIntent();
        // A User serialised under "extra_data" takes precedence, and without it the user held by
        // CASApplication is shown. With neither, the screen closes before any view is filled.
        if (intent.hasExtra("extra_data")){
            mUserInfo = (User) intent.getSerializableExtra("extra_data");
        }
        if (mUserInfo == null){
            mUserInfo = CASApplication.getInstance().getUserInfo();
        }
        if (mUserInfo == null){
            finish();
        } else {
            initMycode();
        }
    }
    
    private void onUpdateUI(){
        mName.setText(mUserInfo.getUserName());
        mHospital.setText(mUserInfo.getHospital());
        mDepart.setText(mUserInfo.getDepartment());
        int flag = mUserInfo.getSex();
        // Sex 0 shows the male icon; any other value shows the female one.
        if (flag == 0){
            mGender.setImageResource(R.drawable.male);
        } else {
            mGender.setImageResource(R.drawable.female);
        }
    }

    private void initMycode() {
        // The panel is shown before a code exists, so on the remote path it appears without a QR
        // image until GetWeiXinCode finishes.
        mLoading.setVisibility(View.GONE);
        mMyCodePanel.setVisibility(View.VISIBLE);
        DownLoadManager.excute().downAvatar(mUserInfo.getPhoto(), mIcon,
                R.drawable.default_head);
        
        // Identity 0 encodes the user id itself with no network call; any other identity waits for
        // the server's URL.
        if (mUserInfo.getIdentity() == 0){
            String code = mUserInfo.getUserId();
            mQrcode.setImageBitmap(GenerateQrCode.generateImage(
                    code, null, null));
            onUpdateUI();
        } else {
            new GetWeiXinCode().execute();
        }
    }
    
    class GetWeiXinCode extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Starting from the user id means that any exception in the request or the JSON
            // parsing leaves the id as the result, and the id is then encoded instead of a URL.
            String result = mUserInfo.getUserId();
            DefaultHttpClient httpsClient = new DefaultHttpClient();
            try {
                // The request URL joins the server setting, the fixed qrcode path and the user id;
                // for example, id 42 gives address + "icallserver/message/icall/qrcode/42".
                String addUrl = CASApplication.getInstance().getWebServer() + "icallserver/message/icall/qrcode/";
                String url = addUrl + result;
                HttpGet httpget = new HttpGet(url);
                httpget.setHeader("Accept", "application/json");
                httpget.setHeader("Content-Type", "application/json;charset=utf-8");
                HttpResponse response = httpsClient.execute(httpget);
                response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                String tmp = EntityUtils.toString(entity);
                JSONObject jsonObject = new JSONObject(tmp);
                if (jsonObject != null){
                    // optString returns an empty string when the reply has no "url" key, which
                    // sends onPostExecute to its empty branch.
                    result = jsonObject.optString("url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpsClient.getConnectionManager().shutdown();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            // An empty result hides the panel and shows the loading text instead of a blank code.
            if (!TextUtils.isEmpty(result)) {
                mLoading.setVisibility(View.GONE);
                mMyCodePanel.setVisibility(View.VISIBLE);
                mQrcode.setImageBitmap(GenerateQrCode.generateImage(
                        result, mHeadIcon, null));
                onUpdateUI();
            } else {
                mLoading.setVisibility(View.VISIBLE);
                mMyCodePanel.setVisibility(View.GONE);
            }
        };
    }
    
    /**
     * Downloads the photo URL into mHeadIcon with a 5-second connect timeout. Then, on the UI
     * thread, it falls back to default_head if nothing was decoded, passes the bitmap through
     * BitmapUtil.combineImages with white, shows it, and takes the same identity branch as
     * initMycode.
     */
    class DownLoadHeadTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... urls) {
            // With no photo URL nothing is fetched, and onPostExecute uses the default head.
            if (!TextUtils.isEmpty(mUserInfo.getPhoto())) {
                try {
                    URL adderss = new URL(mUserInfo.getPhoto());
                    HttpURLConnection conn = (HttpURLConnection) adderss.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    mHeadIcon = BitmapFactory.decodeStream(conn.getInputStream());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mLoading.setVisibility(View.GONE);
            mMyCodePanel.setVisibility(View.VISIBLE);
            Bitmap thumbnail = BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_head);
            if (mHeadIcon == null){
                mHeadIcon = thumbnail;
            }
            mHeadIcon = BitmapUtil.combineImages(
                    mHeadIcon, Color.WHITE);
            mIcon.setImageBitmap(mHeadIcon);
            // Repeats initMycode's choice; here an identity other than 0 fetches the URL with
            // mHeadIcon already set, so the QR generator receives the avatar.
            if (mUserInfo.getIdentity() == 0) {
                String code = mUserInfo.getUserId();
                mQrcode.setImageBitmap(GenerateQrCode.generateImage(code, null,
                        null));
                onUpdateUI();
            } else {
                new GetWeiXinCode().execute();
            }
        };
    }

}
