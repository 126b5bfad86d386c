package com.drabevia.sdk.mduisdk.fragment;

import com.tencent.smtt.sdk.WebView;

public final class CommonTaskFragment$H5ActionRunnable implements Runnable {
    public final WebView webView;
    public final String script;

    @Override
    public final void run() {
        this.webView.evaluateJavascript("javascript:" + this.script, null);
    }

    public CommonTaskFragment$H5ActionRunnable(WebView webView, String script) {
        super();
        this.webView = webView;
        this.script = script;
    }
}
