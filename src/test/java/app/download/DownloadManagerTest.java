/*
 * Runs DownloadManager against a local HTTP server that serves 200 KiB of seeded random bytes, and
 * judges each download by comparing the written file with those bytes. The /file route honours
 * Range requests and records each Range header. While gate is set, it holds each ranged answer
 * after HELD bytes, so a test can pause, remove or queue downloads while every segment is part way
 * through. Every manager made is kept in managers so tearDown can stop its executor and close its
 * database. tearDown also opens the gate so no server thread stays blocked.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qf.DownloadInfo;
import qf.ThreadInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Bytes each ranged answer sends before it waits on the gate; startHeld waits until every
     * segment has at least this many.
     */
    private static final int HELD = 16 * 1024;
    /**
     * Filled from a Random seeded with 7 in setUp, so every run serves the same bytes.
     */
    private final byte[] data = new byte[200 * 1024];
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<DownloadManager> managers = new CopyOnWriteArrayList<>();
    /**
     * volatile because server threads read it while the test thread sets and clears it; null means
     * answers are never held.
     */
    private volatile CountDownLatch gate;
    private HttpServer server;
    private Context context;
    private String base;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new Random(7).nextBytes(data);
        // Port 0 lets the system pick a free port, and base is built from the port it picked.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves data at /file (with ranges); while the gate is closed a ranged answer stops after
        // its first HELD bytes.
        server.createContext("/file", exchange -> {
            // Read once per request, so clearing the gate later does not change an answer already
            // in flight.
            CountDownLatch held = gate;
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = data.length - 1;
            if (range != null) {
                ranges.add(range);
                // substring(6) drops the "bytes=" prefix. An open range such as bytes=16384- has
                // no second part and runs to the last byte, 204799.
                String[] parts = range.substring(6).split("-");
                from = Integer.parseInt(parts[0]);
                to = parts.length > 1 ? Integer.parseInt(parts[1]) : to;
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
            // Both ends are inclusive: bytes=0-99 gives a length of 100.
            int length = to - from + 1;
            exchange.sendResponseHeaders(range != null ? 206 : 200, length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Only a ranged answer sent while a gate is set is held; a request to /file
                // without Range gets the whole body at once.
                int first = range != null && held != null ? Math.min(HELD, length) : length;
                out.write(data, from, first);
                out.flush();
                if (first < length) {
                    // The rest is sent when the gate opens or after 10 s, whichever comes first.
                    held.await(10, TimeUnit.SECONDS);
                    out.write(data, from + first, length - first);
                }
            } catch (Exception ignored) {
            }
        });
        // Serves data at /plain whole, whatever range is asked for.
        server.createContext("/plain", exchange -> {
            // Always 200 with the full body, so the client cannot split this download.
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        // A cached pool lets several held answers wait at once while new requests are still
        // served.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Opening the gate first lets held server threads finish before the server stops.
        if (gate != null) {
            gate.countDown();
        }
        for (DownloadManager manager : managers) {
            // shutdownNow interrupts segments still running, and each manager's database is
            // closed, the restarted ones included.
            manager.executor.shutdownNow();
            manager.dao.close();
        }
        server.stop(0);
    }

    private DownloadManager manager() {
        DownloadManager manager = new DownloadManager(context);
        // Kept so tearDown can stop this manager.
        managers.add(manager);
        return manager;
    }

    private DownloadInfo info(String id, String path) {
        DownloadInfo info = new DownloadInfo();
        info.id = id;
        info.url = base + path;
        // Each id gets its own file under dl in the app files dir, so no two tasks share a path.
        info.path = new File(context.getFilesDir(), "dl/" + id + ".apk").getPath();
        return info;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails with "timed out" once 15 s have passed.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Starts the download of /file under id and waits until each segment holds at the gate. */
    private DownloadInfo startHeld(DownloadManager manager, String id) throws InterruptedException {
        DownloadInfo info = info(id, "/file");
        manager.startTask(info);
        // threads is set once the manager has split the download. A finished count of at least
        // HELD on every segment means each has taken all the server sends before the gate.
        await(() -> info.threads != null && info.threads.stream().allMatch(t -> t.finished >= HELD));
        return info;
    }

    @Test
    public void downloadSurvivesPauseAndNewStart() throws Exception {
        gate = new CountDownLatch(1);
        DownloadManager manager = manager();
        DownloadInfo info = startHeld(manager, "a");
        // A running download has status 2; right after pauseTask it has 4 and runningTasks is
        // empty, before the held segments have ended.
        assertEquals(2, info.status);
        manager.pauseTask(info);
        // The gate opens after the pause so the held segments can end. The executor is then
        // drained so nothing from the first manager still runs when the second reads the same
        // database.
        gate.countDown();
        assertEquals(4, info.status);
        assertTrue(manager.runningTasks.isEmpty());
        manager.executor.shutdown();
        assertTrue(manager.executor.awaitTermination(10, TimeUnit.SECONDS));

        // A new manager over the same database resumes the stored segments where they stopped.
        gate = null;
        ranges.clear();
        DownloadManager restarted = manager();
        // getTask gives a new object read from the database, with the paused status and total
        // length kept.
        DownloadInfo stored = restarted.getTask("a");
        assertNotSame(info, stored);
        assertEquals(4, stored.status);
        assertEquals(data.length, stored.totalLength);
        restarted.startTask(stored);
        await(() -> stored.status == 5);
        assertArrayEquals(data, Files.readAllBytes(new File(stored.path).toPath()));
        // Three ranged requests were made, and every stored segment resumes at its start plus
        // HELD, where the pause left it; the file still matches, so the bytes from before the
        // pause were kept.
        assertEquals(3, ranges.size());
        for (ThreadInfo thread : stored.threads) {
            assertTrue(ranges.contains("bytes=" + (thread.start + HELD) + "-" + thread.end));
        }
        // The task must also leave runningTasks before the finished list is read.
        await(() -> restarted.runningTasks.isEmpty());
        assertEquals("a", restarted.getFinishedTasks().get(0).id);

        // started again when old, it stays finished with its file: a start never purges its own task
        stored.updatedAt = System.currentTimeMillis() - 6 * 86400000L;
        restarted.startTask(stored);
        // The status stays 5 and the file is kept.
        await(() -> stored.status == 5 && restarted.runningTasks.isEmpty());
        assertTrue(new File(stored.path).exists());
    }

    @Test
    public void serverWithoutRangesDownloadsInOnePiece() throws Exception {
        DownloadManager manager = manager();
        // /plain ignores Range, so the manager keeps a single segment and the file still comes out
        // whole.
        DownloadInfo info = info("p", "/plain");
        manager.startTask(info);
        await(() -> info.status == 5);
        assertEquals(1, info.threads.size());
        assertArrayEquals(data, Files.readAllBytes(new File(info.path).toPath()));
    }

    @Test
    public void waitingTaskStartsWhenASlotFrees() throws Exception {
        DownloadManager first = manager();
        for (int i = 0; i < 4; i++) {
            DownloadInfo info = info("w" + i, "/file");
            // the first was still downloading when its app was stopped
            info.status = i == 0 ? 2 : 4;
            // The first manager writes each task to the database; the 2 ms sleep gives the tasks
            // different stored times.
            first.notifier.update(info);
            Thread.sleep(2);
        }
        gate = new CountDownLatch(1);
        DownloadManager manager = manager();
        // Its watcher starts the stored downloads when the network comes back.
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Idling the main looper delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // Three of the four tasks get segments and run, while the one at index 3 waits with status
        // 3.
        await(() -> manager.tasks.stream().filter(t -> t.threads != null).count() == 3);
        assertEquals(3, manager.runningTasks.size());
        assertEquals(3, manager.tasks.get(3).status);
        // a second start leaves the running ones running
        manager.lastCheckTime = 0;
        manager.startAll();
        assertEquals(3, manager.tasks.stream().filter(t -> t.status == 2).count());
        // Once the gate opens the three finish and the waiting one takes a freed slot, so all four
        // end finished with the full data.
        gate.countDown();
        await(() -> manager.tasks.stream().allMatch(t -> t.status == 5));
        for (DownloadInfo info : manager.tasks) {
            assertArrayEquals(data, Files.readAllBytes(new File(info.path).toPath()));
        }
    }

    @Test
    public void fourthStartOnARunningManagerWaitsForASlot() throws Exception {
        gate = new CountDownLatch(1);
        DownloadManager manager = manager();
        DownloadInfo[] infos = new DownloadInfo[4];
        for (int i = 0; i < 4; i++) {
            infos[i] = info("s" + i, "/file");
            manager.startTask(infos[i]);
        }
        // On a manager already running three, the fourth start is left waiting at status 3, and
        // getTask returns that same object rather than a copy from the database.
        assertEquals(3, infos[3].status);
        assertTrue(infos[3] == manager.getTask("s3"));
        gate.countDown();
        // It finishes only after the gate opens and a slot frees.
        await(() -> infos[3].status == 5);
        assertArrayEquals(data, Files.readAllBytes(new File(infos[3].path).toPath()));
    }

    @Test
    public void runningDownloadRemovedThroughGetTaskStops() throws Exception {
        gate = new CountDownLatch(1);
        DownloadManager manager = manager();
        DownloadInfo info = startHeld(manager, "r");
        // The task is removed through the object getTask returns for a running download. After the
        // gate opens and the executor drains, its file is gone and it is not among the finished
        // tasks.
        manager.removeTask(manager.getTask("r"));
        gate.countDown();
        manager.executor.shutdown();
        assertTrue(manager.executor.awaitTermination(10, TimeUnit.SECONDS));
        assertFalse(new File(info.path).exists());
        assertEquals(0, manager.getFinishedTasks().size());
    }

    @Test
    public void failedDownloadPausesAndFreesItsSlot() throws Exception {
        // Without a context the tasks are kept in an in-memory database.
        DownloadManager manager = new DownloadManager(null);
        managers.add(manager);
        // /none matches no route, so the server answers 404; the failed task ends at status 4 and
        // leaves runningTasks.
        DownloadInfo info = info("missing", "/none");
        manager.startTask(info);
        await(() -> info.status == 4 && manager.runningTasks.isEmpty());
        assertEquals(4, manager.getTask("missing").status);
    }

    @Test
    public void storedTasksAreFoundRemovedAndPurged() throws Exception {
        DownloadManager first = manager();
        // Four stored tasks: two finished at status 5, one paused at 4 on /none, and one at 6. The
        // sleep stores recent later than old.
        DownloadInfo old = info("old", "/file");
        old.status = 5;
        first.notifier.update(old);
        Thread.sleep(2);
        DownloadInfo recent = info("recent", "/file");
        recent.status = 5;
        first.notifier.update(recent);
        DownloadInfo paused = info("paused", "/none");
        paused.status = 4;
        first.notifier.update(paused);
        DownloadInfo installed = info("installed", "/file");
        installed.status = 6;
        first.notifier.update(installed);
        File file = new File(old.path);
        // The dl folder may not exist yet, so it is made before the file that the purge is
        // expected to delete.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());

        // getTask reads from the database what is not in memory; the finished ones come newest first.
        assertEquals(4, first.getTask("paused").status);
        assertNull(first.getTask("unknown"));
        List<DownloadInfo> finished = first.getFinishedTasks();
        // Newest first: recent before old.
        assertEquals("recent", finished.get(0).id);
        assertEquals("old", finished.get(1).id);

        // startAll leaves finished tasks alone, and a start purges the first finished task only
        // once it is five days old.
        DownloadManager manager = manager();
        DownloadInfo stored = manager.getTask("old");
        // A task updated one day ago is not purged, and startAll changes none of the tasks at
        // status 5 or 6.
        stored.updatedAt = System.currentTimeMillis() - 86400000L;
        manager.startAll();
        assertEquals(5, stored.status);
        assertEquals(5, manager.getTask("recent").status);
        assertEquals(6, manager.getTask("installed").status);
        assertTrue(file.exists());
        // Six days back, the next start purges it: status 7, file deleted, and getTask no longer
        // finds it.
        stored.updatedAt = System.currentTimeMillis() - 6 * 86400000L;
        manager.startTask(manager.getTask("paused"));
        assertEquals(7, stored.status);
        assertFalse(file.exists());
        assertNull(manager.getTask("old"));

        // removeTask drops a finished task from the database as well.
        manager.removeTask(manager.getTask("recent"));
        assertNull(manager.getTask("recent"));
        assertEquals(0, manager.getFinishedTasks().size());
    }
}
