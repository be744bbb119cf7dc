package app.landadex.manager.domain.installer

/** The steps of a mount install, in the order they run. */
enum class MountStage {
    RESTORING_STOCK,
    COPYING,
    MOUNTING
}
