/*
 * Records the elapsed-realtime of construction and, through stop, of the first stop. parseDeepLink
 * builds a DeepLinkInfo by asking the package manager which activity would open a view intent for
 * the link.
 */
package helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;

import model.DeepLinkInfo;

/** Times a task page from its opening until the opened app's result arrives; parses the page's deep link. */
public class PageTimer {
    private final Activity activity;
    private final long startedAt = SystemClock.elapsedRealtime();
    private long stoppedAt;

    public PageTimer(Activity activity) {
        this.activity = activity;
    }

    public DeepLinkInfo parseDeepLink(Uri uri) {
        DeepLinkInfo info = new DeepLinkInfo();
        info.uri = uri;
        ResolveInfo app = activity.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, uri), 0);
        if (app != null && app.activityInfo != null) {
            info.packageName = app.activityInfo.packageName;
        }
        return info;
    }

    public void stop() {
        // Only the first stop counts; zero marks "not yet stopped".
        if (stoppedAt == 0) {
            stoppedAt = SystemClock.elapsedRealtime();
        }
    }
}
