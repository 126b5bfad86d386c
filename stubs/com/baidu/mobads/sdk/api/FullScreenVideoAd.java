// Stand-in for the Baidu ad SDK's full-screen video.
package com.baidu.mobads.sdk.api;

public final class FullScreenVideoAd extends BaiduAd {
    public boolean shown;

    public void show() {
        shown = true;
    }
}
