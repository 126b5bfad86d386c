package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.drabevia.sdk.mduisdk.R;

/** Tells the task of a detail page: stay so many seconds for the reward. */
public class TaskRewardDialog {
    private final Activity activity;
    private final String seconds;
    private final String reward;

    public TaskRewardDialog(Activity activity, String seconds, String reward) {
        this.activity = activity;
        this.seconds = seconds;
        this.reward = reward;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.mdtec_reward_message, seconds, reward))
                .setPositiveButton(R.string.mdtec_ok, null)
                .show();
    }
}
