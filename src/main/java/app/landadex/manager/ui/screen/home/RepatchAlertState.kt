package app.landadex.manager.ui.screen.home

/** State for the repatch alert. */
data class RepatchAlertState(val alert: AlertState, val patchesOnly: Boolean)
