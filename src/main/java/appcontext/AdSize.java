package appcontext;

import android.app.Application;
import android.content.Context;

/** Holds the app's one Application for the ad layer; set by ClearApplication. */
public final class AdSize {
    public static Application application;
    public static Context context;

    private AdSize() {
    }
}
