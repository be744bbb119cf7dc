/*
 * Replays SuccessIcon_RIQooxk with the captured icon, its Long icon and container colours and the
 * window size. The saved flags are forced with OR 1, so the icon redraws on every replay.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.vector.ImageVector
import app.pelbetix.manager.ui.screen.shared.WindowSize
import kotlinx.datetime.TimeZoneKt

class PatcherStatesKtLambda8(
    val icon: ImageVector?,
    val iconColor: Long,
    val containerColor: Long,
    val windowSize: WindowSize?,
    val changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        TimeZoneKt.SuccessIcon_RIQooxk(icon, iconColor, containerColor, windowSize, composer, updateChangedFlags)
        return Unit
    }
}
