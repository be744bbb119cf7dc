package app.landadex.manager.domain.batch

/** Where one app of a batch run stands. */
enum class BatchItemState {
    /** No APK to patch from was found or given. */
    NEEDS_APK,

    /** The source's version is not one the selected patches support. */
    VERSION_MISMATCH,

    /** The given APK's signature is not the one the patches expect. */
    UNVERIFIED_SIGNATURE,

    /** No source offers patches for the app. */
    NO_PATCHES,

    /** Patches are offered, but none is selected. */
    NO_SELECTION,

    /** Ready to be patched. */
    READY,

    /** Left out of the run by the user. */
    EXCLUDED,

    RUNNING,
    SUCCEEDED,
    FAILED,

    /** The run was stopped before this app finished. */
    CANCELLED;

    /** Will be patched when the run starts. */
    val isRunnable: Boolean get() = this == READY

    /** Has to be dealt with before it can be patched. */
    val needsAttention: Boolean
        get() = this == NEEDS_APK || this == VERSION_MISMATCH || this == UNVERIFIED_SIGNATURE ||
            this == NO_PATCHES || this == NO_SELECTION

    /** Done with in this run. */
    val isTerminal: Boolean get() = this == SUCCEEDED || this == FAILED || this == CANCELLED
}
