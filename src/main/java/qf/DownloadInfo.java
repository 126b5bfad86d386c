package qf;

import java.util.List;

/**
 * One persisted download: a row of lx_info and, once its length is known, its segments.
 * Status: 1 starting, 2 downloading, 3 waiting, 4 paused, 5 finished, 6 installed, 7 removed.
 */
public class DownloadInfo {
    public String id;
    public String url;
    public String path;
    public int status;
    public long totalLength;
    public long createAt;
    public long updatedAt;
    public List<ThreadInfo> threads;
}
