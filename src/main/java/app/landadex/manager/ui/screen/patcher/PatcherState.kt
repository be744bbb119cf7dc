package app.landadex.manager.ui.screen.patcher

/** Where a patch run stands, as the patcher screen shows it. */
enum class PatcherState {
    IN_PROGRESS,
    SUCCESS,
    FAILED,
}
