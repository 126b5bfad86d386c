/*
 * Streams the URL into apkPath plus ".tmp", posting whole percentages to the manager's handler. It
 * then renames the file to apkPath, posts 100 and asks the package manager whether the file is an
 * APK: a valid one starts the installer, anything else is deleted. On failure it removes the
 * partial file and clears lastPackageName if it named this package. In every case the URL leaves
 * downloadingUrls, so the same download can be started again.
 */
package utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.Logger;

/** Downloads one APK, reports 0..100 to the manager's handler, installs it when it is valid. */
public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";
    private final DownloadApkManager manager;
    private final String url;
    private final String pkgName;
    private final String apkPath;

    public DownloadTask(DownloadApkManager manager, String url, String pkgName, String apkPath) {
        this.manager = manager;
        this.url = url;
        this.pkgName = pkgName;
        this.apkPath = apkPath;
    }

    @Override
    public void run() {
        File file = new File(apkPath);
        File part = new File(apkPath + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status but 200 fails the download.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length; then only 0 is posted until the end.
            long total = conn.getContentLength();
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: total 2,000,000 and done 1,000,000 give 50. A post goes out only
                    // when the whole percent changes, and never for 100 inside the loop, so 100 is
                    // sent once, after the rename. done * 100 is computed in long.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != last && percent < 100) {
                        last = percent;
                        post(percent);
                    }
                }
            } finally {
                conn.disconnect();
            }
            // Renaming only after a full read keeps a half-written file from sitting at apkPath.
            if (!part.renameTo(file)) {
                throw new IOException("cannot move to " + apkPath);
            }
            post(100);
            if (AppUtils.isApkValid(apkPath, manager.context)) {
                AppUtils.installApk(manager.context, apkPath);
            } else {
                Logger.debug(TAG, "not a valid apk, deleted: " + pkgName);
                file.delete();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            part.delete();
            // lastPackageName is cleared only when it still names this package, so a newer
            // download's name is kept.
            if (pkgName != null && pkgName.equals(manager.lastPackageName)) {
                manager.lastPackageName = null;
            }
        } finally {
            manager.downloadingUrls.remove(url);
        }
    }

    private void post(int percent) {
        Handler handler = manager.handler;
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, percent));
        }
    }
}
