/*
 * Logs a chosen dislike item on an ExpressResponse and relays it to its NativeAdWrapper as a
 * close; the dislike window opening and closing are ignored.
 */
package ad.wrapper;

import app.startup.LogUtil;
import com.baidu.mobads.sdk.api.ExpressResponse;

public final class DislikeListener implements ExpressResponse.ExpressDislikeListener {
	public final NativeAdWrapper feedAd;
	@Override
	public void onDislikeItemClick(String s) {
		LogUtil.appendAndLog(new StringBuilder("bd ").append(feedAd.adPos).append(" close, isBidding: "), feedAd.bidding, "ad_log");
		feedAd.notifyClose();
	}

	@Override
	public void onDislikeWindowShow() {
	}

	@Override
	public void onDislikeWindowClose() {
	}

	public DislikeListener(NativeAdWrapper feedAd) {
		this.feedAd = feedAd;
	}
}
