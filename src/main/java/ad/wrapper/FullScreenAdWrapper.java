/*
 * Holds one loaded interstitial or full-screen ad whose SDK class depends on sdkType: 1 and 100
 * expect TTFullScreenVideoAd, 2 expects UnifiedInterstitialAD, 3 expects ExpressInterstitialAd and
 * 4 expects KsInterstitialAd. Each operation branches on sdkType and then tests adObject with
 * instanceof, so a type and object that don't match make the call a no-op. For TT and Ks ads,
 * showAd attaches a TtInterstitialVideoListener or KsInterstitialListener that feed events back
 * into the inherited AdHolder hooks. sdkType 2 and 3 ads are shown without a listener being
 * attached here. Bid prices go out as cpm*100, and destroy releases the sdkType 2 and 3 SDK
 * objects before the inherited cleanup runs.
 */
package ad.wrapper;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.ludashi.ad.view.PostAdHintView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.ArrayList;

import ad.loader.AdLoadParam;
import adnaming.AdKeyFormatter;
import adunit.AdHolder;
import adcore.AdManager;
import devicestate.DeviceState;
import logging.Logger;

// 全屏广告包装器
public final class FullScreenAdWrapper extends AdHolder {
    
    /**
     * Used when the ad object and price are already known. cpm is kept as given, and for bidding
     * Ks ads showAd later replaces it with getECPM()/100.
     */
    public FullScreenAdWrapper(Object adObject, int cpm, final AdLoadParam adLoadParam) {
        super(adLoadParam);
        this.adObject = adObject;
        this.cpm = cpm;
    }

    public FullScreenAdWrapper(final AdLoadParam adLoadParam) {
        super(adLoadParam);
    }

    @Override
    public void destroy() {
        // Only sdkType 2 and 3 objects get an explicit SDK destroy here. TT and Ks objects are
        // left to the inherited cleanup.
        int i = this.sdk;
        if (i == 2) {
            Object obj = this.adObject;
            if (obj instanceof UnifiedInterstitialAD) {
                ((UnifiedInterstitialAD) obj).destroy();
            }
        } else if (i == 3) {
            Object obj2 = this.adObject;
            if (obj2 instanceof ExpressInterstitialAd) {
                ((ExpressInterstitialAd) obj2).destroy();
            }
        }
        // Runs for every sdkType, after any SDK-specific release.
        super.destroy();
    }

    @Override
    public void showHintView(String str) {
        Activity tmpActivity = DeviceState.currentActivity();
        if (tmpActivity == null) {
            return;
        }
        // The hint is added straight onto the activity's content root, so it overlays whatever
        // that screen shows. Without a current activity the method returns and hintView is
        // unchanged.
        ViewGroup contentView = (ViewGroup) tmpActivity.findViewById(android.R.id.content);
        // The caller's text is the first element of the Pair, and the second is an empty string.
        ConstraintLayout hintLayout = new PostAdHintView(tmpActivity, new Pair<>(str, ""));
        hintLayout.setId(this.viewId);
        // The hint spans the full width and takes only the height it needs.
        contentView.addView(hintLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.hintView = hintLayout;
    }

    @Override
    public void showFloatView(int offsetX, int offsetY) {
        Activity tmpActivity = DeviceState.currentActivity();
        if (tmpActivity == null) {
            return;
        }
        // The flag passed to addFloatView is true for "full_screen_interstitial" ads and for every
        // sdkType 1 or 100 ad whatever its adType, and false otherwise.
        boolean equals = this.adPos.equals("full_screen_interstitial");
        int i3 = this.sdk;
        if (i3 == 1 || i3 == 100) {
            equals = true;
        }
        this.floatView = AdKeyFormatter.addFloatView(tmpActivity, (ViewGroup) tmpActivity.findViewById(android.R.id.content), this.viewId, equals, offsetX, offsetY);
    }

    @Override
    public void sendLossNotification(int reason) {
        Logger.debug("ad_log", "sendLossNotification, type = " + this.adPos + ", sdk = " + this.sdk);
        int i2 = this.sdk;
        // Only bidding ads whose object matches sdkType 2 or 3 are notified. Other types only log.
        if (i2 == 2) {
            if (this.bidding) {
                Object obj = this.adObject;
                // sdkType 2 receives -1 and an empty string around the caller's reason, which is
                // passed on unchanged.
                if (obj instanceof UnifiedInterstitialAD) {
                    ((UnifiedInterstitialAD) obj).sendLossNotification(-1, reason, "");
                }
            }
        } else if (i2 == 3) {
            if (this.bidding) {
                Object obj2 = this.adObject;
                // Reason 10086 is sent as "100" and every other reason as "203".
                if (obj2 instanceof ExpressInterstitialAd) {
                    ((ExpressInterstitialAd) obj2).biddingFail(reason == 10086 ? "100" : "203");
                }
            }
        }
    }

    @Override
    public void sendWinNotification() {
        Logger.debug("ad_log", "sendWinNotification, type = " + this.adPos + ", sdk = " + this.sdk + ", cpm = " + (this.cpm * 100));
        int i = this.sdk;
        if (i == 2) {
            if (this.bidding) {
                Object obj = this.adObject;
                // Sent as an int, cpm*100. For example, cpm 12 goes out as 1200, and sdkType 3
                // below gets the same value as the string "1200".
                if (obj instanceof UnifiedInterstitialAD) {
                    ((UnifiedInterstitialAD) obj).sendWinNotification(this.cpm * 100);
                }
            }
        } else if (i == 3) {
            if (this.bidding) {
                Object obj2 = this.adObject;
                if (obj2 instanceof ExpressInterstitialAd) {
                    ((ExpressInterstitialAd) obj2).biddingSuccess(String.valueOf(this.cpm * 100));
                }
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        int i = this.sdk;
        // sdkType 1 and 100 skip this block and reach the TT path at the end. Types 2, 3 and 4
        // return inside it, and any other type returns without showing anything.
        if (i != 1 && i != 100) {
            if (i == 2) {
                Object obj = this.adObject;
                if (obj instanceof UnifiedInterstitialAD) {
                    // Only adType "interstitial" uses show(activity), and any other adType goes
                    // through showFullScreenAD. An IllegalStateException from show becomes
                    // onShowError(-1, "") instead of propagating, while showFullScreenAD has no
                    // such guard.
                    if ("interstitial".equals(this.adPos)) {
                        try {
                            ((UnifiedInterstitialAD) this.adObject).show(activity);
                            return;
                        } catch (IllegalStateException e) {
                            onShowError(-1, "");
                            return;
                        }
                    }
                    ((UnifiedInterstitialAD) this.adObject).showFullScreenAD(activity);
                    return;
                }
                return;
            }
            if (i == 3) {
                Object obj2 = this.adObject;
                if (obj2 instanceof ExpressInterstitialAd) {
                    ((ExpressInterstitialAd) obj2).show(activity);
                    return;
                }
                return;
            }
            if (i == 4) {
                Object obj3 = this.adObject;
                if (obj3 instanceof KsInterstitialAd) {
                    KsInterstitialAd ksInterstitialAd = (KsInterstitialAd) obj3;
                    if (this.bidding) {
                        // Integer division refreshes cpm from the SDK price before the listener
                        // reports it back. For example, 1234 becomes 12.
                        this.cpm = ksInterstitialAd.getECPM() / 100;
                    }
                    ksInterstitialAd.setAdInteractionListener(new KsInterstitialListener(this, ksInterstitialAd));
                    // Playback starts with video sound enabled through the play config.
                    ksInterstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(true).build());
                    return;
                }
                return;
            }
            if (i != 100) {
                return;
            }
        }
        Object obj4 = this.adObject;
        if (obj4 instanceof TTFullScreenVideoAd) {
            TTFullScreenVideoAd tTFullScreenVideoAd = (TTFullScreenVideoAd) obj4;
            // sdkType 100 turns on gromore mode, so the listener reads the mediation show eCPM
            // when the ad appears.
            boolean z = i == 100;
            String str = z ? "gromore" : "tt";
            tTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TtInterstitialVideoListener(this, str, z, tTFullScreenVideoAd));
            tTFullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public boolean isValid() {
        boolean valid = true;
        // Defaults to true, so types with no SDK validity check depend only on the inherited
        // checks. sdkType 2 uses the ad's own isValid(), and TT ads are compared with their
        // expiration timestamp, where reaching it counts as expired.
        boolean moduleAvailable = true;
        int i = this.sdk;
        if (i == 2) {
            Object obj = this.adObject;
            if (obj instanceof UnifiedInterstitialAD) {
                moduleAvailable = ((UnifiedInterstitialAD) obj).isValid();
                Logger.debug("ad_log", adTag + ": 过期检查 -> isValid： " + moduleAvailable + ", " + this);
            }
        } else if ((i == 1 || i == 100) && (this.adObject instanceof TTFullScreenVideoAd)) {
            moduleAvailable = System.currentTimeMillis() < ((TTFullScreenVideoAd) this.adObject).getExpirationTimestamp();
            Logger.debug("ad_log", adTag + ": 过期检查 -> available： " + moduleAvailable + ", " + this);
        }
        // For a cached ad, either isReady() or the SDK check is enough. For example, isReady false
        // with a still-valid TT ad returns true.
        if (fromCache) {
            if (!isReady() && !moduleAvailable) {
                valid = false;
            }
        } else {
            // For a fresh ad, both the inherited isValid() and the SDK check must be true.
            if (!super.isValid() || !moduleAvailable) {
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public boolean canReplace() {
        if (!AdManager.Holder.INSTANCE.isReplaceEnabled()) {
            Logger.debug("ad_log", "replace ad but not enable");
            return false;
        }
        // Replacement is allowed only for a TT ad with interaction type 4. Every other ad class
        // refuses.
        Object obj = this.adObject;
        boolean isTTDownloadAD = obj instanceof TTFullScreenVideoAd && ((TTFullScreenVideoAd) obj).getInteractionType() == 4;
        if (!isTTDownloadAD) {
            Logger.debug("ad_log", "replace ad but not tt download ad");
            return false;
        }
        long diff = SystemClock.elapsedRealtime() - this.showTime;
        // Needs strictly more than 10000 ms on the elapsedRealtime clock since showTime. A diff of
        // 10000 is refused and 10001 is allowed.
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
