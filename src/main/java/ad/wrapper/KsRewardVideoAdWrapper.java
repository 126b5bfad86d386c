/*
 * Holds one loaded reward video whose SDK class depends on sdk: 1 and 100 expect TTRewardVideoAd,
 * 2 RewardVideoAD, 3 RewardVideoAd and 4 KsRewardVideoAd. Gdt and Baidu events reach the
 * inherited hooks through the listeners given at load; tt and ks ones through the listener that
 * showAd sets.
 */
package ad.wrapper;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import ad.loader.AdLoadParam;
import adunit.AdHolder;

/**
 * The first constructor takes an already loaded object and its cpm. The second leaves both for the
 * loader to set afterwards, as BaiduAdLoader does.
 */
public final class KsRewardVideoAdWrapper extends AdHolder {

    public KsRewardVideoAdWrapper(Object adObject, int cpm, final AdLoadParam adLoadParam) {
        super(adLoadParam);
        this.adObject = adObject;
        this.cpm = cpm;
    }

    public KsRewardVideoAdWrapper(final AdLoadParam adLoadParam) {
        super(adLoadParam);
    }

    @Override
    public void showAd(Activity activity) {
        // Each branch needs both the sdk code and the object's class to match. Any other pairing
        // shows nothing and calls no hook.
        Object obj = this.adObject;
        if ((sdk == 1 || sdk == 100) && obj instanceof TTRewardVideoAd) {
            TTRewardVideoAd ttAd = (TTRewardVideoAd) obj;
            // The tt interaction listener is set just before showRewardVideoAd, so that this
            // show's events reach this wrapper's hooks.
            ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    onShown();
                }

                @Override
                public void onAdVideoBarClick() {
                    onClicked();
                }

                @Override
                public void onAdClose() {
                    onClosed();
                }

                @Override
                public void onVideoComplete() {
                    onCompleted();
                }

                @Override
                public void onSkippedVideo() {
                    onSkipped();
                }

                @Override
                public void onRewardVerify(boolean verified) {
                    // Only a verified reward calls onReward; a false result is dropped.
                    if (verified) {
                        onReward();
                    }
                }
            });
            ttAd.showRewardVideoAd(activity);
        } else if (sdk == 2 && obj instanceof RewardVideoAD) {
            ((RewardVideoAD) obj).showAD(activity);
        } else if (sdk == 3 && obj instanceof RewardVideoAd) {
            ((RewardVideoAd) obj).show();
        } else if (sdk == 4 && obj instanceof KsRewardVideoAd) {
            final KsRewardVideoAd ksAd = (KsRewardVideoAd) obj;
            ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onVideoPlayStart() {
                    if (bidding) {
                        // For a bidding ad, the price goes back to ks as cpm*100 when playback
                        // starts, before onShown. For example, cpm 15 is reported as 1500.
                        ksAd.setBidEcpm(cpm * 100);
                    }
                    onShown();
                }

                @Override
                public void onAdClicked() {
                    onClicked();
                }

                @Override
                public void onPageDismiss() {
                    onClosed();
                }

                @Override
                public void onVideoPlayEnd() {
                    onCompleted();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    // A playback error calls onPlayError; its code and extra are not passed on.
                    onPlayError();
                }

                @Override
                public void onRewardVerify() {
                    onReward();
                }
            });
            // The ad is shown with no extra show config (null).
            ksAd.showRewardVideoAd(activity, null);
        }
    }
}
