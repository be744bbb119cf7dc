package app.landadex.manager.domain.batch

/** The stage a batch run is in. */
enum class BatchPhase {
    /** The targets are being resolved into items. */
    PLANNING,

    /** The items are resolved and wait for the user to start the run. */
    PREFLIGHT,

    RUNNING,
    FINISHED,
}
