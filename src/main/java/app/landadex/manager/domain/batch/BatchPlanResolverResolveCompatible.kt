/*
 * Resolves all targets concurrently against one shared compatible-versions snapshot, then splits
 * the results: READY items go into items and every other state into unusable.
 */
package app.landadex.manager.domain.batch

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Resolves every target concurrently against one compatible-versions snapshot.
 */
internal suspend fun BatchPlanResolver.resolve(
    targets: List<BatchTarget>,
    compatible: Map<String, List<String?>>,
): BatchResolutionResult = coroutineScope {
    val items = ArrayList<BatchPatchItem>(targets.size)
    val unusable = ArrayList<BatchPatchItem>()
    // awaitAll returns results in target order, so both lists keep the input order; a package
    // missing from the snapshot gets an empty version list.
    targets.map { target ->
        async { resolve(target, compatibleVersions = compatible[target.packageName].orEmpty()) }
    }.awaitAll().forEach { item ->
        if (item.state == BatchItemState.READY) items += item else unusable += item
    }
    BatchResolutionResult(items, unusable)
}
