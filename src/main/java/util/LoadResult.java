package util;

public final class LoadResult {
    // Whole days from the time until now; negative for a time in the future.
    public static int daysSince(long timeMillis) {
        return (int) ((System.currentTimeMillis() - timeMillis) / 86400000L);
    }
}
