// Stand-in for the KS ad SDK's ad info model.
package com.kwad.sdk.core.response.model;

public class AdInfo {
    /** 1 = video aggregate template. */
    public int aggregateType;
}
