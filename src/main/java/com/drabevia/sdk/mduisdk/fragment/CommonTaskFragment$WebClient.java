package com.drabevia.sdk.mduisdk.fragment;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public final class CommonTaskFragment$WebClient extends WebViewClient {
    private final CommonTaskFragment fragment;

    public CommonTaskFragment$WebClient(CommonTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.loadedHost = Uri.parse(url).getHost();
    }

    // the guide dialog of a download page (type "1") shows once that page has loaded, as in AsoWebViewActivity
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (fragment.packageName != null && "1".equals(fragment.downloadType) && fragment.guideDialog != null) {
            fragment.guideDialog.show();
            fragment.guideDialog = null;
        }
    }
}
