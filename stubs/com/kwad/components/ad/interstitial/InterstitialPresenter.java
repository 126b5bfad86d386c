// Stand-in for the KS ad SDK's interstitial presenter: only passed through to the item views.
package com.kwad.components.ad.interstitial;

public class InterstitialPresenter {
}
