/*
 * Re-invokes the color preset item with every captured argument when the Compose runtime restarts
 * this scope. The composer comes in as the first argument and the second argument is ignored. The
 * stored changed flags get their lowest bit set before going through updateChangedFlags. The
 * stored defaults bitmask is passed on unchanged, alongside the captured size, padding, spacing
 * and click callback.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.tracing.Trace

/**
 * Restarts the color preset item with the captured arguments on recomposition.
 */
class ExpertModeDialogSyntheticLambda17(
    private val colorValue: String,
    private val label: String,
    private val isCustom: Boolean,
    private val isSelected: Boolean,
    private val enabled: Boolean,
    private val size: Float,
    private val padding: Float,
    private val spacing: Float,
    private val onClick: Function0<*>,
    private val changed: Int,
    private val defaults: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(composer: Any?, changedArgument: Any?) {
        val impl = composer as ComposerImpl
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        val function = onClick
        val defaultFlags = defaults
        Trace.ColorPresetItem_0HqY7hA(
            colorValue,
            label,
            isCustom,
            isSelected,
            enabled,
            size,
            padding,
            spacing,
            function,
            impl,
            updateChangedFlags,
            defaultFlags
        )
    }
}
