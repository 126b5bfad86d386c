// Stand-in for the Baidu ad SDK's splash: load answers the load listener; show puts a plain view
// into the container and reports the show to the listener set for it.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public final class SplashAd extends BaiduAd {
    private final String adPlaceId;
    private SplashAdListener listener;

    public SplashAd(Context context, String adPlaceId, SplashAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        MAIN.post(() -> {
            if (usable(adPlaceId)) {
                listener.onADLoaded();
            } else {
                listener.onAdFailed("adPlaceId is empty");
            }
        });
    }

    public void setListener(SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.rgb(244, 67, 54));
        container.removeAllViews();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (listener instanceof SplashInteractionListener) {
            ((SplashInteractionListener) listener).onAdPresent();
        }
    }
}
