package com.kwad.sdk.display.util;

import android.content.Context;

/** dp to px for the widgets. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return com.kwad.sdk.utils.display.DensityUtil.dp2px(context, dp);
    }
}
