/*
 * Wraps a flow so every collection passes its values through a HomeAppsMapCollector built around
 * the given collector and HomeApps.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeAppsMappedFlow(
    private val flow: Flow<Any?>,
    private val apps: HomeApps
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(HomeAppsMapCollector(collector, apps))
    }
}
