/*
 * Wraps one feed ad object from any of several SDKs, held as adObject and selected by the sdk code,
 * and adapts it to FeedAdInfo. bindContext must run before the ad is shown: it stores the context,
 * registers the per-SDK listener classes and starts rendering. Those listeners, or the method
 * itself, fill container and call notifyRenderSuccess, and after that getView returns the
 * container. Bidding wins and losses are relayed only for sdk 2 and 3, and destroy releases the
 * SDK objects and the context.
 */
package ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adcore.AdManager;
import adunit.FeedAdInfo;
import ad.loader.AdLoadParam;
import androidx.annotation.NonNull;
import display.AdSizeUtil;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import logging.Logger;

public final class NativeAdWrapper extends FeedAdInfo {
    public Context context;
    /**
     * Stays null until a render path sets it, so getView returns null before then.
     */
    public FrameLayout container;
    /**
     * Set to true just before a TT or mediated render, so their listeners forward only the first
     * show.
     */
    public boolean rendering = false;

    @Override
    public void sendLossNotification(int reason) {
        Logger.debug("ad_log", "sendLossNotification, type = " + adPos + ", sdk = " + sdk);
        if (sdk == 2 && bidding) {
            Object obj = adObject;
            if (obj instanceof NativeExpressADView) {
                ((NativeExpressADView) obj).sendLossNotification(-1, reason, "");
            }
        } else if (sdk == 3 && bidding) {
            Object obj = adObject;
            if (obj instanceof ExpressResponse) {
                ((ExpressResponse) obj).biddingFail(reason == 10001 ? "100" : "203");
            }
        }
    }

    @Override
    public void sendWinNotification() {
        // The SDKs receive cpm times 100, e.g. 15 goes out as 1500.
        Logger.debug("ad_log", "sendWinNotification, type = " + adPos + ", sdk = " + sdk + ", cpm = " + cpm * 100);
        if (sdk == 2 && bidding) {
            Object obj = adObject;
            if (obj instanceof NativeExpressADView) {
                ((NativeExpressADView) obj).sendWinNotification(cpm * 100);
            }
        } else if (sdk == 3 && bidding) {
            Object obj = adObject;
            if (obj instanceof ExpressResponse) {
                ((ExpressResponse) obj).biddingSuccess(String.valueOf(cpm * 100));
            }
        }
    }

    @Override
    public void bindContext(Context context) {
        this.context = context;
        // The context is stored even when null, and then the render fails with code -1 and an
        // empty reason.
        if (context == null) {
            notifyRenderFail(-1, "");
            return;
        }
        if (sdk == 1) {
            Object obj = adObject;
            if (obj instanceof TTNativeExpressAd) {
                TTNativeExpressAd ttAd = (TTNativeExpressAd) obj;
                ttAd.setExpressInteractionListener(new TtExpressListener(this, ttAd));
                // A dislike callback is registered only when the context is an Activity; the
                // express listener is set in every case.
                if (this.context instanceof Activity) {
                    ttAd.setDislikeCallback((Activity) this.context, new TtDislikeCallback(this));
                }
                rendering = true;
                ttAd.render();
            }
        } else if (sdk == 100) {
            Object obj = adObject;
            if (obj instanceof TTFeedAd) {
                TTFeedAd gromoreAd = (TTFeedAd) obj;
                gromoreAd.setExpressRenderListener(new GromoreRenderListener(this, gromoreAd));
                if (context instanceof Activity) {
                    gromoreAd.setDislikeCallback((Activity) context, new GromoreDislikeCallback(this));
                }
                rendering = true;
                Logger.debug("ad_log", "renderGromoreAd");
                gromoreAd.render();
            }
        } else if (sdk == 2) {
            Object obj = adObject;
            if (obj instanceof NativeExpressADView) {
                NativeExpressADView gdtAd = (NativeExpressADView) obj;
                // The container is filled before render() is called, so getView already returns
                // it.
                FrameLayout container = new FrameLayout(this.context);
                if (gdtAd.getParent() instanceof ViewGroup) {
                    ((ViewGroup) gdtAd.getParent()).removeView(gdtAd);
                }
                container.addView(gdtAd, createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
                this.container = container;
                gdtAd.render();
            }
        } else if (sdk == 4) {
            Object obj = adObject;
            if (obj instanceof KsFeedAd) {
                KsFeedAd kuaishou = (KsFeedAd) obj;
                if (bidding) {
                    // Integer division drops the remainder, e.g. an eCPM of 1550 gives cpm 15.
                    cpm = kuaishou.getECPM() / 100;
                }
                kuaishou.setAdInteractionListener(new KsFeedListener(this, kuaishou));
                View adView = kuaishou.getFeedView(this.context);
                // Rendering here is synchronous: a null feed view fails at once, and otherwise
                // success is signalled directly.
                if (adView == null) {
                    notifyRenderFail(-1, "");
                    return;
                }
                FrameLayout container = new FrameLayout(this.context);
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.addView(adView, createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
                this.container = container;
                notifyRenderSuccess();
            }
        } else if (sdk == 3) {
            Object obj = adObject;
            if (obj instanceof ExpressResponse) {
                ExpressResponse response = (ExpressResponse) obj;
                response.setInteractionListener(new FeedInteractionListener(this, response));
                if (this.context instanceof Activity) {
                    response.setAdDislikeListener(new DislikeListener(this));
                }
                // Results arrive through FeedInteractionListener, which fills container.
                response.render();
            }
        }
    }

    @NonNull
    public FrameLayout.LayoutParams createLayoutParams(int height) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                AdSizeUtil.getAdWidth(context, AdManager.Holder.INSTANCE.getSizeType(adPos)),
                height);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void destroy() {
        // The context is cleared first; only TTNativeExpressAd, TTFeedAd and NativeExpressADView
        // objects are destroyed here before the base cleanup.
        context = null;
        if (sdk == 1 || sdk == 100) {
            Object obj = adObject;
            if (obj instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) obj).destroy();
            } else if (obj instanceof TTFeedAd) {
                ((TTFeedAd) obj).destroy();
            }
        } else if (sdk == 2) {
            Object obj = adObject;
            if (obj instanceof NativeExpressADView) {
                ((NativeExpressADView) obj).destroy();
            }
        }

        super.destroy();
    }

    @Override
    public boolean isAvailable() {
        // Only ExpressResponse ads (sdk 3) have an SDK check; all others count as available and
        // leave the decision to the cache and base rules, e.g. fromCache false with a failing
        // base check returns false.
        boolean baidu = true;
        if (sdk == 3) {
            Object obj = adObject;
            if (obj instanceof ExpressResponse) {
                baidu = ((ExpressResponse) obj).isAdAvailable();
                Logger.debug("ad_log", adTag + ": 过期检查 -> isAdAvailable： " + baidu + ", " + this);
            }
        }
        return fromCache ? hasCache() || baidu : super.isAvailable() && baidu;
    }

    /**
     * The SDK ad and price are set after the base constructor runs.
     */
    public NativeAdWrapper(Object adObject, int adPrice, AdLoadParam param) {
        super(param);
        this.adObject = adObject;
        this.cpm = adPrice;
    }

    public NativeAdWrapper(AdLoadParam param) {
        super(param);
    }

    @Override
    public boolean isAppDownload() {
        // Only a TTNativeExpressAd with interaction type 4 counts; any other object returns false.
        Object csj = adObject;
        return (csj instanceof TTNativeExpressAd) && ((TTNativeExpressAd) csj).getInteractionType() == 4;
    }
}
