/*
 * Shows an alert saying the task's app was opened, with name and the optional suffix joined as its
 * message. The user's choice goes to a LoadResult.Callback: the positive button calls onConfirm
 * and the negative one onCancel.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drabevia.sdk.mduisdk.LoadResult;
import com.drabevia.sdk.mduisdk.R;

/** Tells that the task's app was opened and its reward ("+name" and unit) earned. */
public class AppOpenDialog {
    private final Activity activity;
    private final String name;
    private final String suffix;

    public AppOpenDialog(Activity activity, String name, String suffix) {
        this.activity = activity;
        this.name = name;
        this.suffix = suffix;
    }

    public void show(final LoadResult.Callback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.mdtec_app_open_title)
                .setMessage(name + (suffix == null ? "" : suffix))
                .setPositiveButton(R.string.mdtec_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.mdtec_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
