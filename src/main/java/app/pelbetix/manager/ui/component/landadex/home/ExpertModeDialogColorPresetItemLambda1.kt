/*
 * Draws one of two small composable bodies by calling the Compose runtime directly; which one
 * depends on the constructor used. Variant 0 emits a full-width row for a color preset: a swatch,
 * a label that takes the spare width, and a check icon when the preset is selected. Variant 1
 * shows either an installer icon preview or a radio button for an installer entry. Both
 * constructors fill the same five fields, so each field's meaning depends on the variant, and
 * invoke casts the fields back before using them. Each call must run inside a composition, with
 * the composer as the first argument and the changed flags as the second.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.RadioButtonKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import androidx.work.WorkManager
import app.landadex.manager.R
import app.pelbetix.manager.domain.installer.InstallerManager
import app.pelbetix.manager.ui.component.landadex.shared.LocalDialogTextColor
import org.slf4j.helpers.Util

/**
 * Content of a color preset row (variant 0) or the selection indicator of an installer entry (variant 1).
 */
class ExpertModeDialogColorPresetItemLambda1 : (Any?, Any?) -> Unit {
    /**
     * Picks the branch in invoke: 0 comes from the String constructor, 1 from the entry
     * constructor.
     */
    private val variant: Int
    /**
     * Holds the color string given to the preview dot in variant 0, and the InstallerManager.Entry
     * in variant 1.
     */
    private val colorValue: Any
    private val isCustom: Boolean
    private val isSelected: Boolean
    /**
     * Holds the label text in variant 0. In variant 1 it holds the ColorScheme whose colors build
     * the radio button colors.
     */
    private val label: Any

    constructor(entry: InstallerManager.Entry, selected: Boolean, enabled: Boolean, scheme: ColorScheme) {
        variant = 1
        colorValue = entry
        // Argument order matters here: selected is stored in isCustom and enabled in isSelected,
        // and invoke reads them back in that same mapping.
        isCustom = selected
        isSelected = enabled
        label = scheme
    }

    constructor(isCustom: Boolean, isSelected: Boolean, colorValue: String, label: String) {
        variant = 0
        this.isCustom = isCustom
        this.isSelected = isSelected
        this.colorValue = colorValue
        this.label = label
    }

    override fun invoke(composer: Any?, changed: Any?) {
        when (variant) {
            0 -> {
                val impl = composer as ComposerImpl
                // When the low two bits of changed equal 2 and the composer allows skipping, the
                // whole group is skipped and the last output is kept. Any other flag value redraws
                // the row.
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val companion = Modifier.Companion
                    val fullWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                    // The same value of 12 sets both the row's padding on every side and the
                    // spacing between its children.
                    val f = 12f
                    val paddedModifier = OffsetKt.padding_3ABfNKs(fullWidth, f)
                    val policy = RowKt.rowMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(f),
                        Alignment.Companion.CenterVertically,
                        impl,
                        54
                    )
                    // The key hash, the current local scope and the materialized modifier are read
                    // before the node starts. They are written into the node after it starts:
                    // measure policy, locals, key hash, deactivation check, then modifier.
                    val hashCode = impl.compositeKeyHashCode.hashCode()
                    val map = impl.currentCompositionLocalScope()
                    val rowModifier = AbsoluteAlignment.materializeModifier(impl, paddedModifier)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    impl.startReusableNode()
                    // A new layout node is created only while inserting, which is the first
                    // composition of this slot. Later passes reuse the existing node.
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(impl, policy, setMeasurePolicy)
                    val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(impl, map, setCompositionLocals)
                    val keyHash: Int = hashCode
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.init_impl(impl, keyHash, setCompositeKeyHash)
                    val deactivatedNodeAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(impl, deactivatedNodeAssertion)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(impl, rowModifier, setModifier)
                    val custom = isCustom
                    val selected = isSelected
                    if (custom && !selected) {
                        // Placeholder swatch with a palette icon for an unselected custom color
                        impl.startReplaceGroup(1013885781)
                        // Size 32 clipped with corner radius 16 gives a fully round swatch, filled
                        // with surfaceVariant at 50% alpha.
                        val boxModifier = ImageKt.background_bw27NRU(
                            BlurKt.clip(
                                SizeKt.size_3ABfNKs(companion, 32f),
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16f)
                            ),
                            Color.`copy_wmQWz5c$default`(
                                0.5f,
                                (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surfaceVariant
                            ),
                            ColorKt.RectangleShape
                        )
                        // The box centers its single child and reuses the row's node constructor
                        // and updater keys.
                        val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                        val boxHashCode = impl.compositeKeyHashCode.hashCode()
                        val boxMap = impl.currentCompositionLocalScope()
                        val boxMaterialized = AbsoluteAlignment.materializeModifier(impl, boxModifier)
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, boxPolicy, setMeasurePolicy)
                        Updater.set_impl(impl, boxMap, setCompositionLocals)
                        val boxKeyHash: Int = boxHashCode
                        Updater.init_impl(impl, boxKeyHash, setCompositeKeyHash)
                        Updater.reconcile_impl(impl, deactivatedNodeAssertion)
                        Updater.set_impl(impl, boxMaterialized, setModifier)
                        val palette = DBUtil.getPalette()
                        // The palette icon is drawn at size 18, tinted with the dialog text color
                        // at 60% alpha.
                        val tint = Color.`copy_wmQWz5c$default`(
                            0.6f,
                            (impl.consume(LocalDialogTextColor) as Color).value
                        )
                        IconKt.Icon_ww6aTOc(palette, null, SizeKt.size_3ABfNKs(companion, 18f), tint, impl, 432, 0)
                        // end(true) closes the box node, then end(false) closes the replace group
                        // 1013885781. The order must mirror the starts.
                        impl.end(true)
                        impl.end(false)
                    } else {
                        // Every case except custom-and-unselected lands here, so a selected custom
                        // preset shows its real color string instead of the palette placeholder.
                        impl.startReplaceGroup(1014529403)
                        Util.ColorPreviewDot(colorValue as String, null, 32f, impl, 384)
                        impl.end(false)
                    }
                    impl.startReplaceGroup(171279903)
                    // A custom preset always shows the localized custom color string and never its
                    // label.
                    val text = if (custom) {
                        DBUtil.stringResource(R.string.landadex_custom_color, impl)
                    } else {
                        label as String
                    }
                    impl.end(false)
                    val bodyMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    // When selected, the text is SemiBold in the scheme's primary color. When
                    // unselected, it is Normal weight in the dialog text color.
                    val weight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                    val textColor: Long
                    if (selected) {
                        impl.startReplaceGroup(171289665)
                        textColor = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(171291905)
                        textColor = (impl.consume(LocalDialogTextColor) as Color).value
                        impl.end(false)
                    }
                    // Layout weight must be positive
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Weight 1 with fill set to true gives the text all the width left over after
                    // the swatch and the check icon.
                    TextKt.Text_Nvy7gAk(
                        text,
                        LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true),
                        textColor,
                        0L, null, weight, null, 0L, null, 0L, 0, false, 0, 0,
                        bodyMedium,
                        impl,
                        0, 0, 131000
                    )
                    impl.startReplaceGroup(171294841)
                    // The check icon, size 20 and tinted primary, is drawn only when selected. The
                    // surrounding group is opened in both cases.
                    if (selected) {
                        val check = StringUtil.getCheck()
                        val checkTint = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                        IconKt.Icon_ww6aTOc(check, null, SizeKt.size_3ABfNKs(companion, 20f), checkTint, impl, 432, 0)
                    }
                    impl.end(false)
                    // Closes the row node started before the swatch.
                    impl.end(true)
                }
            }
            else -> {
                val impl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The icon preview is used only when the entry has an icon and its token is
                    // None or a Component. Every other case, including an icon with another token
                    // type, falls through to the radio button.
                    val entry = colorValue as InstallerManager.Entry
                    if (entry.icon != null) {
                        val token = entry.token
                        if (token == InstallerManager.Token.None || token is InstallerManager.Token.Component) {
                            impl.startReplaceGroup(1252465487)
                            val enabled = isSelected
                            WorkManager.InstallerIconPreview(entry.icon, isCustom, enabled, null, impl, 0)
                            impl.end(false)
                            // Returning right after the group closes keeps the radio button branch
                            // below from running.
                            return
                        }
                    }
                    impl.startReplaceGroup(1252699568)
                    val scheme = label as ColorScheme
                    val primary = scheme.primary
                    val onSurface = scheme.onSurface
                    // Both disabled colors are onSurface at 38% alpha. The colors are passed in
                    // the order primary, onSurfaceVariant, then these two copies.
                    val disabledSelected = Color.`copy_wmQWz5c$default`(0.38f, onSurface)
                    val disabledUnselected = Color.`copy_wmQWz5c$default`(0.38f, onSurface)
                    val colors = CardKt.colors_ro_MJ88(
                        primary,
                        scheme.onSurfaceVariant,
                        disabledSelected,
                        disabledUnselected,
                        impl,
                        0
                    )
                    // In this variant, isCustom holds the selected flag and isSelected holds the
                    // enabled flag. No click handler is given.
                    RadioButtonKt.RadioButton(isCustom, null, null, isSelected, colors, null, impl, 48, 36)
                    impl.end(false)
                }
            }
        }
    }
}
