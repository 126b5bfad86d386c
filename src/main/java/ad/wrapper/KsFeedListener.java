/*
 * Forwards KsFeedAd interaction callbacks to the NativeAdWrapper that bindContext attached it to,
 * logging each with the position, sub type and bidding flag.
 */
package ad.wrapper;

import app.startup.LogUtil;
import adcore.AdManager;
import com.kwad.sdk.api.KsFeedAd;

public final class KsFeedListener implements KsFeedAd.AdInteractionListener {

    public final KsFeedAd ksAd;
    public final NativeAdWrapper feedAd;

    @Override
    public void onAdClicked() {
        LogUtil.appendAndLog(new StringBuilder("ks ").append(feedAd.adPos).append(" ").append(feedAd.getPlacementId()).append(" clicked, isBidding: "),
                feedAd.bidding, "ad_log");
        // Every click here is recorded with true, while the other listeners test the ad's
        // interaction or action type.
        AdManager.Holder.INSTANCE.reporter.setClicked(true);
        feedAd.notifyClick();
    }

    @Override
    public void onAdShow() {
        LogUtil.appendAndLog(new StringBuilder("ks ").append(feedAd.adPos).append(" ").append(feedAd.getPlacementId()).append(" show, isBidding: "),
                feedAd.bidding, "ad_log");
        if (feedAd.bidding) {
            // Reports the price back as cpm times 100; bindContext set cpm by integer division of
            // getECPM() by 100, so an eCPM of 1550 is sent back as 1500.
            ksAd.setBidEcpm(feedAd.cpm * 100);
        }
        feedAd.notifyShow();
    }

    @Override
    public void onDislikeClicked() {
        LogUtil.appendAndLog(new StringBuilder("ks ").append(feedAd.adPos).append(" ").append(feedAd.getPlacementId()).append(" close, isBidding: "),
                feedAd.bidding, "ad_log");
        feedAd.notifyClose();
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }

    public KsFeedListener(NativeAdWrapper feedAd, KsFeedAd ksAd) {
        this.feedAd = feedAd;
        this.ksAd = ksAd;
    }
}
