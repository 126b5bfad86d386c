package sign;

import android.content.Context;
import android.net.Uri;

import common.DeviceUtils;

/** The query part that task pages are signed over. */
public class SignUtils {
    public static String buildParams(Context context, String appId, String userId) {
        return "app_id=" + Uri.encode(String.valueOf(appId)) + "&user_id=" + Uri.encode(String.valueOf(userId))
                + "&device_id=" + Uri.encode(DeviceUtils.getDeviceId(context));
    }
}
