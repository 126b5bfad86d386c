/*
 * Handles the mediated TTFeedAd's render and interaction callbacks for a NativeAdWrapper;
 * bindContext sets it up for sdk 100. On render success it takes the SDK's own ad view rather than
 * the callback's view, wraps it in a FrameLayout as the wrapper's container and signals success.
 * On the first show it reads the mediation's shown eCPM to record the network name and update the
 * wrapper's price before calling notifyShow.
 */
package ad.wrapper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import adcore.AdManager;
import adlog.AdLogUtil;
import display.AdSizeUtil;
import logging.Logger;

public final class GromoreRenderListener implements MediationExpressRenderListener {
    public final NativeAdWrapper feedAd;
    public final TTFeedAd gromoreAd;

    @Override
    public void onAdClick() {
        AdLogger.appendAndLog(new StringBuilder("grompre "), feedAd.adPos, " clicked", "ad_log");
        AdManager.Holder.INSTANCE.reporter.setClicked(gromoreAd.getInteractionType() == 4);
        feedAd.notifyClick();
    }

    @Override
    public void onAdShow() {
        // bindContext sets rendering to true before render(), so this block runs once per render.
        if (feedAd.rendering) {
            AdLogger.appendAndLog(new StringBuilder("gromore "), feedAd.adPos, " show", "ad_log");
            feedAd.rendering = false;
            MediationBaseManager mediationManager = gromoreAd.getMediationManager();
            if (mediationManager != null) {
                // This may be null, in which case the network name and price stay unchanged.
                MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                AdLogUtil.logShowEcpm(showEcpm, feedAd.adTag);
                if (showEcpm != null) {
                    feedAd.adnName = showEcpm.getSdkName();
                    Logger.debug("ad_log", "gromore show adn name: " + feedAd.adnName);
                    if (!TextUtils.isEmpty(showEcpm.getEcpm())) {
                        try {
                            // The old price is saved first so it is still available after the new
                            // one is assigned.
                            feedAd.originCpm = feedAd.cpm;
                            // The eCPM string is divided by 100 and truncated, e.g. "1234.5" gives
                            // 12; if it does not parse, cpm is left unchanged, while originCpm
                            // has already been set.
                            feedAd.cpm = (int) (Float.parseFloat(showEcpm.getEcpm()) / 100f);
                        } catch (NumberFormatException ignore) {
                        }
                    }
                }
            }
            feedAd.notifyShow();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.info("ad_log", "gromore " + feedAd.adPos + " render fail, " + code + ", " + msg);
        feedAd.notifyRenderFail(code, msg);
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1, boolean b) {
        Logger.info("ad_log", "gromore " + feedAd.adPos + " render suc");
        FrameLayout container = new FrameLayout(feedAd.context);
        // The view passed to this callback is not used; a missing ad view becomes a render failure
        // with code -1.
        View adView = gromoreAd.getAdView();
        if (adView == null) {
            onRenderFail(null, "adView is null", -1);
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        int h = FrameLayout.LayoutParams.WRAP_CONTENT;
        if ("small_feed".equals(feedAd.adPos)) {
            h = AdSizeUtil.getScreenWidth(feedAd.context) / 4;
        }
        container.addView(adView, feedAd.createLayoutParams(h));
        feedAd.container = container;
        feedAd.notifyRenderSuccess();
    }

    public GromoreRenderListener(NativeAdWrapper feedAd, TTFeedAd gromoreAd) {
        this.feedAd = feedAd;
        this.gromoreAd = gromoreAd;
    }
}
