/*
 * Re-invokes the expert mode dialog when the Compose runtime restarts this scope. It passes the
 * captured bundles, selected patches, options, the toggle, option-change, reset, dismiss and
 * proceed callbacks, and the allow-incompatible flag. The flags passed on are always
 * updateChangedFlags(1). The changed constructor argument is not stored, and the runtime's second
 * argument is ignored.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.tracing.Trace

/**
 * Restarts the expert mode dialog with the captured arguments on recomposition.
 */
class ExpertModeDialogSyntheticLambda4(
    private val bundles: List<*>,
    private val selectedPatches: Map<*, *>,
    private val options: Map<*, *>,
    private val onPatchToggle: Function2<*, *, *>,
    private val onOptionChange: Function4<*, *, *, *, *>,
    private val onResetOptions: Function2<*, *, *>,
    private val onDismiss: Function0<*>,
    private val onProceed: Function0<*>,
    private val allowIncompatible: Boolean,
    changed: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(composer: Any?, changedArgument: Any?) {
        val impl = composer as ComposerImpl
        val updateChangedFlags = Updater.updateChangedFlags(1)
        val function = onProceed
        val allow = allowIncompatible
        Trace.ExpertModeDialog(
            bundles,
            selectedPatches,
            options,
            onPatchToggle,
            onOptionChange,
            onResetOptions,
            onDismiss,
            function,
            allow,
            impl,
            updateChangedFlags
        )
    }
}
