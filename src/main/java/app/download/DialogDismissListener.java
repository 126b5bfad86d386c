/*
 * Dismisses a given dialog when the view this listener is attached to is clicked.
 */
package app.download;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A null dialog turns the click into a no-op.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
