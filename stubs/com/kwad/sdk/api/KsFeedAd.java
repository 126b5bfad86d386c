// Stand-in for a KS feed ad: its view is a plain block that reports its show when attached.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public final class KsFeedAd extends KsAd {
    private AdInteractionListener listener;

    KsFeedAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        View view = KsAdSDK.placeholder(context);
        KsAdSDK.onFirstAttach(view, () -> {
            shown = true;
            if (listener != null) {
                listener.onAdShow();
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
