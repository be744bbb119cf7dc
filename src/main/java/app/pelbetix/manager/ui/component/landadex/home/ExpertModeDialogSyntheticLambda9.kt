/*
 * Re-invokes one of two composables when the Compose runtime restarts a scope: a patch card for
 * variant 0, or the appearance tab for variant 1. Both constructors store into the same five
 * shared fields, so each field's meaning depends on the variant. invoke casts the fields back to
 * the types its constructor accepted. Neither constructor keeps its changed argument, and both
 * branches pass updateChangedFlags(1).
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.tracing.Trace
import app.pelbetix.manager.patcher.patch.PatchInfo
import app.pelbetix.manager.ui.theme.Theme
import app.pelbetix.manager.ui.viewmodel.LandadexThemeSettingsViewModel

/**
 * Restarts either a patch card or the appearance tab with the captured arguments on recomposition.
 */
class ExpertModeDialogSyntheticLambda9 : (Any?, Any?) -> Unit {
    /**
     * Set only by the constructors: 0 by the patch constructor, 1 by the theme constructor. invoke
     * sends any value other than 0 to the appearance branch.
     */
    private val variant: Int
    private val subject: Any
    private val primaryFlag: Boolean
    /**
     * Holds the onToggle callback in variant 0 and the accent color string in variant 1.
     */
    private val primaryArgument: Any
    /**
     * Holds the onOpenOptions callback in variant 0 and the LandadexThemeSettingsViewModel in
     * variant 1.
     */
    private val secondaryArgument: Any
    /**
     * Holds the supported flag in variant 0 and the pureBlack flag in variant 1.
     */
    private val secondaryFlag: Boolean

    constructor(
        patch: PatchInfo,
        selected: Boolean,
        onToggle: Function0<*>,
        onOpenOptions: Function0<*>,
        supported: Boolean,
        changed: Int,
    ) {
        variant = 0
        subject = patch
        primaryFlag = selected
        primaryArgument = onToggle
        secondaryArgument = onOpenOptions
        secondaryFlag = supported
    }

    constructor(
        theme: Theme,
        dynamicColor: Boolean,
        pureBlack: Boolean,
        accentColor: String,
        viewModel: LandadexThemeSettingsViewModel,
        changed: Int,
    ) {
        variant = 1
        subject = theme
        primaryFlag = dynamicColor
        secondaryFlag = pureBlack
        primaryArgument = accentColor
        secondaryArgument = viewModel
    }

    override fun invoke(composer: Any?, changedArgument: Any?) {
        when (variant) {
            0 -> {
                val impl = composer as ComposerImpl
                val updateChangedFlags = Updater.updateChangedFlags(1)
                val info = subject as PatchInfo
                val function = secondaryArgument as Function0<*>
                val flag = secondaryFlag
                Trace.PatchCard(info, primaryFlag, primaryArgument as Function0<*>, function, flag, impl, updateChangedFlags)
            }
            else -> {
                val impl = composer as ComposerImpl
                val updateChangedFlags = Updater.updateChangedFlags(1)
                val model = secondaryArgument as LandadexThemeSettingsViewModel
                Trace.AppearanceTabContent(
                    subject as Theme,
                    primaryFlag,
                    secondaryFlag,
                    primaryArgument as String,
                    model,
                    impl,
                    updateChangedFlags
                )
            }
        }
    }
}
