/*
 * Marks the attached activity or fragment as installed and calls postApkInstalled(1) in its page
 * when the broadcast names the package that target is waiting on. Each receiver is built for one
 * target, so only one of the two fields is set.
 */
package task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevia.sdk.mduisdk.AsoWebViewActivity;
import com.drabevia.sdk.mduisdk.fragment.CommonTaskFragment;

/** Tells a task page (activity or fragment) that the app of its download task was installed. */
public class PackageReceiver extends BroadcastReceiver {
    private AsoWebViewActivity activity;
    private CommonTaskFragment fragment;

    public PackageReceiver(AsoWebViewActivity activity) {
        this.activity = activity;
    }

    public PackageReceiver(CommonTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package is the scheme-specific part of the data URI, e.g. "package:com.example.app"
        // gives "com.example.app"; a broadcast with no data is ignored.
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (pkg == null) {
            return;
        }
        if (activity != null && pkg.equals(activity.mPackageName)) {
            activity.isPackageInstalled = true;
            activity.runScript(activity.webView, "postApkInstalled(1)");
        } else if (fragment != null && pkg.equals(fragment.packageName)) {
            fragment.isInstalled = true;
            fragment.callH5Action(fragment.webView, "postApkInstalled(1)");
        }
    }
}
