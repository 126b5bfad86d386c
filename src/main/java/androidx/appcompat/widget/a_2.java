/*
 * Appends an int's decimal text to a string: "id" and 7 give "id7".
 */
package androidx.appcompat.widget;

/**
 * String helper.
 */
public final class a_2 {
    private a_2() {
    }

    public static String a(String text, int value) {
        return text + value;
    }
}
