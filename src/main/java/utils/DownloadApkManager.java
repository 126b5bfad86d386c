/*
 * Process-wide singleton keyed by the application context; a call with a different application
 * context replaces it and drops its state. downloadingUrls is a synchronized set because download
 * threads remove their URL when done. The handler and lastPackageName are plain fields that
 * DownloadTask reads.
 */
package utils;

import android.content.Context;
import android.os.Handler;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/** Remembers the APK downloads that pages start; progress goes to {@link #handler}. */
public class DownloadApkManager {
    private static DownloadApkManager instance;

    public final Context context;
    public Handler handler;
    public String lastPackageName;
    public final Collection<String> downloadingUrls = Collections.synchronizedSet(new HashSet<String>());

    private DownloadApkManager(Context context) {
        this.context = context;
    }

    public static synchronized DownloadApkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DownloadApkManager(context.getApplicationContext());
        }
        return instance;
    }
}
