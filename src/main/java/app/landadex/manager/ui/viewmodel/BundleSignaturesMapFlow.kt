/*
 * Re-exposes the wrapped flow with each metadata map turned into a signature-set map by
 * BundleSignaturesMapCollector.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BundleSignaturesMapFlow(private val flow: Flow<Any?>) :
    Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(
            BundleSignaturesMapCollector(collector)
        )
    }
}
