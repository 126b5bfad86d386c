/*
 * Holds one loaded full-screen video ad whose SDK class depends on sdkType: 1 and 100 expect
 * TTFullScreenVideoAd, 3 expects FullScreenVideoAd and 4 expects KsFullScreenVideoAd. Each method
 * branches on sdkType and then tests adObject with instanceof, so a type and object that don't
 * match turn the call into a no-op instead of throwing. showAd attaches a
 * TtFullScreenVideoListener or KsFullScreenVideoListener, which route SDK events back to the
 * inherited onShown, onClicked, onClosed and related hooks. The sdkType 3 path shows the ad
 * without attaching a listener here. The stored cpm is multiplied by 100 when sent to an SDK and
 * divided by 100 when read back from one.
 */
package ad.wrapper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;

import java.util.ArrayList;

import ad.loader.AdLoadParam;
import adnaming.AdKeyFormatter;
import adcore.AdManager;
import adunit.AdHolder;
import devicestate.DeviceState;
import logging.Logger;

public final class KsFullScreenAdWrapper extends AdHolder {
    /**
     * Used when the ad object and its price are already known. cpm is stored exactly as given,
     * without the division by 100 that showAd applies for bidding Ks ads.
     */
    public KsFullScreenAdWrapper(Object adObject, int cpm, final AdLoadParam adLoadParam) {
        super(adLoadParam);
        this.adObject = adObject;
        this.cpm = cpm;
    }

    public KsFullScreenAdWrapper(final AdLoadParam adLoadParam) {
        super(adLoadParam);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void showHintView(String str) {
        Activity tmpActivity = DeviceState.currentActivity();
        if (tmpActivity == null) {
            return;
        }
        // Attaches the hint to the current activity's content root under viewId. With no current
        // activity, nothing is added and floatView keeps its old value.
        this.floatView = AdKeyFormatter.addHintView(tmpActivity, (ViewGroup) tmpActivity.findViewById(android.R.id.content), this.viewId, str);
    }

    @Override
    public void showFloatView(int offsetX, int offsetY) {
        Activity tmpActivity = DeviceState.currentActivity();
        if (tmpActivity == null) {
            return;
        }
        // This wrapper always passes true as the fourth argument, whereas FullScreenAdWrapper
        // derives that flag from adType and sdkType.
        this.floatView = AdKeyFormatter.addFloatView(tmpActivity, (ViewGroup) tmpActivity.findViewById(android.R.id.content), this.viewId, true, offsetX, offsetY);
    }

    @Override
    public void sendLossNotification(int reason) {
        Logger.debug("ad_log", "sendLossNotification, type = " + this.adPos + ", sdk = " + this.sdk);
        int i2 = this.sdk;
        if (i2 == 3) {
            // Only a bidding sdkType 3 ad backed by a FullScreenVideoAd is told about a loss.
            // Reason 10001 is sent as "100" and every other reason as "203".
            if (this.bidding) {
                Object obj = this.adObject;
                if (obj instanceof FullScreenVideoAd) {
                    ((FullScreenVideoAd) obj).biddingFail(reason == 10001 ? "100" : "203");
                }
            }
        }
    }

    @Override
    public void sendWinNotification() {
        Logger.debug("ad_log", "sendWinNotification, type = " + this.adPos + ", sdk = " + this.sdk + ", cpm = " + (this.cpm * 100));
        int i = this.sdk;
        if (i == 3) {
            if (this.bidding) {
                Object obj = this.adObject;
                // The price goes out as text of cpm*100, so cpm 12 is reported as "1200".
                if (obj instanceof FullScreenVideoAd) {
                    ((FullScreenVideoAd) obj).biddingSuccess(String.valueOf(this.cpm * 100));
                }
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        int i = this.sdk;
        if (i == 1 || i == 100) {
            Object obj = this.adObject;
            if (obj instanceof TTFullScreenVideoAd) {
                TTFullScreenVideoAd tTFullScreenVideoAd = (TTFullScreenVideoAd) obj;
                // sdkType 100 selects gromore mode, which makes the listener read the mediation
                // show eCPM when the ad is shown.
                boolean z = i == 100;
                String str = z ? "gromore" : "tt";
                // The listener is registered before showFullScreenVideoAd, so the show's callbacks
                // reach this wrapper.
                tTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TtFullScreenVideoListener(this, str, z, tTFullScreenVideoAd));
                tTFullScreenVideoAd.showFullScreenVideoAd(activity);
                return;
            }
            return;
        }
        // Only types 3 and 4 get past this point. Any sdkType other than 1, 3, 4 and 100 returns
        // without showing anything.
        if (i != 3) {
            if (i == 4) {
                Object obj2 = this.adObject;
                if (obj2 instanceof KsFullScreenVideoAd) {
                    KsFullScreenVideoAd ksFullScreenVideoAd = (KsFullScreenVideoAd) obj2;
                    if (this.bidding) {
                        // For bidding ads, cpm is refreshed by integer division before the
                        // listener reports it back. For example, getECPM 1234 becomes 12.
                        this.cpm = ksFullScreenVideoAd.getECPM() / 100;
                    }
                    ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoListener(this, ksFullScreenVideoAd));
                    // A null play config is passed, so the SDK's own defaults apply.
                    ksFullScreenVideoAd.showFullScreenVideoAd(activity, null);
                    return;
                }
                return;
            }
            return;
        }
        Object obj3 = this.adObject;
        if (obj3 instanceof FullScreenVideoAd) {
            ((FullScreenVideoAd) obj3).show();
        }
    }

    @Override
    public boolean isValid() {
        boolean isBiddingAdAvailable;
        int i = this.sdk;
        if (i == 4) {
            Object obj = this.adObject;
            if (obj instanceof KsFullScreenVideoAd) {
                isBiddingAdAvailable = ((KsFullScreenVideoAd) obj).isAdEnable();
                Logger.debug("ad_log", adTag + ": 过期检查 -> isAdEnable： " + isBiddingAdAvailable + ", " + this);
                // For a cached ad, either the inherited isReady() or isAdEnable() is enough.
                // Otherwise both the inherited isValid() and isAdEnable() must be true. For
                // example, fromCache with isReady false and isAdEnable true gives true.
                return fromCache ? !(!isReady() && !isBiddingAdAvailable) : !(!super.isValid() || !isBiddingAdAvailable);
            }
        }
        if ((i == 1 || i == 100) && (this.adObject instanceof TTFullScreenVideoAd)) {
            // The expiration timestamp is compared with the wall clock, and reaching it exactly
            // counts as expired.
            isBiddingAdAvailable = System.currentTimeMillis() < ((TTFullScreenVideoAd) this.adObject).getExpirationTimestamp();
            Logger.debug("ad_log", adTag + ": 过期检查 -> available： " + isBiddingAdAvailable + ", " + this);
        } else {
            // Other types have no SDK expiry check and depend only on the inherited checks below.
            isBiddingAdAvailable = true;
        }
        return fromCache ? !(!isReady() && !isBiddingAdAvailable) : !(!super.isValid() || !isBiddingAdAvailable);
    }

    @Override
    public boolean canReplace() {
        // Replacement needs three things in this order: the global switch, a TT ad with
        // interaction type 4, and enough time since showTime.
        if (!AdManager.Holder.INSTANCE.isReplaceEnabled()) {
            Logger.debug("ad_log", "replace ad but not enable");
            return false;
        }
        Object obj = this.adObject;
        // Any other ad class, or a TT ad with another interaction type, refuses replacement.
        boolean isTTDownloadAD = obj instanceof TTFullScreenVideoAd && ((TTFullScreenVideoAd) obj).getInteractionType() == 4;
        if (!isTTDownloadAD) {
            Logger.debug("ad_log", "replace ad but not tt download ad");
            return false;
        }
        long diff = SystemClock.elapsedRealtime() - this.showTime;
        // Needs strictly more than 10000 ms on the elapsedRealtime clock, which ignores wall-clock
        // changes. A diff of 10000 returns false and 10001 returns true.
        if (diff - 10000 <= 0) {
            Logger.debug("ad_log", "replace ad but tt not show 10s show?", diff);
            return false;
        }
        return true;
    }

    @Override
    public void preloadViews() {
        ArrayList views = AdKeyFormatter.viewList;
    }
}
