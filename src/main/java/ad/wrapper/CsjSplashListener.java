/*
 * Passes a CSJSplashAd's show, click and close events to its SplashAdWrapper, logging under the
 * "tt" or "gromore" label. In gromore mode the show first takes the mediation's show eCPM as the
 * wrapper's network name and price.
 */
package ad.wrapper;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import adlog.AdLogUtil;

/**
 * One listener per splash. csjAd is read only in gromore mode, where its mediation manager
 * supplies the price actually shown.
 */
public final class CsjSplashListener implements CSJSplashAd.SplashAdListener {
    public final SplashAdWrapper splashAd;
    public final String label;
    public final boolean gromoreMode;
    public final CSJSplashAd csjAd;

    public CsjSplashListener(SplashAdWrapper splashAd, String label, boolean gromoreMode, CSJSplashAd csjAd) {
        this.splashAd = splashAd;
        this.label = label;
        this.gromoreMode = gromoreMode;
        this.csjAd = csjAd;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), splashAd.adPos, " show", "ad_log");
        if (gromoreMode) {
            MediationBaseManager manager = csjAd.getMediationManager();
            // If there is no manager or no show eCPM, the wrapper keeps its loaded network name
            // and price. logShowEcpm still receives the null.
            MediationAdEcpmInfo info = manager == null ? null : manager.getShowEcpm();
            AdLogUtil.logShowEcpm(info, splashAd.adTag);
            if (info != null) {
                splashAd.adnName = info.getSdkName();
                if (!TextUtils.isEmpty(info.getEcpm())) {
                    try {
                        splashAd.originCpm = splashAd.cpm;
                        // The eCPM string is divided by 100 and truncated: "1234.5" becomes 12.
                        // originCpm keeps the loaded cpm. If parsing throws, cpm stays as loaded,
                        // and originCpm then holds the same value.
                        splashAd.cpm = (int) (Float.parseFloat(info.getEcpm()) / 100f);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        // In gromore mode the name and price are updated before notifyShow is called.
        splashAd.notifyShow();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), splashAd.adPos, " click", "ad_log");
        splashAd.notifyClick();
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), splashAd.adPos, " close", "ad_log");
        // A close is passed on as notifyFail, whatever its close type.
        splashAd.notifyFail();
    }
}
