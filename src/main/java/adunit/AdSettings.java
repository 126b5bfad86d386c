package adunit;

/** Ad settings: how long a loaded splash stays usable. */
public final class AdSettings {
    public volatile int expireSeconds = 30 * 60;

    public int getExpireSeconds() {
        return expireSeconds;
    }

    public static final class Holder {
        public static final AdSettings INSTANCE = new AdSettings();
    }
}
