package appcontext;

import android.content.Context;

/** The app's one Application as a Context; set by ClearApplication. */
public final class AppContext {
    public static Context context;

    private AppContext() {
    }
}
