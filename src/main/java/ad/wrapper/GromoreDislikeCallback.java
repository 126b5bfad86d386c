/*
 * Reports a selected dislike option on the mediated feed ad as a close on its NativeAdWrapper;
 * cancelling or showing the dialog does nothing.
 */
package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public final class GromoreDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    public final NativeAdWrapper feedAd;
    @Override
    public void onSelected(int i, String s, boolean b) {
        AdLogger.appendAndLog(new StringBuilder("gromore "), feedAd.adPos, " close", "ad_log");
        feedAd.notifyClose();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onShow() {
    }

    public GromoreDislikeCallback(NativeAdWrapper feedAd) {
        this.feedAd = feedAd;
    }
}
