/*
 * Adapts HideShortsSection to a function of a Composer and an Int, so it can be passed as
 * composable content. It captures the preferences manager and view model and passes them through
 * on every call.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel

/**
 * Composable lambda that renders [HideShortsSection]; both [classId]
 * variants render the same content.
 */
internal class PatchOptionsSectionLambda(
    private val manager: PatchOptionsPreferencesManager,
    private val model: PatchOptionsViewModel,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Any classId other than 0 takes the else branch.
        when (classId) {
            // The composer passed to invoke is handed on, so the section composes where this
            // lambda is invoked.
            0 -> HideShortsSection(manager, model, composer, updateChangedFlags(1))
            else -> HideShortsSection(manager, model, composer, updateChangedFlags(1))
        }
    }
}
