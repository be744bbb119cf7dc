/*
 * Stores every argument of an InstallActionButton call. When Compose calls it again with a
 * composer in p1, it calls InstallActionButton with those same values; p2 is not read.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import app.pelbetix.manager.ui.viewmodel.InstallViewModel
import kotlinx.datetime.TimeZoneKt

class PatcherStatesKtLambda16(
    val installState: InstallViewModel.InstallState?,
    val isInstalling: Boolean,
    val packageName: String?,
    val usingMountInstall: Boolean,
    val onInstall: Function0<Any?>?,
    val onUninstall: Function1<String, Any?>?,
    val onOpen: Function0<Any?>?,
    val modifier: Modifier?,
    val changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // OR-ing 1 sets the force bit, so the button body runs again rather than being skipped on
        // the replayed call.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        val open = onOpen
        val buttonModifier = modifier
        TimeZoneKt.InstallActionButton(installState, isInstalling, packageName, usingMountInstall, onInstall, onUninstall, open, buttonModifier, composer, updateChangedFlags)
        return Unit
    }
}
