/*
 * Wraps a collector so each upstream metadata map reaches it with the same keys mapped to
 * signature sets, null signatures becoming empty sets.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.patch.BundleAppMetadata

import kotlinx.coroutines.flow.FlowCollector

class BundleSignaturesMapCollector(private val collector: FlowCollector<Any?>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        collector.emit(
            (value as Map<String, BundleAppMetadata>).mapValues { (_, metadata) ->
                metadata.signatures?.toSet() ?: emptySet()
            }
        )
    }
}
