/*
 * Passes the callbacks of one TTFullScreenVideoAd shown as an interstitial to its
 * FullScreenAdWrapper, and logs each event under the "tt" or "gromore" label chosen in showAd.
 * FullScreenAdWrapper.showAd builds a new instance for every show before starting playback. In
 * gromore mode the show callback first copies the mediation show eCPM and network name into the
 * host. Only after that does it call host.onShown, so anything reacting to the show works with the
 * updated price.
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
public final class TtInterstitialVideoListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * True only for sdkType 100, and it controls whether onAdShow consults the mediation manager.
     */
    public final boolean gromoreMode;
    public final FullScreenAdWrapper host;
    /**
     * Either "tt" or "gromore" and used only as a log prefix.
     */
    public final String label;
    public final TTFullScreenVideoAd ttAd;
    
    public TtInterstitialVideoListener(FullScreenAdWrapper fullScreenAdWrapper, String str, boolean z, TTFullScreenVideoAd tTFullScreenVideoAd) {
        host = fullScreenAdWrapper;
        label = str;
        gromoreMode = z;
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
            // With no manager or no show eCPM, the host keeps its loaded cpm and adnName.
            if (mediationBaseManager != null) {
                MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
                AdLogUtil.logShowEcpm(showEcpm, host.adTag);
                if (showEcpm != null) {
                    host.adnName = showEcpm.getSdkName();
                    Logger.debug("ad_log", "gromore show adn name: " + host.adnName);
                    String priceString = showEcpm.getEcpm();
                    // A null or empty price leaves cpm and originCpm unchanged.
                    if (!TextUtils.isEmpty(showEcpm.getEcpm())) {
                        try {
                            // originCpm is overwritten before parsing, so an unparsable price
                            // still makes originCpm equal the current cpm while cpm stays put.
                            host.originCpm = host.cpm;
                            // Truncating division by 100. For example, "980" gives cpm 9 and
                            // "1999.9" gives 19.
                            host.cpm = (int) (Float.parseFloat(priceString) / 100f);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }
        // Called in every mode and always after any price change.
        host.onShown();
    }

    @Override
    public void onAdVideoBarClick() {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), host.adPos, " clicked", "ad_log");
        // The click state is assigned the comparison result, so a click on an ad whose interaction
        // type is not 4 sets it to false.
        AdConfig.INSTANCE.clickState.setClicked(ttAd.getInteractionType() == 4);
        host.onClicked();
    }

    @Override
    public void onSkippedVideo() {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), host.adPos, " skip", "ad_log");
        // Skips go to host.onSkipped, the FullScreenAdWrapper hook.
        host.onSkipped();
    }

    @Override
    public void onVideoComplete() {
        AdLogger.appendAndLog(new StringBuilder().append(label).append(" "), host.adPos, " complete", "ad_log");
        host.onCompleted();
    }
}
