// Stand-in for a KS splash ad: its view is a plain block that reports its show when attached.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public final class KsSplashScreenAd extends KsAd {
    KsSplashScreenAd() {
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = KsAdSDK.placeholder(context);
        KsAdSDK.onFirstAttach(view, () -> {
            shown = true;
            listener.onAdShowStart();
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdShowStart();

        void onAdClicked();

        void onSkippedAd();

        void onAdShowEnd();

        void onAdShowError(int code, String msg);
    }
}
