/*
 * Builds request URLs from the AdGroupResult config and sends them as plain GETs. report and fetch
 * hand the request to TaskRunner's pool; get blocks the calling thread and is also called directly
 * by TaskRunnable. Bodies are read whole and decoded as UTF-8.
 */
package utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.AdGroupResult;
import logging.Logger;
import task.TaskRunner;

/** The SDK's requests to its server, off the calling thread. */
public class ReportUtils {
    private static final String TAG = "ReportUtils";

    /** Reports an event of an app task (type 5: the app was seen in the foreground). */
    public static void report(Context context, int type, String packageName) {
        // app_id and user_id are read at call time; Uri.Builder percent-encodes each query value.
        String url = Uri.parse(AdGroupResult.getInstance(context).apiHost() + "ads/report").buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("pkg", packageName)
                .appendQueryParameter("app_id", AdGroupResult.getInstance(context).get("app_id"))
                .appendQueryParameter("user_id", AdGroupResult.getInstance(context).get("user_id"))
                .build().toString();
        // No callback, so the answer body is dropped.
        fetch(url, null);
    }

    /** GET on a worker thread; the body goes to the callback, a failure is logged. */
    public static void fetch(final String url, final AppIdCallback callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = get(url);
                    if (callback != null) {
                        // The callback runs on the worker thread, not the main thread.
                        callback.onResponse(body);
                    }
                } catch (Exception e) {
                    // Network and callback exceptions alike are only logged.
                    Logger.error(TAG, e);
                }
            }
        });
    }

    public static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // getInputStream throws for HTTP error statuses, so a 4xx or 5xx answer reaches the caller
        // as an IOException.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The connection is closed even when reading fails.
            conn.disconnect();
        }
    }
}
