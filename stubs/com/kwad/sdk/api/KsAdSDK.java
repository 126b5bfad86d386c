// Stand-in for the KS ad SDK entry point: after init it hands out a load manager whose loads
// answer on the main thread with one stand-in ad each.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;

public final class KsAdSDK {
    public static final int ERROR_POS_ID = 40003;
    /** The price, in fen per thousand, that new stand-in ads carry. */
    public static volatile int defaultEcpm = 0;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static void init(Context context) {
        loadManager = new Manager(context.getApplicationContext());
    }

    /** Null until init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    static View placeholder(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(255, 87, 34));
        view.setMinimumHeight(Math.round(120 * context.getResources().getDisplayMetrics().density));
        return view;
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

    /**
     * Each load here answers with a locally built ad and fails only on a posId of zero or below.
     * The KS SDK fetches ads over the network and can also report no fill or network errors.
     */
    private static final class Manager implements KsLoadManager {
        private final Context context;

        Manager(Context context) {
            this.context = context;
        }

        private static boolean reject(KsScene scene, ErrorListener listener) {
            if (scene.getPosId() > 0) {
                return false;
            }
            listener.onError(ERROR_POS_ID, "posId is invalid: " + scene.getPosId());
            return true;
        }

        @Override
        public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
            post(() -> {
                if (reject(scene, listener::onError)) return;
                listener.onRequestResult(1);
                listener.onInterstitialAdLoad(Collections.singletonList(new StandInInterstitialAd()));
            });
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            post(() -> {
                if (reject(scene, listener::onError)) return;
                listener.onRewardVideoResult(Collections.singletonList(new KsRewardVideoAd()));
                listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
            });
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            post(() -> {
                if (reject(scene, listener::onError)) return;
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd());
            });
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            post(() -> {
                if (reject(scene, listener::onError)) return;
                listener.onFullScreenVideoResult(Collections.singletonList(new KsFullScreenVideoAd()));
                listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
            });
        }

        @Override
        public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
            post(() -> {
                if (reject(scene, listener::onError)) return;
                listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd()));
            });
        }
    }

    private interface ErrorListener {
        void onError(int code, String msg);
    }
}
