// Stand-in for a KS interstitial ad: show reports the show and play start to its listener.
package com.kwad.sdk.api;

import android.app.Activity;

final class StandInInterstitialAd extends KsAd implements KsInterstitialAd {
    private AdInteractionListener listener;

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoPlayStart();
        }
    }
}
