package app.download;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

import ma.DownloadConfig;
import qf.DownloadInfo;
import qf.ThreadInfo;

/**
 * One run of a download: its length probe and its segment tasks. It ends when every segment is
 * written (status 5), when a segment fails (status 4, so it can be started again), or when it is
 * paused or removed; then the listener is told once.
 */
public class DownloadTask implements Pausable {
    public interface TaskListener {
        void onTaskEnded(DownloadTask task);
    }

    public final Context context;
    public final ExecutorService executor;
    public final DownloadNotifier notifier;
    public final DownloadInfo info;
    public final DownloadConfig config;
    public final TaskListener listener;
    public final List<ThreadDownloadTask> threadTasks = new CopyOnWriteArrayList<>();
    final AtomicInteger activeThreads = new AtomicInteger();
    public volatile boolean paused;
    public volatile boolean failed;
    private boolean ended;

    public DownloadTask(Context context, ExecutorService executor, DownloadNotifier notifier, DownloadInfo info, DownloadConfig config,
            TaskListener listener) {
        this.context = context;
        this.executor = executor;
        this.notifier = notifier;
        this.info = info;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void pause() {
        this.paused = true;
    }

    public boolean isStopped() {
        return this.paused || this.failed || this.info.status == 7;
    }

    // Runs one task per stored segment, after the length probe has made them.
    void startThreads() {
        this.info.status = 2;
        this.notifier.update(this.info);
        for (ThreadInfo threadInfo : this.info.threads) {
            ThreadDownloadTask threadTask = new ThreadDownloadTask(this.context, threadInfo, this.notifier, this.config, this.info, this);
            this.executor.submit(threadTask);
            this.threadTasks.add(threadTask);
        }
    }

    // Called by each segment task when it leaves. While segments are still being handed in, an
    // unfinished download with no failure and no stop is not the end.
    synchronized void onThreadEnded() {
        if (this.activeThreads.decrementAndGet() > 0 || this.ended) {
            return;
        }
        if (isStopped() || isComplete()) {
            end();
        }
    }

    synchronized void end() {
        this.ended = true;
        if (!this.paused && this.info.status != 7) {
            this.info.status = isComplete() ? 5 : 4;
            this.notifier.update(this.info);
        }
        this.listener.onTaskEnded(this);
    }

    private boolean isComplete() {
        List<ThreadInfo> threads = this.info.threads;
        if (this.failed || threads == null) {
            return false;
        }
        for (ThreadInfo thread : threads) {
            if (!thread.isDone()) {
                return false;
            }
        }
        return true;
    }

    static HttpURLConnection open(String url, DownloadConfig config) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(new DefaultHostnameVerifier());
        }
        connection.setConnectTimeout(config.connectTimeout);
        connection.setReadTimeout(config.readTimeout);
        return connection;
    }
}
