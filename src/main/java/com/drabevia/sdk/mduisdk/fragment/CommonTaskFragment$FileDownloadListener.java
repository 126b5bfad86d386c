package com.drabevia.sdk.mduisdk.fragment;

import com.tencent.smtt.sdk.DownloadListener;

public final class CommonTaskFragment$FileDownloadListener implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }
}
