package app.landadex.manager.domain.apk

/** Whether an installed app is a patched build. */
enum class InstalledPatchState {
    Patched,
    NotPatched,
    Unknown
}
