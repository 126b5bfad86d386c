/*
 * Passes the full-screen video callbacks of one TTFullScreenVideoAd to the KsFullScreenAdWrapper
 * that shows it, and logs each event first under a "tt" or "gromore" label.
 * KsFullScreenAdWrapper.showAd creates one instance per show and registers it before it calls
 * showFullScreenVideoAd, so every callback here belongs to that one ad. When the ad is shown in
 * gromore mode, the host's cpm and adnName are replaced with the mediation manager's show eCPM
 * before host.onShown runs. Later win or loss reporting from the host therefore uses the updated
 * price.
 */
package ad.wrapper;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import adcore.AdReporter.AdConfig;
import adlog.AdLogUtil;
import logging.Logger;

// TTFullScreenVideoAd Ad Interaction Listener
public final class TtFullScreenVideoListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * True only when the host's sdkType is 100. Only then does onAdShow query the mediation
     * manager.
     */
    public final boolean gromoreMode;
    public final KsFullScreenAdWrapper host;
    /**
     * Set by showAd to "tt" or "gromore" and put at the start of every log line this listener
     * writes.
     */
    public final String label;
    public final TTFullScreenVideoAd ttAd;
    
    public TtFullScreenVideoListener(KsFullScreenAdWrapper ad, String str, boolean flag, TTFullScreenVideoAd tTFullScreenVideoAd) {
        host = ad;
        label = str;
        gromoreMode = flag;
        ttAd = tTFullScreenVideoAd;
    }

    @Override
    public void onAdClose() {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), host.adPos, " close", "ad_log");
        host.onClosed();
    }

    @Override
    public void onAdShow() {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), host.adPos, " show", "ad_log");
        if (gromoreMode) {
            MediationBaseManager mediationBaseManager = this.ttAd.getMediationManager();
            if (mediationBaseManager != null) {
                // A null manager or a null eCPM skips the whole price update, and the show is
                // still signalled below.
                MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
                AdLogUtil.logShowEcpm(showEcpm, host.adTag);
                if (showEcpm != null) {
                    host.adnName = showEcpm.getSdkName();
                    Logger.debug("ad_log", "gromore show adn name: " + host.adnName);
                    // The price is read once into priceString. The emptiness check below calls
                    // getEcpm again, and parsing uses the first value.
                    String priceString = showEcpm.getEcpm();
                    // A null or empty price string leaves both cpm and originCpm untouched.
                    if (!TextUtils.isEmpty(showEcpm.getEcpm())) {
                        try {
                            // originCpm is written before parsing. A string that fails to parse
                            // still copies the current cpm into originCpm, while cpm itself stays
                            // the same.
                            host.originCpm = host.cpm;
                            // Dividing by 100 and casting truncates toward zero. For example,
                            // "1250.5" becomes 12.505, which is stored as cpm 12.
                            host.cpm = (int) (Float.parseFloat(priceString) / 100f);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }
        // Runs in every mode after any price update, so code reacting to the show sees the final
        // cpm.
        host.onShown();
    }

    @Override
    public void onAdVideoBarClick() {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), host.adPos, " click", "ad_log");
        // The shared click state is only ever set to true here, and only for interaction type 4.
        // Other clicks keep whatever value it already had.
        if (ttAd.getInteractionType() == 4) {
            AdConfig.INSTANCE.clickState.setClicked(true);
        }
        host.onClicked();
    }

    @Override
    public void onSkippedVideo() {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), host.adPos, " skip", "ad_log");
        host.onSkipped();
    }

    @Override
    public void onVideoComplete() {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), host.adPos, " complete", "ad_log");
        host.onCompleted();
    }
}
