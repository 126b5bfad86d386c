package com.ludashi.ad.launchapp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import logging.Logger;

/**
 * The launch-app check that runs with the repeat-install check. It is off unless configured.
 */
public final class LaunchAppManager {
    public static final class Holder {
        public static final LaunchAppManager instance = new LaunchAppManager();
    }

    public boolean enabled;
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final Runnable checkTask = () -> Logger.log("launch_app", "check");
}
