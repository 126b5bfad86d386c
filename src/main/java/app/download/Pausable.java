package app.download;

/**
 * A running download that can be stopped; its progress stays stored so it can resume.
 */
public interface Pausable {
    void pause();
}
