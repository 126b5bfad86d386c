/*
 * Static wrappers over android.util.Log at the debug, info, verbose and error levels. debug joins
 * its parts with no separator, so debug(tag, "a", 1) logs "a1".
 */
package logging;

import android.util.Log;

/** Debug log over android.util.Log. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        Log.d(tag, builder.toString());
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** Request addresses, on a tag of their own. */
    public static void logUrl(String url) {
        Log.d("url", url);
    }

    public static void error(String tag, Throwable e) {
        // String.valueOf turns a null message into the text "null", but e itself must not be null.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
