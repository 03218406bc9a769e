/*
 * WebView that draws a thin horizontal progress bar across its top while a page loads. A
 * WebChromeClient updates the bar, scrolling moves it so it stays at the visible top, and the back
 * key walks page history while isGoback is true.
 */
package com.rentarix.icall.consult.view;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 *
 * 带进度条的webview，清除缓存使用webview.clearCache();
 */
public class ProgressWebView extends WebView {
    private ProgressBar mProgressbar;
    public boolean isGoback = true;

    public ProgressWebView(Context context) {
        super(context);

        mProgressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params: full width, 10 px high, placed at x 0, y 0.
        mProgressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10, 0, 0));

        addView(mProgressbar);
        setWebChromeClient(new WebChromeClient());
    }

    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the key, so the default back
        // handling is skipped while history remains.
        if ((isGoback) && (paramInt == 4) && (canGoBack())) {
            goBack();
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mProgressbar != null) {
            LayoutParams lp = (LayoutParams) mProgressbar.getLayoutParams();
            // Moving the bar to the new scroll offset keeps it pinned to the visible top-left
            // corner.
            lp.x = l;
            lp.y = t;
            mProgressbar.setLayoutParams(lp);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value reshows it and sets its progress.
            if (newProgress == 100) {
                mProgressbar.setVisibility(GONE);
            } else {
                if (mProgressbar.getVisibility() == GONE)
                    mProgressbar.setVisibility(VISIBLE);
                mProgressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
