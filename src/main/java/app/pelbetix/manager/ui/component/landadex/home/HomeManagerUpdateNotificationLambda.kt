/*
 * Picks one of two composables with the same parameter shape. Kind 0 reruns
 * DecodeUtils.HomeManagerUpdateNotification and any other kind reruns
 * DecodeUtils.HomeOtherAppsSection, each with the captured click handler, modifier and flags.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import coil.decode.DecodeUtils
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

class HomeManagerUpdateNotificationLambda(val onClick: Function0<Unit>, val modifier: Modifier, val changedFlags: Int, val kind: Int) : Function2<Composer, Int, Unit> {

    public override fun invoke(composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        // Both branches force the call by setting bit 0 of the stored flags before
        // updateChangedFlags.
        when (kind) {
            0 -> {
                val updateChangedFlags = updateChangedFlags(changedFlags or 1)
                DecodeUtils.HomeManagerUpdateNotification(onClick, modifier, impl, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = updateChangedFlags(changedFlags or 1)
                DecodeUtils.HomeOtherAppsSection(onClick, modifier, impl, updateChangedFlags)
            }
        }
    }

}
