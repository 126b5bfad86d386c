/*
 * Forwards a splash ad's SDK callbacks to the SplashAdWrapper it holds. Each callback logs a line
 * under "ad_log" with the ad position and bidding flag. Shows, clicks, dismissals and cache
 * failures then become the wrapper's notifyShow, notifyClick and notifyFail calls.
 */
package ad.wrapper;

import app.startup.LogUtil;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

public final class SplashListener implements SplashInteractionListener {
    public final SplashAdWrapper splashAd;

    @Override
    public void onAdDismissed() {
        // A dismissal is reported through notifyFail, the same path a failed cache takes.
        LogUtil.appendAndLog(new StringBuilder("bd ").append(splashAd.adPos).append(" skip\uff0c isBidding: "), splashAd.bidding, "ad_log");
        splashAd.notifyFail();
    }

    @Override
    public void onAdPresent() {
        LogUtil.appendAndLog(new StringBuilder("bd ").append(splashAd.adPos).append(" show, isBidding: "), splashAd.bidding, "ad_log");
        splashAd.notifyShow();
    }

    @Override
    public void onAdClick() {
        LogUtil.appendAndLog(new StringBuilder("bd ").append(splashAd.adPos).append(" click, isBidding: "), splashAd.bidding, "ad_log");
        splashAd.notifyClick();
    }

    @Override
    public void onLpClosed() {
        // Landing-page close is only logged; the wrapper is not notified.
        AdLogger.appendAndLog(new StringBuilder("bd "), splashAd.adPos, " onLpClosed", "ad_log");
    }

    @Override
    public void onAdFailed(String s) {
    }

    @Override
    public void onADLoaded() {
    }

    @Override
    public void onAdCacheSuccess() {
        LogUtil.appendAndLog(new StringBuilder("bd ").append(splashAd.adPos).append(" onAdCacheSuccess, isBidding: "), splashAd.bidding, "ad_log");
    }

    @Override
    public void onAdCacheFailed() {
        LogUtil.appendAndLog(new StringBuilder("bd ").append(splashAd.adPos).append(" onAdCacheFailed, isBidding: "), splashAd.bidding, "ad_log");
        splashAd.notifyFail();
    }

    /**
     * SplashAdWrapper.showAd creates one of these for the ad it is about to show.
     */
    public SplashListener(SplashAdWrapper splashAd) {
        this.splashAd = splashAd;
    }
}
