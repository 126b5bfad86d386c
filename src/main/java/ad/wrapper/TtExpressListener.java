/*
 * Handles TTNativeExpressAd callbacks for a NativeAdWrapper; bindContext registers it and sets
 * rendering to true just before render(). A successful render wraps the SDK view in a new
 * FrameLayout, stores it as the wrapper's container and calls notifyRenderSuccess. Clicks, the
 * first show and render failures become the wrapper's other notify calls.
 */
package ad.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adcore.AdManager;
import display.AdSizeUtil;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import logging.Logger;

public final class TtExpressListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final NativeAdWrapper feedAd;
    public final TTNativeExpressAd ttAd;

    @Override
    public void onAdClicked(View view, int type) {
        AdLogger.appendAndLog(new StringBuilder("tt "), feedAd.adPos, " clicked", "ad_log");
        // Passes whether the interaction type is 4, the same test NativeAdWrapper.isAppDownload
        // applies.
        AdManager.Holder.INSTANCE.reporter.setClicked(ttAd.getInteractionType() == 4);
        feedAd.notifyClick();
    }

    @Override
    public void onAdShow(View view, int type) {
        // The rendering flag lets only the first show after a render reach notifyShow; later show
        // callbacks are dropped until rendering is set again.
        if (feedAd.rendering) {
            AdLogger.appendAndLog(new StringBuilder("tt "), feedAd.adPos, " show", "ad_log");
            feedAd.rendering = false;
            feedAd.notifyShow();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        AdLogger.appendAndLog(new StringBuilder("tt "), feedAd.adPos, " render fail", "ad_log");
        feedAd.notifyRenderFail(code, msg);
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        if (view == null) {
            // A null view is reported as a render failure with code -1.
            onRenderFail(null, "", -1);
            return;
        }
        Logger.info("ad_log", "tt " + feedAd.adPos + " render suc");
        FrameLayout container = new FrameLayout(feedAd.context);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        int h = FrameLayout.LayoutParams.WRAP_CONTENT;
        if ("small_feed".equals(feedAd.adPos)) {
            h = AdSizeUtil.getScreenWidth(feedAd.context) / 4;
        }
        container.addView(view, feedAd.createLayoutParams(h));
        feedAd.container = container;
        feedAd.notifyRenderSuccess();
    }

    public TtExpressListener(NativeAdWrapper feedAd, TTNativeExpressAd ttAd) {
        this.feedAd = feedAd;
        this.ttAd = ttAd;
    }
}
