/*
 * Draws one of two row layouts inside a composable body, chosen by the classId fixed at
 * construction. Mode 0 is a patch card row. It holds a full-width Row with a weighted Column for
 * the patch name and an optional description and, when hasOptions is set, a tonal icon button that
 * runs the configure callback. Mode 1 is an installer entry row, built by IconTextRow with the
 * settings string as its description. The same fields carry different types per mode, so invoke
 * casts them by classId. Both modes skip recomposition when the changed flags and the composer
 * allow it.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.`ModalBottomSheetKt$$ExternalSyntheticLambda21`
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.StaticProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.text.font.FontWeight
import androidx.room.util.`CursorUtil$$ExternalSyntheticOutline0`
import androidx.sqlite.SQLite

import app.pelbetix.manager.domain.installer.InstallerManager
import app.pelbetix.manager.patcher.patch.PatchInfo
import app.pelbetix.manager.ui.screen.shared.LandadexDialogKt

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * Called by the composer with the Composer and the changed-flags Int, so both parameters are Any?
 * and are cast inside invoke.
 */
class PatchCardContent : Function2<Any?, Any?, Unit> {
    // 0: patch card row, 1: installer entry row
    val classId: Int
    /**
     * Holds a Function0 in mode 0 and an InstallerManager.Entry in mode 1. Invoke casts it to
     * match classId, so a value built by one constructor must not be read under the other mode.
     */
    val onConfigureOptions: Any?
    val settings: String
    /**
     * In mode 0 this shows the options button and adds 8 of end padding to the column. In mode 1
     * it picks full colors, or colors at 0.38 alpha when false.
     */
    val hasOptions: Boolean
    /**
     * Holds a PatchInfo in mode 0 and a ColorScheme in mode 1.
     */
    val patch: Any?
    val isEnabled: Boolean

    /**
     * Builds the installer entry row (classId 1). The entry goes into onConfigureOptions and the
     * color scheme into patch.
     */
    constructor(entry: InstallerManager.Entry, settings: String, hasOptions: Boolean, scheme: ColorScheme, isEnabled: Boolean) {
        classId = 1
        onConfigureOptions = entry
        this.settings = settings
        this.hasOptions = hasOptions
        patch = scheme
        this.isEnabled = isEnabled
    }

    /**
     * Builds the patch card row (classId 0).
     */
    constructor(hasOptions: Boolean, onConfigureOptions: Function0<*>, patch: PatchInfo, settings: String, isEnabled: Boolean) {
        classId = 0
        this.hasOptions = hasOptions
        this.onConfigureOptions = onConfigureOptions
        this.patch = patch
        this.settings = settings
        this.isEnabled = isEnabled
    }

    override fun invoke(composerArg: Any?, changedFlags: Any?) {
        val capturedPatch = patch
        val capturedHasOptions = hasOptions
        val capturedSettings = settings
        val capturedOnConfigure = onConfigureOptions
        val companion = Modifier
        when (classId) {
            0 -> {
                val composer = composerArg as ComposerImpl
                // Only the low two bits of the flags are tested. For example, a flags value of 2
                // gives 2 and 3 = 2, so an already-composed row is skipped when the composer is
                // skipping. Any other low bits recompose the row.
                if ((((changedFlags as Number).toInt()) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The Row fills the width with 14 of padding on every side. SpaceBetween
                    // pushes the text column to the start and the button to the end.
                    val rowModifier = SpacerKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 14f)
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.CenterVertically, composer, 54)
                    val rowKeyHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    // Starts the Row node. The composer creates the node on first insertion and
                    // reuses it otherwise, then sets the measure policy, locals, key hash and
                    // modifier. The node is closed by end(true) near the bottom of this branch.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composer, rowLocals, setLocals)
                    val rowKeyHashBoxed = rowKeyHash
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.init_impl(composer, rowKeyHashBoxed, setKeyHash)
                    val applyOnDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composer, rowMaterialized, setModifier)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Leave room at the end for the options button when it is shown
                    val columnModifier = SpacerKt.`padding_qDBjuR0$default`(
                        LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true),
                        0.0f, 0.0f, if (capturedHasOptions) 8f else 0f, 0.0f, 11
                    )
                    // The Column puts 4 of space between the title and the description and aligns
                    // them to the start.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(4f), Alignment.Start, composer, 6)
                    val columnKeyHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnMaterialized = AbsoluteAlignment.materializeModifier(composer, columnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setLocals)
                    `CursorUtil$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, setKeyHash, composer, applyOnDeactivated)
                    Updater.set_impl(composer, columnMaterialized, setModifier)
                    // This cast holds only because the mode 0 constructor stores a PatchInfo here.
                    val info = capturedPatch as PatchInfo
                    val typographyLocal: StaticProvidableCompositionLocal<Typography> = LocalTypography
                    val titleSmall = (composer.consume(typographyLocal) as Typography).titleSmall
                    val weight = FontWeight.SemiBold
                    val enabled = isEnabled
                    val titleColor: Long
                    // An enabled card uses the dialog text color for the title. A disabled one
                    // uses the secondary text color at 50% alpha.
                    if (enabled) {
                        composer.startReplaceGroup(-1235938107)
                        titleColor = (composer.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1235935056)
                        titleColor = (composer.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).copy(alpha = 0.5f).value
                        composer.end(false)
                    }
                    TextKt.Text_Nvy7gAk(
                        info.name, null, titleColor, 0L, null, weight, null, 0L, null, 0L, 0, false, 0,
                        0, titleSmall, composer, 1572864, 0, 131002
                    )
                    // This group wraps the optional description, so adding or removing it keeps
                    // the slot structure stable. The first end(false) below closes it.
                    composer.startReplaceGroup(-1235932894)
                    val description = info.description
                    // Null, empty or whitespace-only descriptions are not drawn. For example, a
                    // description of "  " leaves only the title in the column.
                    if (description != null && !description.isBlank()) {
                        val bodySmall = (composer.consume(typographyLocal) as Typography).bodySmall
                        val descriptionColor: Long
                        // An enabled card draws the description in the secondary text color. A
                        // disabled one uses the same color at 40% alpha.
                        if (enabled) {
                            composer.startReplaceGroup(-1235924027)
                            descriptionColor = (composer.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value
                            composer.end(false)
                        } else {
                            composer.startReplaceGroup(-1235920720)
                            descriptionColor = (composer.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).copy(alpha = 0.4f).value
                            composer.end(false)
                        }
                        TextKt.Text_Nvy7gAk(
                            info.description, null, descriptionColor, 0L, null, null, null, 0L, null, 0L, 0,
                            false, 0, 0, bodySmall, composer, 0, 0, 131066
                        )
                    }
                    composer.end(false)
                    // Closes the Column node so that the button becomes the Row's second child.
                    composer.end(true)
                    // This group is opened and closed even when hasOptions is false, so the group
                    // structure stays the same either way.
                    composer.startReplaceGroup(-1531398937)
                    if (capturedHasOptions) {
                        composer.startReplaceGroup(-1531397280)
                        val onConfigure = capturedOnConfigure as Function0<*>
                        // The click wrapper is remembered. It is rebuilt only when the configure
                        // callback changes or nothing is stored yet, which shows as the
                        // Composer.Empty marker.
                        val onConfigureChanged = composer.changed(onConfigure)
                        var onClickValue = composer.rememberedValue()
                        val emptyMarker = Composer.Empty
                        if (onConfigureChanged || onClickValue == emptyMarker) {
                            onClickValue = `ModalBottomSheetKt$$ExternalSyntheticLambda21`(5, onConfigure)
                            composer.updateRememberedValue(onClickValue)
                        }
                        val onClick = onClickValue as Function0<*>
                        composer.end(false)
                        val buttonSize = SizeKt.size_3ABfNKs(companion, 36f)
                        composer.startReplaceGroup(-1531389530)
                        // The semantics block depends on both the patch and the settings string,
                        // so a change to either one rebuilds it.
                        val semanticsChanged = composer.changed(info) or composer.changed(capturedSettings)
                        var semanticsValue = composer.rememberedValue()
                        if (semanticsChanged || semanticsValue == emptyMarker) {
                            semanticsValue = `ExpertModeDialogKt$$ExternalSyntheticLambda11`(info, capturedSettings)
                            composer.updateRememberedValue(semanticsValue)
                        }
                        val semanticsBlock = semanticsValue as Function1<*, *>
                        composer.end(false)
                        // Sets the button to 36 by 36 and adds semantics without merging
                        // descendants.
                        val buttonModifier = SemanticsModifierKt.semantics(buttonSize, false, semanticsBlock)
                        val colorSchemeLocal: StaticProvidableCompositionLocal<ColorScheme> = ColorSchemeKt.LocalColorScheme
                        // The button's enabled state follows isEnabled. It uses secondaryContainer
                        // at 60% with onSecondaryContainer when enabled, and surfaceVariant and
                        // onSurfaceVariant at 30% when disabled.
                        CardKt.FilledTonalIconButton(
                            onClick, buttonModifier, enabled, null,
                            IconButtonDefaults.filledTonalIconButtonColors_ro_MJ88(
                                (composer.consume(colorSchemeLocal) as ColorScheme).secondaryContainer.copy(alpha = 0.6f),
                                (composer.consume(colorSchemeLocal) as ColorScheme).onSecondaryContainer,
                                (composer.consume(colorSchemeLocal) as ColorScheme).surfaceVariant.copy(alpha = 0.3f),
                                (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant.copy(alpha = 0.3f),
                                composer, 0
                            ),
                            `ComposableSingletons$ExpertModeDialogKt`.lambda_4, composer, 1572864, 40
                        )
                    }
                    composer.end(false)
                    // Closes the Row node opened at the start of this branch.
                    composer.end(true)
                }
            }
            else -> {
                val composer = composerArg as ComposerImpl
                if ((((changedFlags as Number).toInt()) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The installer row has padding of 16 on all sides and no width constraint.
                    val rowModifier = SpacerKt.padding_3ABfNKs(companion, 16f)
                    val entry = capturedOnConfigure as InstallerManager.Entry
                    // A blank settings string becomes null, so IconTextRow gets no description.
                    // For example, both "" and "   " give null.
                    val description = if (capturedSettings.isBlank()) null else capturedSettings
                    val typographyLocal: StaticProvidableCompositionLocal<Typography> = LocalTypography
                    val bodyMedium = (composer.consume(typographyLocal) as Typography).bodyMedium
                    val scheme = capturedPatch as ColorScheme
                    // In this mode hasOptions decides availability. When it is false, both the
                    // label and the description drop to 0.38 alpha of their scheme colors.
                    val labelStyle = bodyMedium.copy(
                        color = if (capturedHasOptions) scheme.onSurface else scheme.onSurface.copy(alpha = 0.38f)
                    )
                    val descriptionStyle = (composer.consume(typographyLocal) as Typography).bodySmall.copy(
                        color = if (capturedHasOptions) scheme.onSurfaceVariant else scheme.onSurfaceVariant.copy(alpha = 0.38f)
                    )
                    // The leading slot is a remembered composable lambda that gets the entry,
                    // isEnabled, hasOptions and the scheme. The label comes from entry.label.
                    SQLite.IconTextRow_eKw1uXw(
                        rowModifier,
                        Thread_jvmKt.rememberComposableLambda(
                            -727215207,
                            `ExpertModeDialogKt$ColorPresetItem$1`(entry, isEnabled, capturedHasOptions, scheme),
                            composer
                        ),
                        entry.label, description, labelStyle, null, descriptionStyle, null, 0.0f, composer, 12582966, 288
                    )
                }
            }
        }
    }
}
