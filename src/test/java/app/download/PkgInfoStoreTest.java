/*
 * Exercises PkgInfoStore in two roles. As a cache, it stores package info in the simplifiedapp
 * table, keyed by apk path and last-modified time. As a builder, it collects parameters. The
 * database test writes rows straight through the store's handle, then checks lookups and the row
 * limit that createDeleteTrigger keeps.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PkgInfoStoreTest {
    @Test
    public void findsInfoOnlyWhileTheFileIsUnchangedAndKeepsAtMost1000Rows() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.apk");
        apk.createNewFile();
        apk.setLastModified(1_000_000L);
        PkgInfoStore store = new PkgInfoStore(RuntimeEnvironment.getApplication());
        // Nothing is stored for the path yet.
        assertNull(store.getPkgInfo(apk.getPath()));
        SQLiteDatabase db = (SQLiteDatabase) store.handle;
        // last_updated is the file's modified time as text. A lookup matches only while the file
        // still has that time, so moving it to 2000000 ms makes the row miss.
        db.execSQL("INSERT INTO simplifiedapp (apk_path, last_updated, pkginfo) VALUES (?, ?, ?)",
                new Object[]{apk.getPath(), Long.toString(apk.lastModified()), "info"});
        assertEquals("info", store.getPkgInfo(apk.getPath()));
        apk.setLastModified(2_000_000L);
        assertNull(store.getPkgInfo(apk.getPath()));

        store.createDeleteTrigger();
        // 1005 inserts on top of the first row leave 1000 rows, so the trigger deleted six, the
        // 'info' row among them.
        for (int i = 0; i < 1005; i++) {
            db.execSQL("INSERT INTO simplifiedapp (apk_path, last_updated, pkginfo) VALUES (?, '0', 'x')", new Object[]{"p" + i});
        }
        assertEquals(1000, android.database.DatabaseUtils.queryNumEntries(db, "simplifiedapp"));
        // The oldest rows went first.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "simplifiedapp", "pkginfo = 'info'"));
    }

    @Test
    public void collectsNonEmptyParamsAsPairsAndJson() {
        // Empty and null values are dropped. handle keeps the name=value pairs in order, and
        // holder is a JSON object with the two kept keys.
        PkgInfoStore store = new PkgInfoStore().addParam("pkg", "a.b").addParam("empty", "").addParam("none", null).addParam("v", "3");
        assertEquals(Arrays.asList("pkg=a.b", "v=3"), store.handle);
        JSONObject json = (JSONObject) store.holder;
        assertEquals(2, json.length());
        assertEquals("a.b", json.optString("pkg"));
    }
}
