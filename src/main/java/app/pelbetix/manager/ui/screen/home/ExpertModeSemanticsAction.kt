/*
 * Sets the accessibility semantics for a patch. classId 0 sets both the state description and the
 * content description, and any other classId sets only the content description.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription

import app.pelbetix.manager.patcher.patch.PatchInfo

internal class ExpertModeSemanticsAction(
    private val description: String,
    private val patch: PatchInfo,
    private val classId: Int = 0,
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Takes the patch first and fixes classId 1, so only the content description is set.
     */
    constructor(patch: PatchInfo, description: String) : this(description, patch, 1)

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        when (classId) {
            0 -> {
                receiver.stateDescription = description
                // Joins the patch name and the description with a comma: a name Foo and
                // description Enabled give "Foo, Enabled".
                receiver.contentDescription = "${patch.name}, $description"
            }

            else -> receiver.contentDescription = "${patch.name}, $description"
        }
    }
}
