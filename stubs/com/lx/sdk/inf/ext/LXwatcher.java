// Stand-in for com.lx.sdk.inf.ext.LXwatcher of the LX SDK (outside code that can't be had): the
// receiver the download manager registers for package and connectivity broadcasts.
package com.lx.sdk.inf.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.download.DownloadManager;
import qf.DownloadInfo;

public class LXwatcher extends BroadcastReceiver {
    public final DownloadManager manager;

    public LXwatcher(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // Back online: the stored downloads go on.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                manager.startAll();
            }
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        // A finished APK of the installed package is marked installed (status 6).
        for (DownloadInfo info : manager.getFinishedTasks()) {
            PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(info.path, 0);
            if (archive != null && packageName.equals(archive.packageName)) {
                DownloadInfo task = manager.getTask(info.id);
                task.status = 6;
                manager.notifier.update(task);
            }
        }
    }
}
