/*
 * Re-exposes the wrapped flow, passing every upstream value through
 * HomeAppsTrackedAppsMap1Collector before it reaches the downstream collector.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeAppsTrackedAppsMap1(private val flow: Flow<Any?>) :
    Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(
            HomeAppsTrackedAppsMap1Collector(collector)
        )
    }
}
