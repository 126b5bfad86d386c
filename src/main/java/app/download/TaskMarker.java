/*
 * Empty marker interface with no methods, implemented by DownloadManager.
 */
package app.download;

public interface TaskMarker {
}
