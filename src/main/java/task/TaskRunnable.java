/*
 * Builds a GET URL under the configured API host when constructed and sends it when run, so it can
 * be handed to TaskRunner. The second constructor adds phase, task id, package and is_sdk to the
 * base query. A failed request is only logged and not retried.
 */
package task;

import android.content.Context;
import android.net.Uri;

import common.AdGroupResult;
import logging.Logger;
import utils.ReportUtils;

/** A task report to the SDK's server: type "12" (share task) alone, or a task detail's show ("0") and click ("1"). */
public class TaskRunnable implements Runnable {
    private final Uri.Builder url;

    public TaskRunnable(Context context, String type) {
        AdGroupResult config = AdGroupResult.getInstance(context);
        // app_id and user_id are read once, when the runnable is built, not when it runs.
        url = Uri.parse(config.apiHost() + "ads/task").buildUpon()
                .appendQueryParameter("type", type)
                .appendQueryParameter("app_id", config.get("app_id"))
                .appendQueryParameter("user_id", config.get("user_id"));
    }

    public TaskRunnable(Context context, String type, String phase, String taskId, String packageName, int isSdk) {
        this(context, type);
        url.appendQueryParameter("phase", phase).appendQueryParameter("task_id", taskId)
                .appendQueryParameter("pkg", packageName).appendQueryParameter("is_sdk", String.valueOf(isSdk));
    }

    @Override
    public void run() {
        try {
            // The response body is discarded.
            ReportUtils.get(url.build().toString());
        } catch (Exception e) {
            Logger.error("TaskRunnable", e);
        }
    }
}
