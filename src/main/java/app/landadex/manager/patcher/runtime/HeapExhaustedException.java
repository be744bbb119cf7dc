package app.landadex.manager.patcher.runtime;

/**
 * The patcher heap filled while patching.
 *
 * @property heapLimitMb The heap limit, in MB.
 * @property originalStackTrace Stack trace of the original failure.
 */
public final class HeapExhaustedException extends Exception {
    /**
     * The message embeds the limit, e.g. 512 gives "Patcher exhausted its 512MB heap".
     * originalStackTrace must be non-null.
     */
    public HeapExhaustedException(int heapLimitMb, String originalStackTrace) {
        super("Patcher exhausted its " + heapLimitMb + "MB heap");
        originalStackTrace.getClass();
        this.heapLimitMb = heapLimitMb;
        this.originalStackTrace = originalStackTrace;
    }
    public final int heapLimitMb;
    public final String originalStackTrace;

    public final int getHeapLimitMb() {
        return this.heapLimitMb;
    }

    public final String getOriginalStackTrace() {
        return this.originalStackTrace;
    }
}
