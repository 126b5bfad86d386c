package task;

public final class EraseTask {
    public interface ProgressCallback extends ProgressListener {
        // stopped: the run was ended early; fake: the progress was simulated.
        void onFinish(boolean stopped, boolean fake);
    }
}
