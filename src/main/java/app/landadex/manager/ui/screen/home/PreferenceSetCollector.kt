/*
 * Copies each set a flow emits into a stored set preference.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.manager.base.Preference
import kotlinx.coroutines.flow.FlowCollector

private class PreferenceSetCollector<T>(
    private val preference: Preference<Set<T>>,
) : FlowCollector<Set<T>> {
    /**
     * Each emission goes to update unchanged and is not compared with the stored value first.
     */
    override suspend fun emit(value: Set<T>) {
        preference.update(value)
    }
}
