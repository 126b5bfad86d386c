package com.kwad.sdk.utils.display;

import android.content.Context;

/** dp to px for the widgets. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
