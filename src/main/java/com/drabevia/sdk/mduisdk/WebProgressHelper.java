package com.drabevia.sdk.mduisdk;

import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Prepares a task page's web view (the pages need JavaScript and DOM storage) and shows its load
 * progress in a bar, hidden at 100.
 */
public class WebProgressHelper {

    public void bind(final WebView webView, final ProgressBar progressBar) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (progressBar == null) {
            return;
        }
        progressBar.setMax(100);
        // the page sets its own chrome client after binding: wrap that one once the view is attached
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.setWebChromeClient(new ProgressClient(webView.getWebChromeClient(), progressBar));
            }
        });
    }

    private static final class ProgressClient extends WebChromeClient {
        private final WebChromeClient page;
        private final ProgressBar progressBar;

        ProgressClient(WebChromeClient page, ProgressBar progressBar) {
            this.page = page;
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (page != null) {
                page.onProgressChanged(view, progress);
            }
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (page != null) {
                page.onReceivedTitle(view, title);
            }
        }
    }
}
