package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.drabevia.sdk.mduisdk.fragment.CommonTaskFragment.H5ActionRunnable;
import com.tencent.smtt.sdk.WebView;

import logging.Logger;

/** Base of the SDK's web pages: holds the page's web view and sends scripts to it. */
public class BaseActivity extends Activity {
    public WebView mWebView;

    /** Runs a script in the page on the UI thread; the bridge calls this from its own thread. */
    public void runScript(WebView webView, String script) {
        if (webView != null && !TextUtils.isEmpty(script)) {
            try {
                runOnUiThread(new H5ActionRunnable(webView, script));
            } catch (Exception e) {
                Logger.info("BaseActivity", "runScript Exception:" + e.getMessage());
            }
        }
    }

    public void bindProgress(WebView webView, ProgressBar progressBar) {
        new WebProgressHelper().bind(webView, progressBar);
    }
}
