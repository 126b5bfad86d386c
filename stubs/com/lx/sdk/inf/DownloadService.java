// Stand-in for com.lx.sdk.inf.DownloadService of the LX SDK (outside code that can't be had):
// the service that owns the one download manager.
package com.lx.sdk.inf;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.download.DownloadManager;

public class DownloadService extends Service {
    public static DownloadManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        if (manager == null) {
            manager = new DownloadManager(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
