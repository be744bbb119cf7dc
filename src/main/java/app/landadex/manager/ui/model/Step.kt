package app.landadex.manager.ui.model

/** Where a step of a patch run stands. */
enum class State {
    WAITING,
    RUNNING,
    FAILED,
    COMPLETED,
}

/** The steps of a patch run, in the order they run. */
enum class StepId {
    LOAD_PATCHES,
    PREPARE_SPLIT_APK,
    READ_APK,
    EXECUTE_PATCHES,
    WRITE_PATCHED_APK,
    SIGN_PATCHED_APK,
}

/** The group a step is shown under. */
enum class StepCategory {
    PREPARING,
    PATCHING,
    SAVING,
}

/**
 * One step of a patch run as the patcher screen shows it. [weight] is its share of the whole run;
 * [message] tells why it failed, [splitName] which split a split-APK step works on.
 */
data class Step(
    val id: StepId,
    val name: String,
    val category: StepCategory,
    val weight: Double,
    val state: State = State.WAITING,
    val message: String? = null,
    val splitName: String? = null,
)
