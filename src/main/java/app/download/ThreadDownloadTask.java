/*
 * Fetches the rest of one download segment, starting from its stored progress, and writes it into
 * the shared file at the segment's offset. Each task is counted into its DownloadTask when it is
 * built. It reports back in run's finally after storing its progress, so DownloadTask can judge
 * the outcome once the last segment leaves. An IOException fails the whole download, and the other
 * segments stop at their next read.
 */
package app.download;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import ma.DownloadConfig;
import qf.DownloadInfo;
import qf.ThreadInfo;

/**
 * Downloads the rest of one segment with a Range request and writes it at its place in the file.
 * It stops when its download is paused, removed or has failed, and keeps the segment's progress
 * stored.
 */
public class ThreadDownloadTask implements Runnable {
    public final Context context;
    public final ThreadInfo thread;
    public final DownloadNotifier notifier;
    public final DownloadConfig config;
    public final DownloadInfo info;
    public final DownloadTask task;

    public ThreadDownloadTask(Context context, ThreadInfo thread, DownloadNotifier notifier, DownloadConfig config, DownloadInfo info,
            DownloadTask task) {
        this.context = context;
        this.thread = thread;
        this.notifier = notifier;
        this.config = config;
        this.info = info;
        this.task = task;
        // Pairs with the decrement in onThreadEnded, which run's finally always reaches.
        task.activeThreads.incrementAndGet();
    }

    @Override
    public void run() {
        try {
            // A finished segment or a stopped download skips the request but still stores its
            // progress and reports in.
            if (!this.thread.isDone() && !this.task.isStopped()) {
                download();
            }
        } catch (IOException e) {
            // Fails the whole download; DownloadTask stores status 4 once the last segment leaves,
            // unless the download was paused or removed.
            this.task.failed = true;
        } finally {
            this.notifier.updateThread(this.info, this.thread);
            this.task.onThreadEnded();
        }
    }

    private void download() throws IOException {
        // Resumes after the bytes already written: start 1000 with finished 300 asks for bytes
        // 1300 to end.
        long position = this.thread.start + this.thread.finished;
        HttpURLConnection connection = DownloadTask.open(this.info.url, this.config);
        connection.setRequestProperty("Range", "bytes=" + position + "-" + this.thread.end);
        try (RandomAccessFile out = new RandomAccessFile(this.info.path, "rw")) {
            int code = connection.getResponseCode();
            // A server that ignores the range answers 200 with the whole file, which only fits a
            // segment that covers the whole file.
            boolean whole = code == HttpURLConnection.HTTP_OK && position == 0L && this.thread.end == this.info.totalLength - 1;
            if (code != HttpURLConnection.HTTP_PARTIAL && !whole) {
                throw new IOException("HTTP " + code);
            }
            out.seek(position);
            byte[] buffer = new byte[this.config.bufferSize];
            long lastSave = System.currentTimeMillis();
            try (InputStream in = connection.getInputStream()) {
                int read;
                while (position <= this.thread.end && (read = in.read(buffer)) != -1) {
                    if (this.task.isStopped()) {
                        return;
                    }
                    // Clips a read that runs past the segment's end: with end 1499, position 1400
                    // and 200 bytes read, only 100 are written.
                    read = (int) Math.min(read, this.thread.end + 1 - position);
                    out.write(buffer, 0, read);
                    position += read;
                    this.thread.finished = position - this.thread.start;
                    if (System.currentTimeMillis() - lastSave >= this.config.saveInterval) {
                        this.notifier.updateThread(this.info, this.thread);
                        lastSave = System.currentTimeMillis();
                    }
                }
            }
            // A stream that ends early counts as a failure; finished keeps what arrived, so a
            // restart resumes there.
            if (position <= this.thread.end) {
                throw new IOException("connection closed at " + position);
            }
        } finally {
            connection.disconnect();
        }
    }
}
