package display;

import android.content.Context;

import adcore.AdReporter;

/** Screen and ad sizes in pixels, and the express-view width in dp. */
public final class AdSizeUtil {
    private static final int CARD_MARGIN_DP = 16;

    private AdSizeUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Full width for most types; small feeds keep a margin on each side. */
    public static int getAdWidth(Context context, int sizeType) {
        int width = getScreenWidth(context);
        return sizeType == AdReporter.Sizes.SMALL ? width - 2 * dpToPx(context, CARD_MARGIN_DP) : width;
    }

    public static float expressWidth(Context context, int sizeType) {
        return getAdWidth(context, sizeType) / context.getResources().getDisplayMetrics().density;
    }
}
