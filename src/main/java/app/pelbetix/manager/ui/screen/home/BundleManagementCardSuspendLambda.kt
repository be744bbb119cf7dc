/*
 * Runs as a coroutine body and can only open the card. A false forceExpanded leaves expanded
 * untouched instead of collapsing it, so a user's own toggling is not overridden.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Expands the card whenever [forceExpanded] is set. */
class BundleManagementCardSuspendLambda(
    private val forceExpanded: Boolean,
    private val expanded: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (forceExpanded) {
            expanded.value = true
        }
    }
}
