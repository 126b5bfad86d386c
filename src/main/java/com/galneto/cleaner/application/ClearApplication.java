package com.galneto.cleaner.application;

import android.app.Application;

import adinit.AdInit;

import app.AppGlobals;
import appcontext.AdSize;
import appcontext.AppContext;
import devicestate.DeviceState;
import keyvaluestore.KeyValueStore;
import velmetro.AdHandler;

/** The app's Application: holds the app context for every part and records the install time once. */
public class ClearApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdSize.application = this;
        AdSize.context = this;
        AppContext.context = this;
        AppGlobals.context = this;
        DeviceState.init(this);
        if (KeyValueStore.getLong("indtalled_time", -1L, null) < 0) {
            KeyValueStore.putLong("indtalled_time", System.currentTimeMillis(), null);
        }
        AdInit.init(this, new AdHandler());
    }

    /** Whether this is the app's main process, not one of its extra processes. */
    public static boolean isMainProcess() {
        return AdSize.context.getPackageName().equals(Application.getProcessName());
    }
}
