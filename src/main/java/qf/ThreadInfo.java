package qf;

/**
 * One byte range of a download, a row of lx_thread_info. finished counts the bytes already
 * written from start on; end is inclusive.
 */
public class ThreadInfo {
    public int id;
    public String downloadInfoId;
    public long start;
    public long end;
    public volatile long finished;

    public final boolean isDone() {
        return start + finished > end;
    }
}
