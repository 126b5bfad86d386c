/*
 * Wraps one splash ad object from whichever SDK loaded it, held as adObject and chosen by the sdk
 * code, and adapts it to SplashAdSlot. isAvailable combines a per-SDK freshness check with the
 * cache or base rules. The win and loss methods pass bidding results to the SDK only for sdk 2 and
 * 3 while bidding. showAd installs a listener that calls back into this object and places the ad
 * in the given container.
 */
package ad.wrapper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import ad.loader.AdLoadParam;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;
import adunit.AdSettings;
import adunit.SplashAdSlot;
import logging.Logger;

public final class SplashAdWrapper extends SplashAdSlot {
    public View splashView;
    /**
     * Deadline on the SystemClock.elapsedRealtime clock; 0 means none has been set, so isAvailable
     * skips the time check.
     */
    public long expireTime = 0;

    @Override
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public boolean isAvailable() {
        boolean available = true;
        // For sdk 2 the stored deadline decides, for sdk 4 the KsSplashScreenAd reports its own
        // state, and every other SDK counts as available here.
        if (sdk == 2) {
            if (expireTime > 0) {
                available = SystemClock.elapsedRealtime() <= expireTime;
                Logger.debug("ad_log", adTag + ": 过期检查 -> available： " + available + ", " + this);
            }
        } else if (sdk == 4) {
            Object kuaishou = adObject;
            if (kuaishou instanceof KsSplashScreenAd) {
                available = ((KsSplashScreenAd) kuaishou).isAdEnable();
                Logger.debug("ad_log", adTag + ": 过期检查 -> isAdEnable： " + available + ", " + this);
            }
        }
        // With fromCache a cached ad keeps the slot usable even when the SDK check fails, e.g.
        // hasCache true and available false gives true; otherwise both the base check and the SDK
        // check must pass.
        return fromCache ? hasCache() || available : super.isAvailable() && available;
    }

    @Override
    public void sendLossNotification(int reason) {
        Logger.debug("ad_log", "sendLossNotification, type = " + adPos + ", sdk = " + sdk);
        if (sdk == 2 && bidding) {
            Object obj = adObject;
            if (obj instanceof SplashAD) {
                ((SplashAD) obj).sendLossNotification(-1, reason, "");
            }
        } else if (sdk == 3 && bidding) {
            Object obj = adObject;
            if (obj instanceof SplashAd) {
                ((SplashAd) obj).biddingFail(reason == 10086 ? "100" : "203");
            }
        }
    }

    @Override
    public void sendWinNotification() {
        // The SDKs receive cpm times 100, e.g. a cpm of 15 goes out as 1500.
        Logger.debug("ad_log", "sendWinNotification, type = " + adPos + ", sdk = " + sdk + ", cpm = " + cpm * 100);
        if (sdk == 2 && bidding) {
            Object obj = adObject;
            if (obj instanceof SplashAD) {
                ((SplashAD) obj).sendWinNotification(cpm * 100);
            }
        } else if (sdk == 3 && bidding) {
            Object obj = adObject;
            if (obj instanceof SplashAd) {
                ((SplashAd) obj).biddingSuccess(String.valueOf(cpm * 100));
            }
        }
    }

    @Override
    public void destroy() {
        splashView = null;
        super.destroy();
    }

    @Override
    public void showAd(Activity activity, ViewGroup container) {
        if (container == null) return;
        if (sdk == 2) {
            Object obj = adObject;
            if (obj instanceof SplashAD) {
                ((SplashAD) obj).showAd(container);
            }
        } else if (sdk == 3) {
            Object obj = adObject;
            if (obj instanceof SplashAd) {
                SplashAd baidu = (SplashAd) obj;
                baidu.setListener(new SplashListener(this));
                baidu.show(container);
            }
        } else if (sdk == 4) {
            Object obj = adObject;
            if (obj instanceof KsSplashScreenAd) {
                KsSplashScreenAd kuaishou = (KsSplashScreenAd) obj;
                if (bidding) {
                    // The bidding price is read back from the SDK with integer division, so an
                    // eCPM of 1550 becomes cpm 15.
                    cpm = kuaishou.getECPM() / 100;
                }
                splashView = kuaishou.getView(activity, new KsSplashListener(this, kuaishou));
                // The container is emptied so the splash view ends up as its only child.
                container.removeAllViews();
                container.addView(splashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (container.getChildCount() > 0) {
                    splashView = container.getChildAt(0);
                }
            }
        } else if (sdk == 1 || sdk == 100) {
            Object obj = adObject;
            if (obj instanceof CSJSplashAd) {
                // sdk 100 uses the same CSJSplashAd path and differs only in the log tag and flag
                // passed to CsjSplashListener.
                boolean isGromore = sdk == 100;
                String tag = isGromore ? "gromore" : "tt";
                CSJSplashAd csj = (CSJSplashAd) obj;
                csj.setSplashAdListener(new CsjSplashListener(this, tag, isGromore, csj));
                View adView = csj.getSplashView();
                container.removeAllViews();
                container.addView(adView);
            }
        }
    }

    public SplashAdWrapper(AdLoadParam param) {
        super(param);
    }

    public SplashAdWrapper(Object adObject, int adPrice, AdLoadParam param) {
        super(param);
        this.adObject = adObject;
        this.cpm = adPrice;
    }

    @Override
    public long getExpireTime() {
        long now = SystemClock.elapsedRealtime();
        return now + AdSettings.Holder.INSTANCE.getExpireSeconds() * 1000L;
    }
}
