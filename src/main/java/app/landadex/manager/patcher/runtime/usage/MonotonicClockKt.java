package app.landadex.manager.patcher.runtime.usage;

/** Monotonic milliseconds from [System.nanoTime], unaffected by wall-clock changes. */
public abstract class MonotonicClockKt {
    /**
     * Integer division truncates, so 1,999,999 ns gives 1 ms. The origin is arbitrary, so only
     * differences between two calls mean anything.
     */
    public static final long monotonicMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
