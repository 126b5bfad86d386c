/*
 * Schedules StatisticsManager's heartbeat event at a fixed five-minute rate on one thread, the
 * first run right at start. The only instance is the one kept in Holder.
 */
package heartbeat;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import statistics.StatisticsManager;

/**
 * Sends a statistics heartbeat every five minutes once started. Starting it again does nothing.
 */
public final class HeartbeatManager {
    public static final class Holder {
        public static final HeartbeatManager instance = new HeartbeatManager();
    }

    private ScheduledExecutorService executor;

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "heartbeat");
            // A daemon thread does not keep the JVM alive on its own.
            thread.setDaemon(true);
            return thread;
        });
        // With fixed-rate scheduling, an exception thrown by one run stops all later runs.
        executor.scheduleAtFixedRate(() -> StatisticsManager.getInstance().onEvent("heartbeat", "beat"),
                0, 5, TimeUnit.MINUTES);
    }
}
