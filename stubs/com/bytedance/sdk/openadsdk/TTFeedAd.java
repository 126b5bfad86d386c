// Stand-in for a TT mediation self-rendered feed ad: render answers with its plain view, which
// reports its show when attached.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public final class TTFeedAd extends TTAd {
    private final View view;
    private MediationExpressRenderListener listener;
    public boolean destroyed;

    TTFeedAd(View view) {
        this.view = view;
        onFirstAttach(view, () -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores both arguments, so the callback never fires; the TT SDK routes dislike dialog events
     * to it.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        TTAdSdk.post(() -> {
            if (listener != null && !destroyed) {
                listener.onRenderSuccess(view, view.getWidth(), view.getHeight(), true);
            }
        });
    }

    public View getAdView() {
        return view;
    }

    public void destroy() {
        destroyed = true;
    }
}
