// Stand-in for the TT (CSJ) ad SDK entry point: hands out the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The price, in fen per thousand, that the stand-in mediation reports for its ads. */
    public static volatile String mediationEcpm = "0";

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    /** The plain view a stand-in ad shows. */
    static View placeholder(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(33, 150, 243));
        view.setMinimumHeight(Math.round(120 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
