// Stand-in for the Baidu ad SDK's splash load listener.
package com.baidu.mobads.sdk.api;

public interface SplashAdListener {
    void onADLoaded();

    void onAdFailed(String message);
}
