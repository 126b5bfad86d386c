/*
 * Reports the version code of the device brand's app market and the last access time of
 * /data/data. The brand is compared with the first entry of each brand array in MarketPackages.
 * Every failure in either lookup yields an empty string.
 */
package app.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.system.Os;
import android.system.StructStat;
import android.system.StructTimespec;

public final class MarketVersionUtil {
    public static String getInstalledMarketVersion(Context context) {
        String packageVersion;
        if (MarketPackages.VIVO[0].equals(MarketPackages.getInstance().brand)) {
            packageVersion = getPackageVersion(context, "com.bbk.appstore");
        } else if (MarketPackages.HUAWEI[0].equals(MarketPackages.getInstance().brand)) {
            packageVersion = getPackageVersion(context, "com.huawei.appmarket");
        } else if (MarketPackages.XIAOMI[0].equals(MarketPackages.getInstance().brand)) {
            packageVersion = getPackageVersion(context, "com.xiaomi.market");
        } else if (MarketPackages.OPPO[0].equals(MarketPackages.getInstance().brand)) {
            // On Android 10 and later, OPPO devices are checked for com.heytap.market; before
            // that, com.oppo.market is checked.
            packageVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getPackageVersion(context, "com.heytap.market") : getPackageVersion(context, "com.oppo.market");
        } else {
            // Brands that match none of the four give an empty string.
            packageVersion = "";
        }
        return packageVersion;
    }

    public static String getPackageVersion(Context context, String packageName) {
        try {
            // A package that is not installed throws NameNotFoundException, which is caught below
            // and gives an empty string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                // This is the integer versionCode, not the version name.
                return String.valueOf(packageInfo.versionCode);
            }
        } catch (Throwable th) {
        }
        return "";
    }

    // Last access time of /data/data as "seconds.nanoseconds", or "" where unavailable.
    public static String getDataAccessTime() {
        String str = "";
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                StructStat stat = Os.stat("/data/data");
                if (stat == null) {
                    return "";
                }
                // Below Android 8.1 st_atim is not read, so the result is empty even from Lollipop
                // on. Nanoseconds are not zero-padded: tv_sec 12 and tv_nsec 5 give "12.5".
                if (sdkInt >= Build.VERSION_CODES.O_MR1) {
                    StructTimespec accessTime = stat.st_atim;
                    if (accessTime == null) {
                        return "";
                    }
                    str = String.format("%d.%d", accessTime.tv_sec, stat.st_atim.tv_nsec);
                }
            }
        } catch (Throwable th) {
        }
        return str;
    }
}
