// Stand-in for a TT (CSJ) express feed ad: render answers with its plain view, which reports its
// show when attached.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public final class TTNativeExpressAd extends TTAd {
    private final View view;
    private ExpressAdInteractionListener listener;
    public boolean destroyed;

    TTNativeExpressAd(View view) {
        this.view = view;
        onFirstAttach(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, interactionType);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are ignored here, so the callback never fires; the TT SDK sends the dislike
     * dialog's events to it.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        TTAdSdk.post(() -> {
            if (listener != null && !destroyed) {
                listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
