package app.landadex.manager.ui.screen.home

/**
 * Snapshot of all home alerts. Data-class equality compares every field, so one changed alert
 * makes the whole value unequal.
 */
data class HomeNotificationsUi(
    val managerUpdate: AlertState<NewVersionCardInfo>,
    val outdatedManager: AlertState<LatestReleaseInfo>,
    val heldBackSources: AlertState<HeldBackSourceUpdate>,
    val blockedSources: AlertState<BlockedSourceUpdate>,
    val metadataErrors: AlertState<MetadataErrorCardInfo>,
    val sourceUpdates: AlertState<SourceUpdate>,
    val repatchAvailable: RepatchAlertState,
    val batchQueue: BatchQueueAlertState,
    val bundleUpdate: BundleUpdateState,
)
