package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.batch.BatchRunState
import app.landadex.manager.domain.batch.SavedBatchQueue

/** The batch alerts' state: the run going on or finished, the queue kept for later, and what shows them. */
data class BatchQueueAlertState(
    val run: BatchRunState?,
    val saved: SavedBatchQueue?,
    val onShow: () -> Unit,
)
