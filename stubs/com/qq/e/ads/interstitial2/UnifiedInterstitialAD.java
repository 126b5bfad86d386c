// Stand-in for the GDT ad SDK's interstitial: a load answers with the ad ready to show; a show
// renders and exposes it. Shown ads are no longer valid.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.GdtAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public final class UnifiedInterstitialAD extends GdtAd {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;
    /** Whether the last load asked for the full-screen form. */
    public boolean fullScreen;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean fullScreen) {
        this.fullScreen = fullScreen;
        AdError.post(() -> {
            AdError error = AdError.checkPosId(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    /** Throws IllegalStateException when the ad is not loaded or already shown. */
    public void show(Activity activity) {
        if (!isValid()) {
            throw new IllegalStateException("ad is not ready");
        }
        present();
    }

    public void showFullScreenAD(Activity activity) {
        if (isValid()) {
            present();
        }
    }

    private void present() {
        shown = true;
        listener.onRenderSuccess();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        destroyed = true;
    }
}
