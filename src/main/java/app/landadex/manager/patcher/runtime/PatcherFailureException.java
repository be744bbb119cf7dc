package app.landadex.manager.patcher.runtime;

/**
 * A patch failure carrying its original stack trace.
 *
 * @property originalStackTrace The stack trace of the failure.
 */
public final class PatcherFailureException extends Exception {
    /**
     * Carries no message, so the failure details live only in originalStackTrace, which must be
     * non-null.
     */
    public PatcherFailureException(String originalStackTrace) {
        super();
        originalStackTrace.getClass();
        this.originalStackTrace = originalStackTrace;
    }
    public final String originalStackTrace;

    public final String getOriginalStackTrace() {
        return this.originalStackTrace;
    }
}
