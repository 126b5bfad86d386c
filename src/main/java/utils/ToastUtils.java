/*
 * Shows short toasts from any thread by posting to the main looper. The toast uses the application
 * context, so it still shows if the caller's activity has closed before the post runs.
 */
package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drabevia.sdk.mduisdk.R;

/** Toasts, posted to the main thread (the JS bridge calls from its own thread). */
public class ToastUtils {
    public static void show(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showDownloadStart(Context context, String appName) {
        // The app name fills the format argument of the download-start string.
        show(context, context.getString(R.string.mdtec_download_start, appName));
    }

    public static void showDownloading(Context context) {
        show(context, context.getString(R.string.mdtec_downloading));
    }
}
