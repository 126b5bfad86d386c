/*
 * Shows a two-button alert on the given activity and passes the user's choice to the stored
 * LoadResult.Callback. The dialog is built fresh on each show call. Dismissing it with back or an
 * outside tap calls neither callback method, because no cancel listener is set.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drabevia.sdk.mduisdk.LoadResult;
import com.drabevia.sdk.mduisdk.R;

/** Asked on leaving an unfinished task page: go on with the task, or leave. */
public class ExitConfirmDialog {
    private final Activity activity;
    private final LoadResult.Callback callback;

    public ExitConfirmDialog(Activity activity, LoadResult.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.mdtec_exit_message)
                .setPositiveButton(R.string.mdtec_exit_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onConfirm means the user chose to stay with the task, so leaving reaches
                        // the callback only as onCancel from the negative button.
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.mdtec_exit_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
