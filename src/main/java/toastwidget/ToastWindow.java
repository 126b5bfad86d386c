package toastwidget;

import android.app.Activity;
import android.widget.Toast;

import com.galneto.cleaner.R;

/**
 * A short note over the given screen that VIP removes ads.
 */
public final class ToastWindow {
    private final Activity activity;

    public ToastWindow(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Toast.makeText(activity, R.string.adsys_vip_no_ad, Toast.LENGTH_SHORT).show();
    }
}
