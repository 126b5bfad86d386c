package task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import logging.Logger;
import model.DeepLinkInfo;

/** Runs a page's deep-link task: opens the link in its app and reports the app to the page. */
public class TaskManager {
    private static TaskManager instance;
    private final Context context;
    public TaskCallback taskCallback;

    private TaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    /** Forgets the app that the last task opened. */
    public void reset() {
        AdRequestParam.setAppInfo(new AppInfo());
    }

    /** @param source 0 when a task page opens the link */
    public void openDeepLink(Context from, DeepLinkInfo info, int source) {
        AppInfo app = new AppInfo();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, info.uri);
            intent.setPackage(info.packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(info.packageName, 0);
            app.appName = String.valueOf(pm.getApplicationLabel(ai));
            app.valid = true;
            AdRequestParam.setAppInfo(app);
        } catch (Exception e) {
            Logger.debug("TaskManager", "deep link failed: " + info.uri + " source:" + source);
        }
        boolean opened = app.valid;
        String json = new Gson().toJson(app);
        // Answered after this call returns, once the page that opened the link has set its callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (taskCallback == null) {
                return;
            }
            if (opened) {
                taskCallback.onSuccess(json);
            } else {
                taskCallback.onFail(json);
            }
        });
    }
}
