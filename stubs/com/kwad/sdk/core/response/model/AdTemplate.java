// Stand-in for the KS ad SDK's ad template model.
package com.kwad.sdk.core.response.model;

public class AdTemplate {
    public long posId;
    public AdInfo adInfo = new AdInfo();
}
