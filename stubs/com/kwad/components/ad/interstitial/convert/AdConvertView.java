// Stand-in for the KS ad SDK's convert view: only its listener type is used.
package com.kwad.components.ad.interstitial.convert;

public class AdConvertView {

    public interface AdConvertListener {
        void onAdConverted(long adClickCount, long videoPlayedDuration);
    }
}
