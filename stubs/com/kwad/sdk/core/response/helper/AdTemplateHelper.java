// Stand-in for the KS ad SDK's template helper.
package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public final class AdTemplateHelper {
    private AdTemplateHelper() {
    }

    public static AdInfo getAdInfo(AdTemplate template) {
        return template == null ? null : template.adInfo;
    }
}
