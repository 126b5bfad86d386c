package app;

import android.content.Context;

/** The app's one Application as a Context; set by ClearApplication. */
public final class AppGlobals {
    public static Context context;

    private AppGlobals() {
    }
}
