package idsdk;

/**
 * One answer of the open-id provider; code 1000 means success.
 */
public class QueryResult {
    public int code;
    public String value;
    public long expireTime;
}
