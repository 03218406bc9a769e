package com.rentarix.icall.consult.activity.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebViewClient;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.view.ProgressWebView;

/**
 * A screen that is one web page. Subclasses give the page in getUrl() and may add query
 * parameters in getParams_2(); started on its own, it shows the page of extra EXTRA_URL under the
 * title of extra EXTRA_TITLE. A url without a scheme is taken relative to the web server setting.
 * Unlike AbstractActivity it opens without a login (service terms are read before registering).
 */
public class AbstractWeb extends ActionBarActivity {

	public static final String EXTRA_URL = "AbstractWeb.url";
	public static final String EXTRA_TITLE = "AbstractWeb.title";

	protected ProgressWebView mWebView;

	protected ActionBar mActionBar;

	protected String getUrl() {
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (url != null && !url.contains("://")) {
			url = CASApplication.getInstance().getWebServer() + url;
		}
		return url;
	}

	/**
	 * Query parameters ("a=1&b=2") added to the page's url; none by default.
	 */
	protected String getParams_2() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new ProgressWebView(this);
		setContentView(mWebView);
		mActionBar = getSupportActionBar();
		bindView();
	}

	protected void setActionbar(int title, boolean up, boolean home) {
		setActionbar(getString(title), up, home);
	}

	protected void setActionbar(String title, boolean up, boolean home) {
		if (mActionBar != null) {
			mActionBar.setTitle(title);
			mActionBar.setDisplayHomeAsUpEnabled(up);
			mActionBar.setDisplayShowHomeEnabled(home);
		}
	}

	protected void bindView() {
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		if (title != null) {
			setActionbar(title, true, false);
		} else if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// links open in this screen, not in a browser
		mWebView.setWebViewClient(new WebViewClient());
		String url = getUrl();
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		String params = getParams_2();
		if (!TextUtils.isEmpty(params)) {
			url += (url.contains("?") ? "&" : "?") + params;
		}
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
