/*
 * Tests EraseUtil's static helpers under Robolectric, from the erase folder, the throttle and the
 * StatFs-based space budget to the fake erase loop that a scan ends. It also checks stack traces
 * rebuilt from Kotlin coroutine frame metadata, the open id read from a content provider, and
 * settings kept in shared preferences. EraseUtil holds its budget and last check time in static
 * fields, so setUp clears both before every test.
 */
package app.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.newad.NewAdSystem;
import idsdk.IdSdkClient;
import keyvaluestore.KeyValueStore;
import task.EraseTask;

@RunWith(RobolectricTestRunner.class)
public class EraseUtilTest {
    /**
     * One gibibyte; the StatFs figures below turn it into 4096-byte blocks.
     */
    private static final long GIB = 1L << 30;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A budget of 0 makes getEraseBudget work it out again, as the second test relies on
        // between its two calls.
        EraseUtil.eraseBudget = 0;
        EraseUtil.lastCheckTime = 0;
    }

    @Test
    public void scanStopsAtTheMissingNativeLibAndChecksAreThrottled() throws Exception {
        assertEquals(context.getExternalFilesDir("SampleErase").getAbsolutePath(), EraseUtil.getEraseDir());
        // loadNativeLib reports false here, and scanEraseDir still ends with done set.
        assertFalse(EraseUtil.loadNativeLib());
        EraseUtil.done = false;
        EraseUtil.scanEraseDir();
        assertTrue(EraseUtil.done);
        // The first check is not throttled; one 5 ms later is, and one after a further 650 ms is
        // not.
        assertFalse(EraseUtil.isThrottled());
        Thread.sleep(5);
        assertTrue(EraseUtil.isThrottled());
        Thread.sleep(650);
        assertFalse(EraseUtil.isThrottled());
        assertTrue(new EraseUtil().createDeque() instanceof ArrayDeque);
    }

    @Test
    public void budgetIsAShareOfFreeSpaceHalvedAfterARecentErase() {
        // registerStats takes the path and the total, free and available block counts. Here that
        // is 100 GiB total and available in 4096-byte blocks, with 0 free. With that much
        // available, the budget falls between 5 and 20 GiB.
        ShadowStatFs.registerStats(EraseUtil.getEraseDir(), (int) (100 * GIB / 4096), 0, (int) (100 * GIB / 4096));
        long budget = EraseUtil.getEraseBudget();
        assertTrue(budget >= 5 * GIB && budget <= 20 * GIB);

        EraseUtil.eraseBudget = 0;
        // With a full erase stored one day back in erase_sp, the budget drops to more than 0.5 and
        // at most 1 GiB.
        KeyValueStore.putLong("key_last_all_erase_time_point", System.currentTimeMillis() - 86400000L, "erase_sp");
        budget = EraseUtil.getEraseBudget();
        assertTrue(budget > GIB / 2 && budget <= GIB);
    }

    @Test
    public void fakeEraseReportsProgressUntilAScanStopsIt() throws Exception {
        List<Integer> progress = new CopyOnWriteArrayList<>();
        List<Boolean> finish = new CopyOnWriteArrayList<>();
        // onStart is logged as -1, so start and progress calls share one ordered list.
        EraseTask.ProgressCallback callback = new EraseTask.ProgressCallback() {
            @Override
            public void onStart() {
                progress.add(-1);
            }

            @Override
            public void onProgress(int value) {
                progress.add(value);
            }

            @Override
            public void onFinish(boolean stopped, boolean fake) {
                finish.add(stopped);
                finish.add(fake);
            }
        };
        // The fake erase runs on its own thread because the call returns only when it ends. The
        // test waits for four entries, then scanEraseDir ends it.
        Thread run = new Thread(() -> EraseUtil.runFakeErase(10, callback));
        run.start();
        while (progress.size() < 4) {
            Thread.sleep(5);
        }
        EraseUtil.scanEraseDir();
        run.join(5000);
        // Start comes first, then progress 0, 1, 2 in order. Fewer than 20 entries shows the scan
        // cut the run short, and onFinish got true for both stopped and fake.
        assertEquals(List.of(-1, 0, 1, 2), progress.subList(0, 4));
        assertTrue(progress.size() < 20);
        assertEquals(List.of(true, true), finish);
    }

    /**
     * A coroutine frame with no DebugMetadata, built with a null completion.
     */
    static class UnnamedFrame extends ContinuationImpl {
        UnnamedFrame() {
            super(null);
        }

        @Override
        protected Object invokeSuspend(Object result) {
            return result;
        }
    }

    /**
     * Carries metadata version 2, which buildStackTraceElement rejects with IllegalStateException.
     */
    @DebugMetadata(v = 2)
    static class NewerFrame extends UnnamedFrame {
    }

    @Test
    public void stackTraceElementComesFromTheFrameMetadata() throws Exception {
        // Loads NewAdSystem's frame class for prepareRequest by name and makes one with null
        // arguments through its private constructor.
        Class<?> frameClass = Class.forName("app.newad.NewAdSystem$prepareRequest$1");
        Constructor<?> constructor = frameClass.getDeclaredConstructor(NewAdSystem.class, Continuation.class);
        constructor.setAccessible(true);
        BaseContinuationImpl frame = (BaseContinuationImpl) constructor.newInstance(null, null);
        Field label = frameClass.getDeclaredField("label");
        label.setAccessible(true);
        // label 1 picks the first entry of the metadata line table, as the check against l()[0]
        // shows.
        label.setInt(frame, 1);
        DebugMetadata metadata = frameClass.getAnnotation(DebugMetadata.class);
        StackTraceElement element = EraseUtil.buildStackTraceElement(frame);
        assertEquals("app.newad.NewAdSystem", element.getClassName());
        assertEquals("prepareRequest", element.getMethodName());
        assertEquals("NewAdSystem.kt", element.getFileName());
        assertEquals(metadata.l()[0], element.getLineNumber());
        // A frame without metadata gives null.
        assertNull(EraseUtil.buildStackTraceElement(new UnnamedFrame()));
        assertThrows(IllegalStateException.class, () -> EraseUtil.buildStackTraceElement(new NewerFrame()));
    }

    public static class OpenIdProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query answers with one row: code 1000, the value "id-" plus the first
            // selection argument, and an expiry one minute ahead.
            MatrixCursor cursor = new MatrixCursor(new String[]{"code", "value", "expired"});
            cursor.addRow(new Object[]{1000, "id-" + args[0], System.currentTimeMillis() + 60000});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void openIdIsQueriedFromTheProviderWhenThereIsOne() {
        // invalidate runs before each lookup; with no provider registered the id is null.
        IdSdkClient.getInstance().invalidate(context);
        assertNull(new EraseUtil().getOpenId(context));
        Robolectric.setupContentProvider(OpenIdProvider.class, IdSdkClient.AUTHORITY);
        IdSdkClient.getInstance().invalidate(context);
        // The provider echoes its argument, so "id-oaid" shows the lookup asked for oaid.
        assertEquals("id-oaid", new EraseUtil().getOpenId(context));
    }

    @Test
    public void savedSettingIsStoredEncryptedAndReadBack() {
        EraseUtil.saveSetting(context, "oaid", "secret-1");
        // The raw preference value differs from the plain text, yet readSetting gives it back, and
        // a key never saved reads as null.
        assertNotEquals("secret-1", context.getSharedPreferences("vkeyid_settings", 0).getString("oaid", ""));
        assertEquals("secret-1", EraseUtil.readSetting(context, "oaid"));
        assertNull(EraseUtil.readSetting(context, "absent"));
    }
}
