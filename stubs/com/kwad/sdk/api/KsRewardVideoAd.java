// Stand-in for a KS reward video ad: show starts play and reports it to the listener.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsRewardVideoAd extends KsAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        if (listener != null) {
            listener.onVideoPlayStart();
        }
    }

    public interface RewardAdInteractionListener {
        void onVideoPlayStart();

        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onRewardVerify();
    }
}
