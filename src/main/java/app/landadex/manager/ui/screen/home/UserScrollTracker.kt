/*
 * Sets the shared flag to true when a drag interaction starts, recording that the user scrolled.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

internal class UserScrollTracker(
    private val userScrolledListDelegate: MutableState<Boolean>
) : FlowCollector<Interaction> {
    override suspend fun emit(interaction: Interaction) {
        // Every other interaction, drag stops included, is ignored, so nothing here resets the
        // flag.
        if (interaction is DragInteraction.Start) {
            userScrolledListDelegate.value = true
        }
    }
}
