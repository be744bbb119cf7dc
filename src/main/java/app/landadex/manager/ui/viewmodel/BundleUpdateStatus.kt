package app.landadex.manager.ui.viewmodel

/** What the bundle update card on the home screen tells. */
enum class BundleUpdateStatus {
    Updating,
    Success,
    Offline,
    Error,
}
