// Stand-in for what the TT (CSJ) ad SDK's ads share: the mediation record, the interaction type
// (4 = app download) and the plain view shown when attached.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public abstract class TTAd {
    public int interactionType = 3;
    final MediationBaseManager mediationManager =
            new MediationBaseManager(new MediationAdEcpmInfo("csj", TTAdSdk.mediationEcpm));

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /** Calls onShow the first time the view is attached to a window. */
    static void onFirstAttach(View view, Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
