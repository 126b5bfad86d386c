/*
 * Builds and shows a guide alert whose title carries price and whose message is text, optionally
 * followed by a second-reward line made from priceText. show reads priceText when it builds the
 * dialog, so setPriceText must come first. It reads the public cancelListener only when close is
 * pressed. The go button has no listener and only dismisses.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drabevia.sdk.mduisdk.R;

/** Guide of a download task: the reward, the task text and, for a download page, the second reward. */
public class GuideDialog {
    public interface CancelListener {
        void onCancel();
    }

    public CancelListener cancelListener;
    private final Activity activity;
    private final String price;
    private final String text;
    private String priceText;

    public GuideDialog(Activity activity, String price, String text) {
        this.activity = activity;
        this.price = price;
        this.text = text;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void show() {
        // Skips showing on a finishing activity, where adding the dialog's window can fail.
        if (activity.isFinishing()) {
            return;
        }
        // A null text becomes an empty message, so with priceText set the message then starts with
        // a newline.
        String message = text == null ? "" : text;
        if (priceText != null) {
            message += "\n" + activity.getString(R.string.mdtec_guide_second, priceText);
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.mdtec_guide_title, price))
                .setMessage(message)
                .setPositiveButton(R.string.mdtec_guide_go, null)
                .setNegativeButton(R.string.mdtec_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                })
                .show();
    }
}
