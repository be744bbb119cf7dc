/*
 * Replays AdaptiveSuccessContent_9lEHNbs with the captured window size, icon, colours, install
 * state, package name, texts and the three callbacks. The icon and container colours are held as
 * Long values and passed through unchanged.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.vector.ImageVector
import app.pelbetix.manager.ui.screen.shared.WindowSize
import app.pelbetix.manager.ui.viewmodel.InstallViewModel
import kotlinx.datetime.TimeZoneKt

class PatcherStatesKtLambda7(
    val windowSize: WindowSize?,
    val icon: ImageVector?,
    val iconColor: Long,
    val containerColor: Long,
    val installState: InstallViewModel.InstallState?,
    val packageName: String?,
    val usingMountInstall: Boolean,
    val isInstalling: Boolean,
    val errorMessage: String?,
    val label: String?,
    val onInstall: Function0<Any?>?,
    val onUninstall: Function1<String, Any?>?,
    val onOpen: Function0<Any?>?,
    val changed: Int,
    val changed1: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // The callee takes its change flags in two words. Only the first gets OR 1, the force bit,
        // while the second goes through updateChangedFlags as it is.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        val updateChangedFlags1 = Updater.updateChangedFlags(changed1)
        TimeZoneKt.AdaptiveSuccessContent_9lEHNbs(windowSize, icon, iconColor, containerColor, installState, packageName, usingMountInstall, isInstalling, errorMessage, label, onInstall, onUninstall, onOpen, composer, updateChangedFlags, updateChangedFlags1)
        return Unit
    }
}
