/*
 * Turns an ExpressResponse's interaction callbacks into NativeAdWrapper events;
 * NativeAdWrapper.bindContext registers it before calling render(). On render success it detaches
 * the SDK view, wraps it in a new FrameLayout stored as the wrapper's container and fires
 * notifyRenderSuccess. Clicks, exposures and render failures go to the matching notify methods.
 */
package ad.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.startup.LogUtil;
import adcore.AdManager;
import display.AdSizeUtil;
import com.baidu.mobads.sdk.api.ExpressResponse;
import logging.Logger;

public final class FeedInteractionListener implements ExpressResponse.ExpressInteractionListener {
    public final ExpressResponse response;
    public final NativeAdWrapper feedAd;

    @Override
    public void onAdClick() {
        LogUtil.appendAndLog(new StringBuilder("bd ").append(feedAd.adPos).append(" clicked, isBidding: "), feedAd.bidding, "ad_log");
        // Passes whether the ad's action type equals 2.
        AdManager.Holder.INSTANCE.reporter.setClicked(response.getAdActionType() == 2);
        feedAd.notifyClick();
    }

    @Override
    public void onAdUnionClick() {
    }

    @Override
    public void onAdExposed() {
        LogUtil.appendAndLog(new StringBuilder("bd ").append(feedAd.adPos).append(" show, isBidding: "), feedAd.bidding, "ad_log");
        feedAd.notifyShow();
    }

    @Override
    public void onAdRenderFail(View view, String reason, int code) {
        StringBuilder builder = new StringBuilder("bd ");
        builder.append(feedAd.adPos).append(" render fail: ").append(code).append(", ");
        LogUtil.appendAndLog(builder.append(reason).append(", isBidding: "), feedAd.bidding, "ad_log");
        feedAd.notifyRenderFail(code, reason);
    }

    @Override
    public void onAdRenderSuccess(View view, float width, float height) {
        // A null view is treated as a failed render with code -1 and an empty reason.
        if (view == null) {
            onAdRenderFail(null, "", -1);
            return;
        }
        Logger.info("ad_log", "bd " + feedAd.adPos + " render suc" + ", isBidding: " + feedAd.bidding
                + ", height: " + height + ", width: " + width);
        int createH = FrameLayout.LayoutParams.WRAP_CONTENT;
        if ("small_feed".equals(feedAd.adPos)) {
            // For "small_feed" the height is a quarter of the screen width, e.g. 1080 px wide
            // gives 270 px; other positions wrap content.
            createH = AdSizeUtil.getScreenWidth(feedAd.context) / 4;
        }
        // A view can have only one parent, so addView would throw if it were still attached
        // elsewhere.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout container = new FrameLayout(feedAd.context);
        container.addView(view, feedAd.createLayoutParams(createH));
        // The container is stored before notifying, so listeners that call getView() receive it.
        feedAd.container = container;
        feedAd.notifyRenderSuccess();
    }

    public FeedInteractionListener(NativeAdWrapper feedAd, ExpressResponse response) {
        this.feedAd = feedAd;
        this.response = response;
    }
}
