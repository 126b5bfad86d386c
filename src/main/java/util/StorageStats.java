package util;

import android.os.StatFs;

/**
 * Size figures of the file system that holds a folder, in bytes; 0 when they can't be read.
 */
public final class StorageStats {
    public static long getTotalSize(String dir) {
        try {
            return new StatFs(dir).getTotalBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getUsedSize(String dir) {
        try {
            StatFs stat = new StatFs(dir);
            return stat.getTotalBytes() - stat.getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }
}
