/*
 * Static helpers over PackageManager and UsageStatsManager. Each helper takes the caller's context
 * and keeps no state between calls.
 */
package utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import logging.Logger;

/** Installed apps: lookup, launch, install, the foreground app. */
public class AppUtils {
    private static final String TAG = "AppUtils";

    public static boolean isInstalled(Context context, String packageName) {
        // Empty or null names are not looked up and count as not installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher activity is only logged. NEW_TASK lets a non-activity context
        // start the launch.
        if (intent == null) {
            Logger.debug(TAG, "no launcher for " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The part of a price label before its first digit ("+", "¥"), "" when there is none. */
    public static String extractPricePrefix(String price) {
        // Example: "¥12.5" gives "¥", "+3" gives "+" and "12" gives "". A label with no digit
        // comes back whole.
        if (price == null) {
            return "";
        }
        int i = 0;
        while (i < price.length() && !Character.isDigit(price.charAt(i))) {
            i++;
        }
        return price.substring(0, i);
    }

    public static boolean isApkValid(String apkPath, Context context) {
        // An APK counts as valid when the package manager can parse the file as an archive; a
        // missing or unreadable file gives null info.
        return apkPath != null && context.getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
    }

    public static void installApk(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            Logger.debug(TAG, "no apk to install: " + apkPath);
            return;
        }
        // The file is shared through this app's FileProvider under the authority
        // "<package>.mdtec.fileprovider", which must cover that path or getUriForFile throws. The
        // read grant lets the installer open the content URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".mdtec.fileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** The app last brought to the foreground in the past hour (needs usage access); element 0, "" if unknown. */
    public static String[] getTopPackages(Context context) {
        String top = "";
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm != null) {
            long now = System.currentTimeMillis();
            // Events of the last hour are scanned in order and the last ACTIVITY_RESUMED wins, so
            // the result is the most recently resumed app, which can be this app itself. One Event
            // object is reused for every read.
            UsageEvents events = usm.queryEvents(now - 3_600_000L, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    top = event.getPackageName();
                }
            }
        }
        // Always a one-element array.
        return new String[]{top};
    }
}
