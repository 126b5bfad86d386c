// Stand-in for the KS ad SDK's ad info helper.
package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;

public final class AdInfoHelper {
    private AdInfoHelper() {
    }

    public static int getAggregateType(AdInfo info) {
        return info == null ? 0 : info.aggregateType;
    }
}
