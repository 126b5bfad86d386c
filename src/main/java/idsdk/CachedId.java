package idsdk;

/**
 * The last open id read for one id type (the key), kept until expireTime.
 */
public class CachedId {
    public final String key;
    public String value;
    public long expireTime;

    public CachedId(String key) {
        this.key = key;
    }
}
