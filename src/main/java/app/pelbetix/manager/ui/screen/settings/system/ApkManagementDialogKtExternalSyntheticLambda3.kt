/*
 * Holds the arguments of one content call so it can be run again with the same onDismiss, context
 * and scope; p1 must be the composer and p2 is ignored.
 */
package app.pelbetix.manager.ui.screen.settings.system

import android.content.Context
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import brut.util.AaptManager
import kotlinx.coroutines.CoroutineScope

// Restarts either the original APK content (variant 0) or the patched APK content.
class ApkManagementDialogKtExternalSyntheticLambda3(
    @JvmField val onDismiss: Function0<Unit>,
    @JvmField val context: Context,
    @JvmField val scope: CoroutineScope,
    @JvmField val changed: Int,
    @JvmField val variant: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as ComposerImpl
        // Sets the low bit of the stored flags before passing them on, so the re-run call does not
        // take its skip path; any variant other than 0, such as 1, picks the patched content.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        when (variant) {
            0 -> AaptManager.OriginalApksContent(onDismiss, context, scope, composer, updateChangedFlags)
            else -> AaptManager.PatchedApksContent(onDismiss, context, scope, composer, updateChangedFlags)
        }
        return Unit
    }
}
