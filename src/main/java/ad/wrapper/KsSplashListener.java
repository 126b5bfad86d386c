/*
 * Passes a KsSplashScreenAd's show, click and end events to its SplashAdWrapper; for bidding ads
 * the show reports the price back to the SDK as cpm*100.
 */
package ad.wrapper;

import com.kwad.sdk.api.KsSplashScreenAd;

import app.startup.LogUtil;

/**
 * One listener per splash. It carries the wrapper to notify and the ks ad whose bid price is set
 * on show.
 */
public final class KsSplashListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
    public final SplashAdWrapper splashAd;
    public final KsSplashScreenAd ksAd;

    public KsSplashListener(SplashAdWrapper splashAd, KsSplashScreenAd ksAd) {
        this.splashAd = splashAd;
        this.ksAd = ksAd;
    }

    @Override
    public void onAdShowStart() {
        LogUtil.appendAndLog(new StringBuilder("ks ").append(splashAd.adPos).append(" show, isBidding: "), splashAd.bidding, "ad_log");
        if (splashAd.bidding) {
            // The price is reported before notifyShow. For example, cpm 8 is sent as 800.
            ksAd.setBidEcpm(splashAd.cpm * 100);
        }
        splashAd.notifyShow();
    }

    @Override
    public void onAdClicked() {
        LogUtil.appendAndLog(new StringBuilder("ks ").append(splashAd.adPos).append(" click, isBidding: "), splashAd.bidding, "ad_log");
        splashAd.notifyClick();
    }

    @Override
    public void onSkippedAd() {
        LogUtil.appendAndLog(new StringBuilder("ks ").append(splashAd.adPos).append(" skip, isBidding: "), splashAd.bidding, "ad_log");
        // A skip, a normal end and a show error all end as notifyFail, the same call
        // CsjSplashListener makes on close.
        splashAd.notifyFail();
    }

    @Override
    public void onAdShowEnd() {
        LogUtil.appendAndLog(new StringBuilder("ks ").append(splashAd.adPos).append(" end, isBidding: "), splashAd.bidding, "ad_log");
        splashAd.notifyFail();
    }

    @Override
    public void onAdShowError(int code, String msg) {
        // The error code and message go only to the log; the wrapper hears a plain notifyFail.
        LogUtil.appendAndLog(new StringBuilder("ks ").append(splashAd.adPos).append(" show error ").append(code)
                .append(", ").append(msg).append(", isBidding: "), splashAd.bidding, "ad_log");
        splashAd.notifyFail();
    }
}
