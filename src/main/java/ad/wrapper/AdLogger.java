/*
 * Appends an ad position and operation to a prefix builder and logs the result under the given
 * tag.
 */
package ad.wrapper;

import logging.Logger;

public final class AdLogger {

    public static void appendAndLog(StringBuilder builder, String pos, String op, String tag) {
        builder.append(pos);
        builder.append(op);
        Logger.info(tag, builder.toString());
    }
}
