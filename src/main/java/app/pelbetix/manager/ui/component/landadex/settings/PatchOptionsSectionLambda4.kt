/*
 * Composable callable that renders HideShortsSection with the given preferences manager and view
 * model. Both classId branches make the identical call, so the id does not change the output.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.Composable

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel

private class PatchOptionsSectionLambda4(
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val viewModel: PatchOptionsViewModel,
    private val classId: Int
) {
    @Composable
    operator fun invoke() {
        // classId is stored only for this when, which has no effect on what is drawn.
        when (classId) {
            0 -> {
                HideShortsSection(
                    patchOptionsPrefs,
                    viewModel
                )
            }
            else -> {
                HideShortsSection(
                    patchOptionsPrefs,
                    viewModel
                )
            }
        }
    }
}
