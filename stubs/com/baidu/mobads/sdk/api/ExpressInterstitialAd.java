// Stand-in for the Baidu ad SDK's interstitial.
package com.baidu.mobads.sdk.api;

import android.app.Activity;

public final class ExpressInterstitialAd extends BaiduAd {
    public boolean shown;
    public boolean destroyed;

    public void show(Activity activity) {
        shown = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
