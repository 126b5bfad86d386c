package idsdk;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;

/**
 * Client of the system's open-id content provider.
 */
public final class IdSdkClient {
    public static final String AUTHORITY = "com.meizu.flyme.openidsdk";
    private static final IdSdkClient INSTANCE = new IdSdkClient();
    public final CachedId cachedId = new CachedId("oaid");
    private Boolean supported;

    public static IdSdkClient getInstance() {
        return INSTANCE;
    }

    // Whether the provider is there; the answer is kept until a forced check or invalidate.
    public synchronized boolean isSupported(Context context, boolean force) {
        if (this.supported == null || force) {
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
            this.supported = client != null;
            if (client != null) {
                client.release();
            }
        }
        return this.supported;
    }

    public synchronized void invalidate(Context context) {
        this.supported = null;
    }

    // Reads the first row's code, value and expired columns; absent columns keep their defaults.
    public static QueryResult parse(Cursor cursor) {
        QueryResult result = new QueryResult();
        if (cursor.moveToFirst()) {
            int code = cursor.getColumnIndex("code");
            int value = cursor.getColumnIndex("value");
            int expired = cursor.getColumnIndex("expired");
            if (code >= 0) {
                result.code = cursor.getInt(code);
            }
            if (value >= 0) {
                result.value = cursor.getString(value);
            }
            if (expired >= 0) {
                result.expireTime = cursor.getLong(expired);
            }
        }
        return result;
    }
}
