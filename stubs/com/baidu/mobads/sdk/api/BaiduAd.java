// Stand-in for what the Baidu ad SDK's ads share: a price level and the bidding results sent
// back; loads answer on the main thread, and an empty ad place id fails.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

public abstract class BaiduAd {
    /** The price level, in fen per thousand, that new stand-in ads carry. */
    public static volatile String defaultEcpmLevel = "0";
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    public String ecpmLevel = defaultEcpmLevel;
    /** The last "win" price or "loss" reason sent back, null before one. */
    public String biddingResult;

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void biddingSuccess(String price) {
        biddingResult = "win:" + price;
    }

    public void biddingFail(String reason) {
        biddingResult = "loss:" + reason;
    }

    static boolean usable(String adPlaceId) {
        return adPlaceId != null && !adPlaceId.isEmpty();
    }
}
