/*
 * Keeps the download tasks, loaded from the database at construction, and starts a new one only
 * while fewer than three hold a slot in runningTasks; the others are marked waiting (3). startTask
 * either builds a DownloadTask that first looks up the file length, or submits one
 * ThreadDownloadTask per stored segment to a shared pool. When a task ends, onTaskEnded frees its
 * slot and starts the first waiting task. pauseTask and removeTask also free slots, and removeTask
 * deletes the task's rows and file. The constructor registers one watcher for package and
 * connectivity broadcasts.
 */
package app.download;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;

import com.lx.sdk.inf.ext.LXwatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ma.DownloadConfig;
import of.FileUtils;
import pf.DownloadDao;
import qf.DownloadInfo;
import qf.ThreadInfo;
import v1.WatcherHolder;

public final class DownloadManager implements TaskMarker, DownloadTask.TaskListener {
    public static DownloadManager instance;
    /**
     * Epoch milliseconds of the last call that isThrottleElapsed let through. It is 0 until the
     * first call, so the first call always passes.
     */
    public long lastCheckTime;
    public final Context context;
    public final DownloadConfig config;
    public final DownloadDao dao;
    /**
     * Copy-on-write, so the loops in startAll and onTaskEnded can call startTask, which adds and
     * removes entries, without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<DownloadInfo> tasks;
    /**
     * Keyed by DownloadInfo id. Its size is what startTask checks against three.
     */
    public final ConcurrentHashMap<String, Pausable> runningTasks;
    public final ExecutorService executor;
    public final DownloadNotifier notifier;
    public WatcherHolder watcherHolder;

    public DownloadManager(Context context) {
        this.context = context;
        this.config = new DownloadConfig();
        this.dao = new DownloadDao(context, this.config);
        this.tasks = new CopyOnWriteArrayList<>(this.dao.findAll());
        this.runningTasks = new ConcurrentHashMap<>();
        // The six threads are shared by the length lookups and segment downloads of every running
        // task.
        this.executor = Executors.newFixedThreadPool(6);
        this.notifier = new DownloadNotifier(context, this.dao);
        if (this.watcherHolder == null) {
            WatcherHolder holder = new WatcherHolder(2);
            this.watcherHolder = holder;
            if (context != null) {
                if (holder.watcher == null) {
                    holder.watcher = new LXwatcher(this);
                }
                // Package broadcasts carry a package: data URI, so this filter needs the package
                // scheme to match them. The connectivity filter has no scheme. With a null context
                // nothing is registered.
                IntentFilter packageFilter = new IntentFilter();
                packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
                packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
                packageFilter.addDataScheme("package");
                context.registerReceiver((LXwatcher) holder.watcher, packageFilter);
                IntentFilter connectivityFilter = new IntentFilter();
                connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver((LXwatcher) holder.watcher, connectivityFilter);
            }
        }
    }

    /**
     * Marks the task removed (7), drops it from both maps, deletes its lx_info row and its
     * lx_thread_info segment rows, then deletes the file or directory at its path. File errors are
     * swallowed, so the task stays removed even when the deletion fails.
     */
    public final void removeTask(DownloadInfo info) {
        info.status = 7;
        this.runningTasks.remove(info.id);
        this.tasks.remove(info);
        DownloadDao dao = this.dao;
        dao.writableDb.delete("lx_info", "_id=?", new String[]{String.valueOf(info.id)});
        dao.writableDb.delete("lx_thread_info", "downloadInfoId=?", new String[]{String.valueOf(info.id)});
        String path = info.path;
        try {
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    FileUtils.deleteFile(path);
                } else {
                    FileUtils.deleteDir(path);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks in memory first and falls back to the newest lx_info row with that id. A row found in
     * the database is not added to tasks. Returns null when neither source has the id.
     */
    public final DownloadInfo getTask(String id) {
        DownloadInfo found = null;
        for (DownloadInfo info : this.tasks) {
            if (info.id.equals(id)) {
                found = info;
                break;
            }
        }
        if (found == null) {
            DownloadDao dao = this.dao;
            Cursor cursor = dao.readableDb.query("lx_info", DownloadDao.COLUMNS, "_id=?", new String[]{id}, null, null, "createAt desc");
            if (cursor.moveToNext()) {
                found = new DownloadInfo();
                dao.fillFromCursor(cursor, found);
            }
            cursor.close();
        }
        return found;
    }

    /**
     * Marks the task paused (4), frees its slot and pauses it if it was running. A waiting task
     * only changes status. Freeing the slot here does not start a waiting task.
     */
    public final void pauseTask(DownloadInfo info) {
        info.status = 4;
        Pausable running = this.runningTasks.remove(info.id);
        if (running != null) {
            running.pause();
        }
        this.notifier.update(info);
    }

    public final void startTask(DownloadInfo info) {
        // Drops the first stored task once it has been idle in state 6 or 5 for too long
        Iterator<DownloadInfo> iterator = this.tasks.iterator();
        // Only the first task in the list is examined on each call; the task being started is kept.
        if (iterator.hasNext()) {
            DownloadInfo first = iterator.next();
            // The limits are 172800000 ms (48 hours) in state 6 and 432000000 ms (120 hours) in
            // state 5. For example, a finished task last updated 3 days ago is kept, and one
            // updated 6 days ago is removed.
            if (!first.id.equals(info.id) && (first.status == 6 && System.currentTimeMillis() - first.updatedAt > 172800000L
                    || first.status == 5 && System.currentTimeMillis() - first.updatedAt > 432000000L)) {
                removeTask(first);
            }
        }
        // A started task is the manager's from then on, so a free slot, getTask and removeTask reach it.
        this.tasks.addIfAbsent(info);
        // With three slots taken, the task waits (3) until onTaskEnded starts it.
        if (this.runningTasks.size() >= 3) {
            info.status = 3;
            this.notifier.update(info);
        } else {
            DownloadTask task = new DownloadTask(this.context, this.executor, this.notifier, info, this.config, this);
            // The slot is taken before any work is submitted, so the next startTask counts this
            // task.
            this.runningTasks.put(info.id, task);
            info.status = 1;
            this.notifier.update(info);
            DownloadInfo taskInfo = task.info;
            // Without a known length, FileLengthTask runs first. With a known length, the stored
            // segments resume directly. A known length with null threads submits nothing and
            // leaves the status at 1.
            if (taskInfo.totalLength <= 0L) {
                FileLengthTask lengthTask = new FileLengthTask(task.notifier, taskInfo, task);
                task.executor.submit(lengthTask);
            } else {
                List<ThreadInfo> threads = taskInfo.threads;
                if (threads != null) {
                    // Marked 2 before any segment runs, so a fast finish (5) is not overwritten.
                    DownloadInfo current = task.info;
                    current.status = 2;
                    task.notifier.update(current);
                    for (ThreadInfo threadInfo : threads) {
                        ThreadDownloadTask threadTask = new ThreadDownloadTask(task.context, threadInfo, task.notifier, task.config, task.info, task);
                        task.executor.submit(threadTask);
                        task.threadTasks.add(threadTask);
                    }
                }
            }
        }
    }

    /**
     * Reads every lx_info row with status 5 straight from the database, newest first, as new
     * DownloadInfo objects separate from those in tasks.
     */
    public final List<DownloadInfo> getFinishedTasks() {
        DownloadDao dao = this.dao;
        Cursor cursor = dao.readableDb.query("lx_info", DownloadDao.COLUMNS, "status=?", new String[]{String.valueOf(5)}, null, null,
                "createAt desc");
        ArrayList<DownloadInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            DownloadInfo info = new DownloadInfo();
            list.add(info);
            dao.fillFromCursor(cursor, info);
        }
        cursor.close();
        return list;
    }

    public final void startAll() {
        // Starts every task in list order that is not running, finished or installed (a stored 1 or
        // 2 of an earlier run is not running). Once 3 are running, the rest are marked waiting.
        if (isThrottleElapsed()) {
            // A call that comes within 500 ms of the previously allowed call starts nothing.
            for (DownloadInfo info : this.tasks) {
                if (!this.runningTasks.containsKey(info.id) && info.status != 5 && info.status != 6) {
                    startTask(info);
                }
            }
        }
    }

    // Frees the slot of a task that has ended and starts the first waiting one.
    public final synchronized void onTaskEnded(DownloadTask task) {
        // The two-argument remove frees the slot only while it still maps to this task object. A
        // newer run of the same id, started after a pause, keeps its slot.
        this.runningTasks.remove(task.info.id, task);
        // Only the first waiting task in list order is started, one for each ended task.
        for (DownloadInfo info : this.tasks) {
            if (info.status == 3) {
                startTask(info);
                break;
            }
        }
    }

    // Allows a new run at most once every 500 ms.
    public final boolean isThrottleElapsed() {
        // With lastCheckTime at 1000, a call at 1400 returns false and leaves the value unchanged.
        // A call at 1600 returns true and stores 1600.
        if (System.currentTimeMillis() - this.lastCheckTime > 500L) {
            this.lastCheckTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
