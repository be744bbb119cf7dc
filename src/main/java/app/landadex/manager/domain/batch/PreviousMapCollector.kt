/*
 * Compares each emitted map with the previous one, kept in the shared Ref, and has the coordinator
 * refresh only the keys whose values differ.
 */
package app.landadex.manager.domain.batch

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class PreviousMapCollector(
    private val previous: Ref.ObjectRef<Map<String, Any?>?>,
    private val coordinator: BatchPatchCoordinator,
) : FlowCollector<Map<String, Any?>> {

    override suspend fun emit(value: Map<String, Any?>) {
        val old = previous.element
        previous.element = value

        // The first emission only records a baseline, so nothing is refreshed.
        if (old == null) {
            return
        }
        // Refresh only the packages whose entry actually changed.
        val changed = (old.keys + value.keys).filterNotTo(
            mutableSetOf()
        ) { old[it] == value[it] }
        // For example, with old {a=1, b=2} and new {b=3, c=4}, the keys a, b and c all differ,
        // because an absent key reads as null.
        if (changed.isNotEmpty()) {
            coordinator.refreshApps(changed)
        }
    }
}
