package coroutines;

/**
 * A suspended coroutine step. Subclasses carry a DebugInfo annotation and an int field label that
 * holds the next resume point.
 */
public abstract class ContinuationFrame {
}
