package app.download;

import android.content.Context;

import pf.DownloadDao;
import qf.DownloadInfo;
import qf.ThreadInfo;

/**
 * Stores every status and progress change of a download.
 */
public class DownloadNotifier {
    public final Context context;
    public final DownloadDao dao;

    public DownloadNotifier(Context context, DownloadDao dao) {
        this.context = context;
        this.dao = dao;
    }

    // A removed download (status 7) is not written back, so its deleted rows stay deleted.
    public synchronized void update(DownloadInfo info) {
        if (info.status == 7) {
            return;
        }
        long now = System.currentTimeMillis();
        if (info.createAt == 0L) {
            info.createAt = now;
        }
        info.updatedAt = now;
        this.dao.save(info);
    }

    public synchronized void updateThread(DownloadInfo info, ThreadInfo thread) {
        if (info.status != 7) {
            this.dao.saveThread(thread);
        }
    }
}
