/*
 * Passes the callbacks of one KsInterstitialAd to its FullScreenAdWrapper and logs each with the
 * placement id and bidding flag. Show and close are posted through MainThreadExecutor instead of
 * being called directly. Clicks, skips, completion and errors reach the host at once. Both
 * onAdClosed and onPageDismiss can end the ad, and the closed flag turns them into a single
 * host.onClosed.
 */
package ad.wrapper;

import com.kwad.sdk.api.KsInterstitialAd;

import adcore.AdReporter.AdConfig;
import app.startup.LogUtil;
import executor.MainThreadExecutor;
import logging.Logger;

// KsInterstitialAd Ad Interaction Listener
public final class KsInterstitialListener implements KsInterstitialAd.AdInteractionListener {
    public final FullScreenAdWrapper host;
    public final KsInterstitialAd ksAd;
    /**
     * Shared by the two close paths and read and written only inside the posted close tasks. It
     * starts false for each new listener, since showAd creates one per show.
     */
    public boolean closed;
    
    public KsInterstitialListener(FullScreenAdWrapper fullScreenAdWrapper, KsInterstitialAd ksInterstitialAd) {
        host = fullScreenAdWrapper;
        ksAd = ksInterstitialAd;
    }

    @Override
    public void onAdClicked() {
        LogUtil.appendAndLog(new StringBuilder().append("ks ").append(host.adPos).append(" ")
                .append(host.getPlacementId()).append(" clicked, isBidding: "), host.bidding, "ad_log");
        // Every click marks the shared click state as true, with no interaction-type check.
        AdConfig.INSTANCE.clickState.setClicked(true);
        host.onClicked();
    }

    @Override
    public void onAdClosed() {
        Logger.info("ad_log", "ks " + host.adPos + " " + host.getPlacementId() + " close, isBidding: " + host.bidding);
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // The check and the set happen in the same task. Whichever of onAdClosed or
                // onPageDismiss runs second, or any repeat, finds closed already true and does
                // nothing.
                if (!closed) {
                    closed = true;
                    host.onClosed();
                }
            }
        });
    }

    @Override
    public void onAdShow() {
        LogUtil.appendAndLog(new StringBuilder().append("ks ").append(host.adPos).append(" ")
                .append(host.getPlacementId()).append(" show, isBidding: "), host.bidding, "ad_log");
        if (host.bidding) {
            // The bid price is reported before onShown is posted. showAd set cpm to getECPM()/100,
            // so an eCPM of 987 becomes 9 and is returned as 900.
            ksAd.setBidEcpm(host.cpm * 100);
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                host.onShown();
            }
        });
    }

    @Override
    public void onPageDismiss() {
        Logger.info("ad_log", "ks " + host.adPos + " " + host.getPlacementId() + " onPageDismiss, isBidding: " + host.bidding);
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    closed = true;
                    host.onClosed();
                }
            }
        });
    }

    @Override
    public void onSkippedAd() {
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
        // The SDK's code and extra values are not forwarded, and the host only learns that
        // playback failed.
        host.onPlayError();
    }

    /**
     * Play start is ignored, because the show is signalled from onAdShow.
     */
    @Override
    public void onVideoPlayStart() {
    }
}
