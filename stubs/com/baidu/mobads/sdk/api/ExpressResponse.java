// Stand-in for the Baidu ad SDK's express feed ad.
package com.baidu.mobads.sdk.api;

import android.view.View;

public interface ExpressResponse {
    /** 2 = app download. */
    int getAdActionType();

    void biddingSuccess(String price);

    void biddingFail(String reason);

    void setInteractionListener(ExpressInteractionListener listener);

    void setAdDislikeListener(ExpressDislikeListener listener);

    void render();

    boolean isAdAvailable();

    interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }
}
