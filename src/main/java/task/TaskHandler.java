/*
 * Runs on the main looper and holds the fragment weakly, so a message that arrives after the
 * fragment is collected or has no activity does nothing. A what-1 message reposts itself every
 * second. Each tick that finds the task's package on top adds one second to taskStep. When
 * taskStep reaches tbsTime, the status becomes 3 and the loop stops.
 */
package task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.drabevia.sdk.mduisdk.fragment.CommonTaskFragment;

import java.lang.ref.WeakReference;

import logging.Logger;
import utils.AppUtils;
import utils.ReportUtils;

/**
 * The task page fragment's main-thread handler, as AsoWebViewActivity's own: what 1 times the
 * app of a timed task each second while it is in the foreground; arg1 4 shows download progress.
 */
public class TaskHandler extends Handler {
    private static final String TAG = "CommonTaskFragment";
    private final WeakReference<CommonTaskFragment> ref;

    public TaskHandler(CommonTaskFragment fragment) {
        super(Looper.getMainLooper());
        this.ref = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        CommonTaskFragment f = ref.get();
        if (f == null || f.activity == null) {
            return;
        }
        // Progress messages carry the percent in what; 100 or more hides the bar.
        if (msg.arg1 == 4) {
            if (msg.what >= 100) {
                f.bottomLayout.setVisibility(View.GONE);
            } else {
                f.bottomLayout.setVisibility(View.VISIBLE);
                f.bottomProgressBar.setProgress(msg.what);
                f.progressText.setText("" + msg.what + "%");
            }
        } else if (msg.what == 1) {
            // Only element 0 is read. An empty name ends the loop without reposting, so no further
            // ticks come.
            String top = AppUtils.getTopPackages(f.activity)[0];
            if (TextUtils.isEmpty(top)) {
                return;
            }
            Logger.debug(TAG, "topPackage:" + top + "   packageName:" + f.packageName + "  taskTime:" + f.tbsTime + "   taskStep:" + f.taskStep);
            if (top.equals(f.packageName)) {
                f.taskStep++;
                // The first counted second reports event 5, once per run of taskStep from 0.
                if (f.taskStep == 1) {
                    ReportUtils.report(f.activity, 5, f.packageName);
                }
                // Example: tbsTime 30. Before tick 30, status is 2 and remainTime counts down 29,
                // 28 and on. On tick 30 taskStep is 30, status becomes 3 and nothing is reposted.
                if (f.tbsTime <= f.taskStep) {
                    f.taskStatus = 3;
                    return;
                }
                f.taskStatus = 2;
                f.remainTime = f.tbsTime - f.taskStep;
            }
            // Ticks go on while another app is on top; only seconds with the task's app on top
            // advance taskStep.
            sendEmptyMessageDelayed(1, 1000L);
        }
    }
}
