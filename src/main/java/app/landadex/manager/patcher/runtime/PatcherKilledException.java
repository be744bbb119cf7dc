package app.landadex.manager.patcher.runtime;

/**
 * The patcher process ended.
 *
 * @property crashed Whether the process crashed.
 * @property reason Description of why the process ended.
 */
public final class PatcherKilledException extends Exception {
    /**
     * The message is "Patcher process ended: " followed by reason. reason must be non-null.
     */
    public PatcherKilledException(String reason, boolean crashed) {
        super("Patcher process ended: " + reason);
        reason.getClass();
        this.reason = reason;
        this.crashed = crashed;
    }
    public final boolean crashed;
    public final String reason;

    public final boolean getCrashed() {
        return this.crashed;
    }

    public final String getReason() {
        return this.reason;
    }
}
