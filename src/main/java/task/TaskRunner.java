package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background threads for the SDK's requests and downloads. */
public class TaskRunner {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
