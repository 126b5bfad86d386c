/*
 * Passes the callbacks of one KsFullScreenVideoAd to its KsFullScreenAdWrapper and logs each one
 * with the ad type, placement id and bidding flag. KsFullScreenAdWrapper.showAd creates this
 * listener after refreshing the host's cpm from getECPM for bidding ads. onVideoPlayStart is
 * treated as the moment the ad counts as shown.
 */
package ad.wrapper;

import com.kwad.sdk.api.KsFullScreenVideoAd;

import adcore.AdReporter.AdConfig;
import app.startup.LogUtil;

// KsFullScreenVideoAd Ad Interaction Listener
public final class KsFullScreenVideoListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final KsFullScreenAdWrapper host;
    public final KsFullScreenVideoAd ksAd;
    
    public KsFullScreenVideoListener(KsFullScreenAdWrapper ad, KsFullScreenVideoAd ksFullScreenVideoAd) {
        host = ad;
        ksAd = ksFullScreenVideoAd;
    }

    @Override
    public void onAdClicked() {
        LogUtil.appendAndLog(new StringBuilder().append("ks  ").append(host.adPos).append(" ")
                .append(host.getPlacementId()).append(" clicked, isBidding: "), host.bidding, "ad_log");
        // Every click marks the shared AdConfig click state, whatever the ad's interaction type.
        AdConfig.INSTANCE.clickState.setClicked(true);
        host.onClicked();
    }

    @Override
    public void onPageDismiss() {
        LogUtil.appendAndLog(new StringBuilder().append("ks ").append(host.adPos).append(" ")
                .append(host.getPlacementId()).append(" close, isBidding: "), host.bidding, "ad_log");
        host.onClosed();
    }

    @Override
    public void onSkippedVideo() {
        LogUtil.appendAndLog(new StringBuilder().append("ks ").append(host.adPos).append(" ")
                .append(host.getPlacementId()).append(" skip, isBidding: "), host.bidding, "ad_log");
        host.onSkipped();
    }

    @Override
    public void onVideoPlayEnd() {
        LogUtil.appendAndLog(new StringBuilder().append("ks ").append(host.adPos).append(" ")
                .append(host.getPlacementId()).append(" complete, isBidding: "), host.bidding, "ad_log");
        host.onCompleted();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        LogUtil.appendAndLog(new StringBuilder().append("ks ").append(host.adPos).append(" ")
                .append(host.getPlacementId()).append(" play error, isBidding: "), host.bidding, "ad_log");
        // The SDK's code and extra values are dropped, and only host.onPlayError is signalled.
        host.onPlayError();
    }

    @Override
    public void onVideoPlayStart() {
        LogUtil.appendAndLog(new StringBuilder().append("ks ").append(host.adPos).append(" ")
                .append(host.getPlacementId()).append(" show, isBidding: "), host.bidding, "ad_log");
        if (host.bidding) {
            // Returns the price in the SDK's scale. showAd stored getECPM()/100, so an eCPM of
            // 1234 became cpm 12 and is reported back here as 1200, which loses the remainder.
            ksAd.setBidEcpm(host.cpm * 100);
        }
        // This listener has no separate show callback, so onShown follows the bid report at play
        // start.
        host.onShown();
    }
}
