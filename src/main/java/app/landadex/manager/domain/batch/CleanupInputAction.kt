/*
 * Exposes a coordinator cleanup call as a suspend lambda over a coroutine scope.
 */
package app.landadex.manager.domain.batch

import app.landadex.manager.ui.model.SelectedApp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class CleanupInputAction(
    private val coordinator: BatchPatchCoordinator,
    private val item: BatchPatchItem,
    private val selectedApp: SelectedApp,
    private val succeeded: Ref.BooleanRef
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The success flag is read only when this runs, so it reflects whatever was set after
        // construction.
        coordinator.cleanupInput(item, selectedApp, succeeded.element)
    }
}
