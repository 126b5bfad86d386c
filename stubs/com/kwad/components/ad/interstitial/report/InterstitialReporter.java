// Stand-in for the KS ad SDK's interstitial reporter: keeps the last first-ad conversion it was told.
package com.kwad.components.ad.interstitial.report;

public final class InterstitialReporter {
    private static final InterstitialReporter INSTANCE = new InterstitialReporter();

    public long lastPosId;
    public long lastClickCount;
    public long lastPlayedDuration;

    public static InterstitialReporter getInstance() {
        return INSTANCE;
    }

    public void reportFirstAdConvert(long posId, long adClickCount, long videoPlayedDuration) {
        lastPosId = posId;
        lastClickCount = adClickCount;
        lastPlayedDuration = videoPlayedDuration;
    }
}
