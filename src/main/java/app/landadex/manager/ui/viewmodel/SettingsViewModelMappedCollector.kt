package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Hands each value of a [SettingsViewModelMappedFlow]'s upstream on to [downstream]. */
class SettingsViewModelMappedCollector(
    private val downstream: FlowCollector<Boolean?>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        downstream.emit(value)
    }
}
