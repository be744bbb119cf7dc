/*
 * Gathers the home screen's alert states into one value, so notifications come from a single
 * snapshot.
 */
package app.landadex.manager.ui.screen.home

/**
 * As a data class, equality compares all nine fields, so a change in any alert gives an unequal
 * value.
 */
data class HomeNotificationsUi(
    val managerUpdate: AlertState,
    val outdatedManager: AlertState,
    val heldBackSources: AlertState,
    val blockedSources: AlertState,
    val metadataErrors: AlertState,
    val sourceUpdates: AlertState,
    val repatchAvailable: RepatchAlertState,
    val batchQueue: BatchQueueAlertState,
    val bundleUpdate: BundleUpdateState,
)
