// Stand-in for a TT (CSJ) splash ad: a plain view that reports its show when attached.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public final class CSJSplashAd extends TTAd {
    private final View view;
    private SplashAdListener listener;

    CSJSplashAd(View view) {
        this.view = view;
        onFirstAttach(view, () -> {
            if (listener != null) {
                listener.onSplashAdShow(this);
            }
        });
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
