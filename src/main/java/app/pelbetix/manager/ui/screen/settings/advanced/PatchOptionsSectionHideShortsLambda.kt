package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler that toggles the "hide Shorts app shortcut" preference
 * ([classId] = 0) or the "hide Shorts widget" preference (otherwise),
 * storing the inverse of the current [state].
 */
internal class PatchOptionsSectionHideShortsLambda(
    private val scope: CoroutineScope,
    private val manager: PatchOptionsPreferencesManager,
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            // state.value is read when the coroutine runs, not at click time, so two quick clicks
            // before state changes can store the same inverted value twice.
            0 -> scope.launch { manager.hideShortsAppShortcut.update(!state.value) }
            else -> scope.launch { manager.hideShortsWidget.update(!state.value) }
        }
    }
}
