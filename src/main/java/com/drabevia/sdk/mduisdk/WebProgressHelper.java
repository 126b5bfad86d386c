package com.drabevia.sdk.mduisdk;

import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Prepares a task page's web view (the pages need JavaScript and DOM storage) and shows its load
 * progress in a bar, hidden at 100. The progress is read from the view, so the clients that the
 * page sets after binding stay free.
 */
public class WebProgressHelper {
    private static final long POLL_MS = 100L;

    public void bind(final WebView webView, final ProgressBar progressBar) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (progressBar == null) {
            return;
        }
        progressBar.setMax(100);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                if (webView.getView() == null) {
                    return;
                }
                int progress = webView.getProgress();
                progressBar.setProgress(progress);
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.postDelayed(this, POLL_MS);
            }
        });
    }
}
