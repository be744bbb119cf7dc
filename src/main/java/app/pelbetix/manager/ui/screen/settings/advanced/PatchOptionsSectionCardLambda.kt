/*
 * Wraps a call to AppPatchOptionsCard as a function of a Composer and an Int, so it can be handed
 * on as composable content. The eight card arguments are captured at construction and forwarded in
 * the same order on each call.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel

/**
 * Composable lambda that renders an [AppPatchOptionsCard] with the
 * captured arguments.
 */
internal class PatchOptionsSectionCardLambda(
    private val title: String,
    private val icon: ImageVector,
    private val subtitle: String,
    private val summary: String,
    private val model: PatchOptionsViewModel,
    private val onClick: () -> Unit,
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Each call renders the card from the captured values, so showing different values needs a
        // new instance.
        AppPatchOptionsCard(title, icon, subtitle, summary, model, onClick, onEdit, onDelete, composer, updateChangedFlags(14352391))
    }
}
