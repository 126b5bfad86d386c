/*
 * Reports a selected dislike option on a TT express ad as a close on its NativeAdWrapper;
 * cancelling or showing the dislike dialog does nothing.
 */
package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public final class TtDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    public final NativeAdWrapper feedAd;
    @Override
    public void onSelected(int i, String s, boolean b) {
        AdLogger.appendAndLog(new StringBuilder("tt "), feedAd.adPos, " close", "ad_log");
        feedAd.notifyClose();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onShow() {
    }

    public TtDislikeCallback(NativeAdWrapper feedAd) {
        this.feedAd = feedAd;
    }
}
