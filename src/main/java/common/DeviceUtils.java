package common;

import android.content.Context;
import android.provider.Settings;

import com.tencent.smtt.sdk.QbSdk;

/** Device facts the task pages send or depend on. */
public class DeviceUtils {
    /** Loader mode: the X5 environment was set up, pages go through the SDK's loader. */
    public static boolean isLoaderMode() {
        return QbSdk.getIsInitX5Environment();
    }

    /** The device id sent as the imei parameter: Android ID (IMEI is not readable by apps since Android 10). */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Whether the config hides the refresh button of the novel page. */
    public static boolean isRefreshHidden(Context context) {
        return "1".equals(AdGroupResult.getInstance(context).get("hide_refresh"));
    }
}
