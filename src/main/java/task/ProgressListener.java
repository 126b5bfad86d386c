package task;

/**
 * Progress of an erase run, from 0 to 100.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(int progress);
}
