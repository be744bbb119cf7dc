/*
 * Click-handler callable that returns at once and writes the chosen preference in a coroutine
 * launched on the given scope.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Toggles the Shorts app shortcut preference (class id 0) or the Shorts widget preference (any other id).
 */
private class PatchOptionsSectionLambda5(
    private val scope: CoroutineScope,
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val toggleState: MutableState<Boolean>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                scope.launch {
                    // The written value is the negation of toggleState as read when the coroutine
                    // body runs, not when invoke is called. This class never changes toggleState
                    // itself.
                    patchOptionsPrefs.hideShortsAppShortcut.update(!toggleState.value)
                }
            }
            else -> {
                scope.launch {
                    // This branch is the same flip as the one above, applied to the widget
                    // preference.
                    patchOptionsPrefs.hideShortsWidget.update(!toggleState.value)
                }
            }
        }
    }
}
