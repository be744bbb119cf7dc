/*
 * Stores every argument of one ApkManagementDialogContent call plus its change flags, and invoke
 * replays that call with the same values against the composer passed as p1; p2 is not read.
 */
package app.pelbetix.manager.ui.screen.settings.system

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.vector.ImageVector
import brut.util.AaptManager

// Restarts the shared APK management dialog content.
class ApkManagementDialogKtExternalSyntheticLambda7(
    @JvmField val title: String,
    @JvmField val icon: ImageVector,
    @JvmField val count: Int,
    @JvmField val totalSize: Long,
    @JvmField val isEmpty: Boolean,
    @JvmField val emptyMessage: String,
    @JvmField val onDismiss: Function0<Unit>,
    @JvmField val itemsContent: ComposableLambdaImpl,
    @JvmField val changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as ComposerImpl
        // ORing in 1 sets the force bit before updateChangedFlags (stored flags 6 become 7), so
        // the replayed call cannot skip; values reach ApkManagementDialogContent in the order they
        // were captured.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        AaptManager.ApkManagementDialogContent(
            title, icon, count, totalSize, isEmpty, emptyMessage, onDismiss, itemsContent, composer, updateChangedFlags
        )
        return Unit
    }
}
