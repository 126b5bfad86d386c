package app.startup;

import logging.Logger;

/** Logs a prefix ending in "isBidding: " followed by the bidding flag. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void appendAndLog(StringBuilder builder, boolean bidding, String tag) {
        builder.append(bidding);
        Logger.info(tag, builder.toString());
    }
}
