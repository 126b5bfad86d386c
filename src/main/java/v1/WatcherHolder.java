package v1;

/**
 * Holds the broadcast watcher of the download manager.
 */
public class WatcherHolder {
    public final int kind;
    public Object watcher;

    public WatcherHolder(int kind) {
        this.kind = kind;
    }
}
