// Stand-in for what the KS ad SDK's ads share: a price, the bid price sent back, and whether it
// can still be shown.
package com.kwad.sdk.api;

public abstract class KsAd {
    public int ecpm = KsAdSDK.defaultEcpm;
    /** The price the app reported back, -1 before a report. */
    public int bidEcpm = -1;
    public boolean shown;

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int price) {
        bidEcpm = price;
    }

    public boolean isAdEnable() {
        return !shown;
    }
}
