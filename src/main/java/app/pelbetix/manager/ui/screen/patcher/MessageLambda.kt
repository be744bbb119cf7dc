/*
 * Saves a message value and replays one of two message composables with it, chosen by classId.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import brut.util.AaptManager

internal class MessageLambda(
    private val value: Int,
    private val changed: Int,
    private val classId: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val changed2 = Updater.updateChangedFlags(this.changed or 1)
        // classId 0 selects ProgressMessageSection. Every other value selects AnimatedMessage.
        // Both receive the saved flags with bit 0 set.
        when (classId) {
            0 -> AaptManager.ProgressMessageSection(value, changed2, composer as ComposerImpl)
            else -> AaptManager.AnimatedMessage(value, changed2, composer as ComposerImpl)
        }
    }
}
