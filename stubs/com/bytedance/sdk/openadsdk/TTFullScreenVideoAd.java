// Stand-in for a TT (CSJ) full-screen video ad: valid for an hour after load; show reports the
// show to its listener.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTFullScreenVideoAd extends TTAd {
    public long expirationTimestamp = System.currentTimeMillis() + 60 * 60 * 1000L;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
