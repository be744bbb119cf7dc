/*
 * Adapts a Boolean flow into a nullable-Boolean flow by wrapping each downstream collector in
 * SettingsViewModelMappedCollector.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingsViewModelMappedFlow(
    private val upstream: Flow<Boolean>
) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect(SettingsViewModelMappedCollector(collector))
    }
}
