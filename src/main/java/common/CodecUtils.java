package common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes the sign payload (and the logged page addresses) as Base64 of its UTF-8 bytes. */
public class CodecUtils {
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
