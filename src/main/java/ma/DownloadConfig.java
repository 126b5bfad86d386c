package ma;

/**
 * Settings of the download manager.
 */
public class DownloadConfig {
    public String dbName = "lx_download.db";
    public int threadCount = 3;
    public int bufferSize = 8192;
    public int connectTimeout = 15000;
    public int readTimeout = 20000;
    // Progress of a running segment is written at most this often.
    public long saveInterval = 500L;
}
