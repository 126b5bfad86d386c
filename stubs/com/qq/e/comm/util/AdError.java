// Stand-in for the GDT ad SDK's error.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public final class AdError {
    /** The error of a request whose position id is empty. */
    public static final int NO_POS_ID = 4001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Runs a stand-in's callback on the main thread. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /** The error for a position id the stand-in cannot accept, null for a usable one. */
    public static AdError checkPosId(String posId) {
        return posId == null || posId.isEmpty() ? new AdError(NO_POS_ID, "posId is empty") : null;
    }
}
