package com.drabevia.sdk.mduisdk;

import java.net.URL;

import logging.Logger;

/** Takes a loader-mode result back to its page: records the page host that the timed tasks compare with. */
public class LoadCallback {
    private final AsoWebViewActivity activity;

    public LoadCallback(AsoWebViewActivity activity) {
        this.activity = activity;
    }

    public void onResult(String url, boolean loaded) {
        Logger.info("LoadCallback", "loaded:" + loaded + " url:" + url);
        if (!loaded) {
            return;
        }
        try {
            activity.currentHost = new URL(url).getHost();
        } catch (Exception e) {
            Logger.error("LoadCallback", e);
        }
    }
}
