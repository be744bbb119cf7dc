package app.landadex.manager.patcher.host;

/**
 * A single abstract method, so Java lambdas can implement it.
 */
public interface GcClock {
    /**
     * The sampled total GC/cleanup time in milliseconds.
     */
    long collectedMillis();
}
