package androidx.appcompat.graphics.drawable;

import java.io.File;

/** The app's file check used by the download bridge: a file exists at the path. */
public class a_2 {
    public static boolean i(String path) {
        return path != null && new File(path).exists();
    }
}
