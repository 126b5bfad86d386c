/*
 * A null text counts as empty, as does one of length zero.
 */
package textutil;

public final class StringChecks {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
