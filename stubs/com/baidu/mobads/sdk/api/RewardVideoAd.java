// Stand-in for the Baidu ad SDK's reward video: load answers the listener; show reports the show.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public final class RewardVideoAd extends BaiduAd {
    private final String adPlaceId;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        MAIN.post(() -> {
            if (!usable(adPlaceId)) {
                listener.onAdFailed("adPlaceId is empty");
                return;
            }
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    /**
     * Only calls onAdShow in this stub, whereas the Baidu SDK's show plays the loaded video.
     */
    public void show() {
        listener.onAdShow();
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verified);

        void onAdLoaded();
    }
}
