package app.landadex.manager.ui.screen.home

/** State for the repatch alert. */
private data class RepatchAlertState(val alert: AlertState, val patchesOnly: Boolean)
