package app.download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import qf.DownloadInfo;
import qf.ThreadInfo;

/**
 * Asks the server for the file's length, makes the file that long, splits it into segments,
 * stores them and starts their downloads.
 */
public class FileLengthTask implements Runnable {
    public final DownloadNotifier notifier;
    public final DownloadInfo info;
    public final DownloadTask task;

    public FileLengthTask(DownloadNotifier notifier, DownloadInfo info, DownloadTask task) {
        this.notifier = notifier;
        this.info = info;
        this.task = task;
    }

    @Override
    public void run() {
        long length;
        boolean ranged;
        try {
            HttpURLConnection connection = DownloadTask.open(this.info.url, this.task.config);
            // The whole file asked for as a range: a 206 answer shows that segments can be fetched.
            connection.setRequestProperty("Range", "bytes=0-");
            try {
                int code = connection.getResponseCode();
                String header = connection.getHeaderField("Content-Length");
                length = header == null ? -1L : Long.parseLong(header.trim());
                ranged = code == HttpURLConnection.HTTP_PARTIAL;
                if (code != HttpURLConnection.HTTP_OK && !ranged || length <= 0L) {
                    throw new IOException("HTTP " + code + ", length " + length);
                }
            } finally {
                connection.disconnect();
            }
            File file = new File(this.info.path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(length);
            }
        } catch (IOException | NumberFormatException e) {
            this.task.failed = true;
            this.task.end();
            return;
        }
        // A server without ranges sends the whole file at once, so it gets one segment.
        int count = ranged ? (int) Math.max(1L, Math.min(this.task.config.threadCount, length)) : 1;
        long size = length / count;
        List<ThreadInfo> threads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ThreadInfo thread = new ThreadInfo();
            thread.id = i;
            thread.downloadInfoId = this.info.id;
            thread.start = i * size;
            thread.end = i == count - 1 ? length - 1 : (i + 1) * size - 1;
            threads.add(thread);
        }
        this.info.totalLength = length;
        this.info.threads = threads;
        if (this.task.isStopped()) {
            this.task.end();
            return;
        }
        this.task.startThreads();
    }
}
