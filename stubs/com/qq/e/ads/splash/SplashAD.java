// Stand-in for the GDT ad SDK's splash: fetchAdOnly loads it (usable for 30 minutes); showAd puts
// a plain view into the container and reports the show.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.GdtAd;
import com.qq.e.comm.util.AdError;

public final class SplashAD extends GdtAd {
    public static final long VALID_MILLIS = 30 * 60 * 1000L;
    private final String posId;
    private final SplashADZoomOutListener listener;

    public SplashAD(Context context, String posId, SplashADZoomOutListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError.post(() -> {
            AdError error = AdError.checkPosId(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MILLIS);
        });
    }

    /**
     * This stub never calls onADTick or onADDismissed, unlike the GDT SDK, whose splash counts
     * down and then closes.
     */
    public void showAd(ViewGroup container) {
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.rgb(76, 175, 80));
        container.removeAllViews();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onADPresent();
        listener.onADExposure();
    }
}
