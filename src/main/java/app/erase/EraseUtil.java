/*
 * Collects static helpers for an erase feature, a provider of an open ID, and a factory that makes
 * deques. The erase path runs through getEraseDir, which picks or creates a storage folder and
 * returns an empty string on failure; loadNativeLib, which loads the native library once;
 * getEraseBudget, which sizes a byte budget from that folder's free space; and runFakeErase, which
 * reports timed progress. The static fields done, soLoaded, lastCheckTime and eraseBudget hold
 * state shared across calls, and done lets another thread stop runFakeErase early. Settings are
 * stored encrypted under one preferences name and read back through the same key.
 */
package app.erase;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.AppGlobals;

import appreflect.ActivityThreadHelper;

import coroutines.ModuleNames;

import factory.InstanceFactory;

import idsdk.CachedId;
import idsdk.IdSdkClient;
import idsdk.QueryResult;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.HashMap;

import keyvaluestore.KeyValueStore;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import openid.OpenIdProvider;

import security.DownloadConfig;

import task.EraseTask;
import task.ProgressListener;

import textutil.StringChecks;

import util.LoadResult;
import util.StorageStats;

public final class EraseUtil implements OpenIdProvider, InstanceFactory {
    /**
     * Tag passed to every Logger call in the class.
     */
    private static final String LOG_TAG = "EraseUtil";
    /**
     * Set to true only once a load succeeds, so a failed load is tried again on the next call.
     */
    public static boolean soLoaded;
    /**
     * Volatile so that runFakeErase, polling it on its own thread, sees a write made by another
     * thread; it starts true and runFakeErase sets it false.
     */
    public static volatile boolean done = true;
    /**
     * Time in milliseconds of the last call to isThrottled that was not throttled.
     */
    public static long lastCheckTime;
    /**
     * Cached byte budget; a value of zero or less makes getEraseBudget compute it again.
     */
    public static long eraseBudget;

    public static void scanEraseDir() {
        // Setting done here stops a runFakeErase loop that is in progress.
        done = true;
        if (!loadNativeLib()) {
            return;
        }
        String dir = getEraseDir();
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            child.getAbsolutePath();
        }
    }

    public static boolean isThrottled() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastCheckTime;
        // A gap between 0 and 600 ms counts as throttled and leaves lastCheckTime unchanged: with
        // lastCheckTime 1000, a call at 1300 is throttled and a call at 1700 is not and stores
        // 1700. A zero or negative gap, as on a clock set back, also resets the time.
        if (0 < elapsed && elapsed < 600) {
            return true;
        }
        lastCheckTime = currentTimeMillis;
        return false;
    }

    public static String getEraseDir() {
        // The app-specific external folder comes first; the shared storage root is only a fallback
        // when it is null.
        File externalFilesDir = AppGlobals.context.getExternalFilesDir("SampleErase");
        String str = "";
        if (externalFilesDir == null) {
            Logger.debug(LOG_TAG, "En state", Environment.getExternalStorageState());
            Logger.debug(LOG_TAG, "En s path", Environment.getExternalStorageDirectory());
            // Without mounted storage the method returns the empty string, which callers treat as
            // no folder.
            if (TextUtils.equals(Environment.getExternalStorageState(), "mounted")) {
                try {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SampleErase");
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            str = file.getAbsolutePath();
                        } else {
                            file.delete();
                            if (file.mkdirs()) {
                                str = file.getAbsolutePath();
                            }
                        }
                    } else if (!file.exists() && file.mkdirs()) {
                        str = file.getAbsolutePath();
                    }
                } catch (Throwable e) {
                    Logger.error(LOG_TAG, e);
                }
            }
        } else {
            str = externalFilesDir.getAbsolutePath();
        }
        Logger.debug(LOG_TAG, "SD path", str);
        return str;
    }

    public static boolean loadNativeLib() {
        // Returns at once after one success, so System.loadLibrary runs only until it first works.
        if (soLoaded) {
            return true;
        }
        try {
            System.loadLibrary("erase_v7");
            soLoaded = true;
        } catch (Throwable e) {
            Logger.error(LOG_TAG, e);
        }
        Logger.debug(LOG_TAG, "mFlagSOLoaded = " + soLoaded);
        return soLoaded;
    }

    public static long getEraseBudget() {
        // The budget is computed only once and then reused until the field is reset to zero or
        // less.
        if (eraseBudget <= 0) {
            String dir = getEraseDir();
            // Free space is total minus used, in bytes.
            double space = StorageStats.getTotalSize(dir) - StorageStats.getUsedSize(dir);
            double random = Math.random();
            double baseFraction = 0.05d;
            // a random share of 5% to 20% of the space
            long budget = (long) (space * ((random * 0.15d) + baseFraction));
            long lastEraseTime = KeyValueStore.getLong("key_last_all_erase_time_point", 0L, "erase_sp");
            boolean recentlyErased = false;
            int days = 1;
            // Only a stored time that is not in the future and is under 30 days old counts; zero
            // means no erase was ever recorded.
            if (lastEraseTime != 0 && (days = LoadResult.daysSince(lastEraseTime)) < 30 && days >= 0) {
                recentlyErased = true;
            }
            if (recentlyErased) {
                // after an erase within the last 30 days, halve until at most 1 GiB
                while (budget > 1073741824) {
                    budget /= 2;
                }
            }
            eraseBudget = budget;
        }
        return eraseBudget;
    }

    // Builds a stack trace element from the frame's debug metadata and, where available, its module name.
    public static final StackTraceElement buildStackTraceElement(BaseContinuationImpl frame) {
        try {
            Intrinsics.checkNotNullParameter(frame, "<this>");
            DebugMetadata metadata = frame.getClass().getAnnotation(DebugMetadata.class);
            String moduleName = null;
            if (metadata == null) {
                return null;
            }
            int v = metadata.v();
            // Metadata newer than version 1 is rejected rather than read with the wrong layout.
            if (v > 1) {
                throw new IllegalStateException("Debug metadata version mismatch. Expected: " + 1 + ", got " + v + ". Please update the Kotlin standard library.");
            }
            int lineIndex = -1;
            try {
                Field declaredField = frame.getClass().getDeclaredField("label");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(frame);
                Integer num = obj instanceof Integer ? (Integer) obj : null;
                // The label field is the resume point, so label n maps to entry n-1 in the line
                // table; a label of 0, or a missing field, gives -1 and a line number of -1.
                lineIndex = (num != null ? num.intValue() : 0) - 1;
            } catch (Exception ignored) {
            }
            int lineNumber = lineIndex >= 0 ? metadata.l()[lineIndex] : -1;
            ModuleNames.Accessors accessors = ModuleNames.cached;
            // The reflective accessors are looked up once and stored in ModuleNames.cached, so
            // later frames skip the lookup.
            if (accessors == null) {
                try {
                    Method getModuleMethod = Class.class.getDeclaredMethod("getModule");
                    Class<?> moduleClass = frame.getClass().getClassLoader().loadClass("java.lang.Module");
                    Method getDescriptorMethod = moduleClass.getDeclaredMethod("getDescriptor");
                    Class<?> descriptorClass = frame.getClass().getClassLoader().loadClass("java.lang.module.ModuleDescriptor");
                    Method nameMethod = descriptorClass.getDeclaredMethod("name");
                    ModuleNames.Accessors created = new ModuleNames.Accessors(getModuleMethod, getDescriptorMethod, nameMethod);
                    ModuleNames.cached = created;
                    accessors = created;
                } catch (Exception ignored) {
                    // On runtimes without java.lang.Module the sentinel is cached, so the lookup
                    // is not tried again and no module prefix is added.
                    accessors = ModuleNames.unavailable;
                    ModuleNames.cached = accessors;
                }
            }
            if (accessors != ModuleNames.unavailable) {
                Method moduleGetter = accessors.moduleGetter;
                Object module = moduleGetter != null ? moduleGetter.invoke(frame.getClass()) : null;
                if (module != null) {
                    Method descriptorGetter = accessors.descriptorGetter;
                    Object descriptor = descriptorGetter != null ? descriptorGetter.invoke(module) : null;
                    if (descriptor != null) {
                        Method nameGetter = accessors.nameGetter;
                        Object name = nameGetter != null ? nameGetter.invoke(descriptor) : null;
                        if (name instanceof String) {
                            moduleName = (String) name;
                        }
                    }
                }
            }
            // With a module name the class shows as module/class; otherwise only the class name is
            // used.
            String className = moduleName == null ? metadata.c() : moduleName + '/' + metadata.c();
            return new StackTraceElement(className, metadata.m(), metadata.f(), lineNumber);
        } catch (Throwable t) {
            // Rethrows checked reflection errors from invoke unchanged, and the declared return
            // type lets this be written as a throw.
            throw sneakyThrow(t);
        }
    }

    @Override
    public Object createDeque() {
        // Returns a new empty deque on each call.
        return new ArrayDeque<>();
    }

    // Reports progress from 0 to 100 in steps of at least 30 ms until done is set or all steps have passed.
    public static void runFakeErase(long interval, ProgressListener listener) {
        Logger.debug(LOG_TAG, "fake", interval);
        done = false;
        if (listener != null) {
            // The listener must be an EraseTask.ProgressCallback, since it is cast here and again
            // when finishing.
            ProgressListener callback = (EraseTask.ProgressCallback) listener;
            callback.onStart();
            callback.onProgress(0);
        }
        // An interval of 10 becomes 30 ms, so a full run of 100 steps then takes at least 3
        // seconds.
        long sleepMillis = Math.max(30L, interval);
        for (int step = 1; step <= 100 && !done; step++) {
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop goes on to the next step.
                Logger.error(LOG_TAG, e);
            }
            if (listener != null) {
                listener.onProgress(step);
            }
        }
        if (listener != null) {
            // The loop only ends with done true when something else set it, such as scanEraseDir,
            // so done is false after all 100 steps have run.
            ((EraseTask.ProgressCallback) listener).onFinish(done, true);
        }
    }

    @Override
    public String getOpenId(Context context) {
        Context application;
        try {
            // The reflective method is looked up once and kept in a shared static field for later
            // calls.
            if (ActivityThreadHelper.currentApplicationMethod == null) {
                ActivityThreadHelper.currentApplicationMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                ActivityThreadHelper.currentApplicationMethod.setAccessible(true);
            }
            application = (Context) ActivityThreadHelper.currentApplicationMethod.invoke(null);
        } catch (Exception e) {
            Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + e.toString());
            application = null;
        }
        // Returns null when the current application cannot be obtained or the ID client reports no
        // support.
        if (application == null || !IdSdkClient.getInstance().isSupported(application, false)) {
            return null;
        }
        IdSdkClient client = IdSdkClient.getInstance();
        Context applicationContext = context.getApplicationContext();
        CachedId cachedId = client.cachedId;
        String openId = null;
        // A null cache entry makes the method return null without a query.
        if (cachedId != null) {
            // An unexpired cached value is returned without querying the provider.
            if (cachedId.expireTime > System.currentTimeMillis()) {
                openId = cachedId.value;
            } else if (client.isSupported(applicationContext, true)) {
                Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                Cursor cursor = null;
                try {
                    // The cache entry's key is passed as the selection argument to the ID
                    // provider's content URI.
                    cursor = applicationContext.getContentResolver().query(uri, null, null, new String[]{cachedId.key}, null);
                    if (cursor != null) {
                        QueryResult result = IdSdkClient.parse(cursor);
                        openId = result.value;
                        // The cache is updated with the queried value and expiry even when the
                        // result code is not 1000.
                        cachedId.value = openId;
                        cachedId.expireTime = result.expireTime;
                        if (result.code != 1000) {
                            // A result code other than 1000 invalidates the client, but the value
                            // just read is still returned.
                            client.invalidate(applicationContext);
                            if (!client.isSupported(applicationContext, false)) {
                                // the message is built but not used
                                "not support, forceQuery isSupported: ".concat(String.valueOf(client.isSupported(applicationContext, true)));
                            }
                        }
                    } else if (client.isSupported(applicationContext, false)) {
                        // the message is built but not used
                        "forceQuery isSupported : ".concat(String.valueOf(client.isSupported(applicationContext, true)));
                    }
                } catch (Exception e) {
                    // Query failures are dropped and the method returns whatever openId held,
                    // usually null.
                    e.getMessage();
                } finally {
                    if (cursor != null) {
                        // Closed in finally so the cursor is released even when parsing throws.
                        cursor.close();
                    }
                }
            }
        }
        return openId;
    }

    public static synchronized void saveSetting(Context context, String key, String value) {
        // A null context or empty key makes the call do nothing.
        if (!StringChecks.isEmpty("vkeyid_settings") && !StringChecks.isEmpty(key) && context != null) {
            try {
                // The value is encrypted with the same key that readSetting uses to decrypt, so
                // the two calls form a round trip.
                String encrypted = DownloadConfig.encrypt(DownloadConfig.getKey(), value);
                HashMap<String, String> map = new HashMap<>();
                map.put(key, encrypted);
                // Writes a map with a single entry under the shared preferences name that
                // readSetting reads.
                PrefsWriter.write(context, "vkeyid_settings", map);
            } catch (Throwable ignored) {
                // failures are ignored
            }
        }
    }

    public static synchronized String readSetting(Context context, String key) {
        String value = null;
        if (context != null && !StringChecks.isEmpty("vkeyid_settings") && !StringChecks.isEmpty(key)) {
            try {
                String stored = context.getSharedPreferences("vkeyid_settings", Context.MODE_PRIVATE).getString(key, "");
                // A missing key reads as the empty string and yields null.
                if (StringChecks.isEmpty(stored)) {
                    return null;
                }
                // A decrypt failure leaves value null, which is then returned.
                value = DownloadConfig.decrypt(DownloadConfig.getKey(), stored);
            } catch (Throwable ignored) {
                // failures are ignored
            }
            return value;
        }
        return null;
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked throwable leaves this method without
        // being wrapped or declared.
        throw (T) thrown;
    }
}
