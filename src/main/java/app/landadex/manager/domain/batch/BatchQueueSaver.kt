/*
 * Collects saved batch queue snapshots and writes each one, JSON-encoded, to the coordinator's
 * batchQueue preference, storing an empty string when the snapshot is null.
 */
package app.landadex.manager.domain.batch

import kotlinx.coroutines.flow.FlowCollector

class BatchQueueSaver(
    private val coordinator: BatchPatchCoordinator,
) : FlowCollector<SavedBatchQueue?> {

    override suspend fun emit(value: SavedBatchQueue?) {
        // Persist the snapshot (or clear it when null).
        coordinator.prefs.batchQueue.update(
            value?.let { coordinator.json.encodeToString(SavedBatchQueue.serializer(), it) } ?: ""
        )
    }
}
