package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Loader mode (common.DeviceUtils.isLoaderMode): loads the page named by the activity's
 * "mdtec_activity_url" extra into the activity's web view and reports the outcome.
 */
public class LoadResult {
    /** Answer of the SDK's confirm/cancel dialogs. */
    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private final LoadCallback callback;

    public LoadResult(Activity activity, LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void load() {
        String url = activity.getIntent().getStringExtra("mdtec_activity_url");
        boolean loaded = activity instanceof BaseActivity && ((BaseActivity) activity).mWebView != null
                && !TextUtils.isEmpty(url);
        if (loaded) {
            ((BaseActivity) activity).mWebView.loadUrl(url);
        }
        if (callback != null) {
            callback.onResult(url, loaded);
        }
    }
}
