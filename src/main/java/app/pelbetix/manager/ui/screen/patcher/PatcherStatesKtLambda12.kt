/*
 * Re-invokes one of two composables with its captured arguments, chosen by classId. Value 0 calls
 * SuccessRootWarning with the flag and an InstallState; any other value calls
 * Icons.Filled.BackHandler with the flag and a callback.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.material3.internal.Icons
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import app.pelbetix.manager.ui.viewmodel.InstallViewModel
import kotlinx.datetime.TimeZoneKt

class PatcherStatesKtLambda12(
    val changed: Int,
    val classId: Int,
    val target: Any?,
    val flag: Boolean
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        when (classId) {
            0 -> {
                // OR-ing 1 into the saved flags sets the force bit, so the callee runs again
                // instead of skipping on the replayed call.
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                TimeZoneKt.SuccessRootWarning(flag, target as InstallViewModel.InstallState?, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                Icons.Filled.BackHandler(flag, target as Function0<*>?, composer, updateChangedFlags)
            }
        }
        return Unit
    }
}
