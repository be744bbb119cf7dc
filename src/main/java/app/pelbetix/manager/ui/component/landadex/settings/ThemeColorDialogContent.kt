/*
 * Composes a column for choosing background colors: a dark section, a light section that only
 * YouTube gets, or a notice when neither option exists. Each section shows a title, an optional
 * description, a ColorPresetItem for each preset with a non-null value, and then a custom item.
 * Which item is marked comes from comparing preset strings with the darkColor or lightColor state.
 * Preset clicks use remembered lambdas built from scope, patchOptionsPrefs and the preset value,
 * while the custom items get remembered lambdas built on the picker visibility states. Because the
 * color states are read during composition, a change to either moves the marks.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.landadex.manager.R
import app.pelbetix.manager.domain.manager.AppType
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.ui.component.landadex.home.ExpertModeDialogLambda
import app.pelbetix.manager.ui.component.landadex.shared.LocalDialogSecondaryTextColor
import app.pelbetix.manager.ui.component.landadex.shared.LocalDialogTextColor
import app.pelbetix.manager.ui.component.patcher.StepsLambda
import app.pelbetix.manager.ui.viewmodel.OptionInfo

import kotlinx.coroutines.CoroutineScope

/**
 * A non-null darkThemeOption or lightThemeOption switches its section on. The preset maps go from
 * label to value; null values are skipped and the rest are shown through toString(). darkColor and
 * lightColor hold the current choice, and the two Boolean states are only handed to the custom
 * items' click handlers.
 */
class ThemeColorDialogContent(
    private val darkThemeOption: OptionInfo?,
    private val context: Context,
    private val darkPresets: Map<String, Any?>,
    private val appType: AppType,
    private val lightThemeOption: OptionInfo?,
    private val lightPresets: Map<String, Any?>,
    private val scope: CoroutineScope,
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val darkColor: MutableState<String?>,
    private val showDarkColorPicker: MutableState<Boolean>,
    private val lightColor: MutableState<String?>,
    private val showLightColorPicker: MutableState<Boolean>,
) : Function3<ColumnScopeInstance, ComposerImpl, Int, Unit> {
    /**
     * Each startReplaceGroup below is opened before its if and closed after it, so the group
     * exists whether or not the section shows. This keeps remembered values in later sections
     * aligned when an option appears or disappears.
     */
    override fun invoke(columnScopeInstance: ColumnScopeInstance, impl: ComposerImpl, int0: Int) {
        // When the changed flags and the composer allow it, the earlier column is kept and none of
        // the states is read.
        if ((int0 and 0x11) == 16 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            // A full-width column with 8dp between children, aligned to the start. Its node is
            // created on first composition and reused later, then its policy, locals, key hash and
            // modifier are synced.
            val fillMaxWidth = Modifier.fillMaxWidth(1f)
            val spacedBy = Arrangement.spacedBy(8f.dp)
            val start = Alignment.Companion.Start
            val columnPolicy = columnMeasurePolicy(spacedBy, start, impl, 6)
            val hash = impl.compositeKeyHashCode.hashCode()
            val localMap = impl.currentCompositionLocalScope()
            val materialized = materializeModifier(impl, fillMaxWidth)
            val constructor = ComposeUiNode.Companion.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasure = ComposeUiNode.Companion.SetMeasurePolicy
            Updater.set_impl(impl, columnPolicy, setMeasure)
            val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(impl, localMap, setLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            Updater.init_impl(impl, hash, setCompositeKeyHash)
            val applyOnDeactivate = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
            Updater.reconcile_impl(impl, applyOnDeactivate)
            val setModifier = ComposeUiNode.Companion.SetModifier
            Updater.set_impl(impl, materialized, setModifier)
            // Group for the dark section, opened even when darkThemeOption is null.
            impl.startReplaceGroup(1941746780)
            if (darkThemeOption != null) {
                // Receives the string resource, the option's own title and a fixed English string.
                // The choice between them is made inside getLocalizedOrCustomText.
                val title =
                    getLocalizedOrCustomText(
                        R.string.landadex_patch_options_dark_theme_color,
                        context,
                        darkThemeOption.title,
                        "Dark theme background color",
                    )
                val localTypography = LocalTypography
                // Typography and text color are read from composition locals, so the providers
                // around the dialog decide them.
                val typography = impl.consume(localTypography)
                val titleSmall = typography.titleSmall
                val localDialogTextColor = LocalDialogTextColor
                val color = impl.consume(localDialogTextColor)
                val bold = FontWeight.Companion.Bold
                Text(
                    title,
                    null,
                    color,
                    0L,
                    null,
                    bold,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    titleSmall,
                    impl,
                    1572864,
                    0,
                    131002,
                )
                // An empty description is turned into null so no empty Text line is drawn. For
                // example, "" hides the line, while " " (length 1) still shows it.
                val description = darkThemeOption.description
                var descriptionValue: String? = description
                if (descriptionValue != null && descriptionValue.length <= 0) {
                    descriptionValue = null
                }
                // Group around the optional description, closed after the if whichever way it
                // goes.
                impl.startReplaceGroup(1941764821)
                if (descriptionValue != null) {
                    val descText =
                        getLocalizedOrCustomText(
                            R.string.landadex_patch_options_dark_theme_color_description,
                            context,
                            descriptionValue,
                            "Can be a hex color (#RRGGBB) or a color resource reference.",
                        )
                    val bodySmall = impl.consume(localTypography).bodySmall
                    val dialogText = LocalDialogSecondaryTextColor
                    val secondaryColor = impl.consume(dialogText)
                    Text(
                        descText,
                        null,
                        secondaryColor,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        bodySmall,
                        impl,
                        0,
                        0,
                        131066,
                    )
                }
                impl.end(false)
                impl.startReplaceGroup(1941784313)
                // Presets render in the map's iteration order. An entry with a null value gets
                // neither an item nor a group, and other values are compared in their toString()
                // form.
                darkPresets.forEach { (preset, iValue) ->
                    val strValue = if (iValue != null) iValue.toString() else null
                    if (strValue != null) {
                        impl.startReplaceGroup(-1063552946)
                        val colorState = darkColor
                        // Uses or rather than ||, so every changed check runs on each pass.
                        // Compose records each checked value in its slot, and a skipped check
                        // would shift those slots on the next pass.
                        val inputsChanged = impl.changedInstance(scope) or
                            impl.changed(appType) or
                            impl.changedInstance(patchOptionsPrefs)
                        // Selection is exact string equality: with darkColor "#000000", a preset
                        // "#000000" is marked, but "#FFFFFF" and "#ffffff" would not match each
                        // other.
                        val isSelected = strValue == colorState.value
                        val changed = impl.changed(strValue)
                        var rememberedValue = impl.rememberedValue()
                        // The click handler is rebuilt when the scope, app type, preferences or
                        // preset value changed, or on first composition. Since it captures exactly
                        // those values, a reused handler always holds current inputs.
                        if (inputsChanged || changed || rememberedValue == Composer.Empty) {
                            rememberedValue = ModalBottomSheetLambda(
                                scope,
                                appType,
                                patchOptionsPrefs,
                                strValue,
                                8,
                            )
                            impl.updateRememberedValue(rememberedValue)
                        }
                        impl.end(false)
                        ColorPresetItem(
                            preset,
                            strValue,
                            isSelected,
                            false,
                            false,
                            0.0f,
                            0.0f,
                            0.0f,
                            rememberedValue as () -> Unit,
                            impl,
                            0,
                            248,
                        )
                    }
                }
                impl.end(false)
                val customLabel = stringResource(R.string.landadex_custom_color, impl)
                // The custom item shows darkColor's raw value, which may be null. For example,
                // with presets {A: "#000000", B: "#212121"} and darkColor "#123456", no preset is
                // marked and the custom item is marked showing "#123456"; with "#212121" only B is
                // marked.
                val customColor = darkColor.value
                // Custom is selected when the current color matches none of the presets
                val hasCustom = darkPresets.values.none { it?.toString() == darkColor.value }
                impl.startReplaceGroup(1941820435)
                // Remembered once with no change checks, so this handler stays bound to the
                // showDarkColorPicker state from the first composition.
                var onCustomClick = impl.rememberedValue()
                val empty = Composer.Empty
                if (onCustomClick == empty) {
                    onCustomClick = ExpertModeDialogLambda(showDarkColorPicker, 29)
                    impl.updateRememberedValue(onCustomClick)
                }
                impl.end(false)
                ColorPresetItem(
                    customLabel,
                    customColor,
                    hasCustom,
                    true,
                    false,
                    0.0f,
                    0.0f,
                    0.0f,
                    onCustomClick as () -> Unit,
                    impl,
                    100666368,
                    240,
                )
            }
            // Closes the dark section group.
            impl.end(false)
            impl.startReplaceGroup(1941827185)
            // The light section needs both appType YOUTUBE and a light option. For YouTube Music
            // it never shows, even when lightThemeOption is set.
            if (appType == AppType.YOUTUBE && lightThemeOption != null) {
                // Between the dark section's last item and the light title there are 8dp of
                // spacing, this 8dp spacer and 8dp more, which gives 24dp. Without a dark section
                // the spacer is the first child, leaving 8dp + 8dp = 16dp above the title.
                Spacer(impl, Modifier.height(8f.dp))
                val title =
                    getLocalizedOrCustomText(
                        R.string.landadex_patch_options_light_theme_color,
                        context,
                        lightThemeOption.title,
                        "Light theme background color",
                    )
                val localTypography = LocalTypography
                val typography = impl.consume(localTypography)
                val titleSmall = typography.titleSmall
                val localDialogTextColor = LocalDialogTextColor
                val color = impl.consume(localDialogTextColor)
                val bold = FontWeight.Companion.Bold
                Text(
                    title,
                    null,
                    color,
                    0L,
                    null,
                    bold,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    titleSmall,
                    impl,
                    1572864,
                    0,
                    131002,
                )
                // Same empty-description rule as the dark section.
                val description = lightThemeOption.description
                var descriptionValue: String? = description
                if (descriptionValue != null && descriptionValue.length <= 0) {
                    descriptionValue = null
                }
                impl.startReplaceGroup(1941848343)
                if (descriptionValue != null) {
                    val descText =
                        getLocalizedOrCustomText(
                            R.string.landadex_patch_options_light_theme_color_description,
                            context,
                            descriptionValue,
                            "Can be a hex color (#RRGGBB) or a color resource reference.",
                        )
                    val bodySmall = impl.consume(localTypography).bodySmall
                    val dialogText = LocalDialogSecondaryTextColor
                    val secondaryColor = impl.consume(dialogText)
                    Text(
                        descText,
                        null,
                        secondaryColor,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        bodySmall,
                        impl,
                        0,
                        0,
                        131066,
                    )
                }
                impl.end(false)
                impl.startReplaceGroup(1941867690)
                lightPresets.forEach { (preset, iValue) ->
                    val strValue = if (iValue != null) iValue.toString() else null
                    if (strValue != null) {
                        impl.startReplaceGroup(-1063469538)
                        val colorState = lightColor
                        // Light handlers capture no app type, so appType is not checked here. Only
                        // scope, preferences and the preset value decide a rebuild.
                        val inputsChanged = impl.changedInstance(scope) or
                            impl.changedInstance(patchOptionsPrefs)
                        val isSelected = strValue == colorState.value
                        val changed = impl.changed(strValue)
                        var rememberedValue = impl.rememberedValue()
                        if (inputsChanged || changed || rememberedValue == Composer.Empty) {
                            rememberedValue = ComposerImplLambda(scope, patchOptionsPrefs, strValue, 22)
                            impl.updateRememberedValue(rememberedValue)
                        }
                        val function = rememberedValue
                        impl.end(false)
                        // Same per-preset item as the dark section, marked by comparison with
                        // lightColor.
                        ColorPresetItem(
                            preset,
                            strValue,
                            isSelected,
                            false,
                            false,
                            0.0f,
                            0.0f,
                            0.0f,
                            function as () -> Unit,
                            impl,
                            0,
                            248,
                        )
                    }
                }
                impl.end(false)
                // The light custom item shows lightColor's raw value and is marked when no light
                // preset string equals it.
                val customLabel = stringResource(R.string.landadex_custom_color, impl)
                val customColor = lightColor.value
                // Custom is selected when the current color matches none of the presets
                val hasCustom = lightPresets.values.none { it?.toString() == lightColor.value }
                impl.startReplaceGroup(1941896500)
                var onCustomClick = impl.rememberedValue()
                val empty = Composer.Empty
                if (onCustomClick == empty) {
                    // The light custom handler is a StepsLambda on showLightColorPicker and, like
                    // the dark one, is remembered once.
                    onCustomClick = StepsLambda(showLightColorPicker, 1)
                    impl.updateRememberedValue(onCustomClick)
                }
                impl.end(false)
                ColorPresetItem(
                    customLabel,
                    customColor,
                    hasCustom,
                    true,
                    false,
                    0.0f,
                    0.0f,
                    0.0f,
                    onCustomClick as () -> Unit,
                    impl,
                    100666368,
                    240,
                )
            }
            impl.end(false)
            impl.startReplaceGroup(1941901026)
            // The notice appears only when both options are null and does not depend on appType.
            if (darkThemeOption == null && lightThemeOption == null) {
                val noOptions = stringResource(R.string.landadex_patch_options_no_available, impl)
                val bodyMedium = impl.consume(LocalTypography).bodyMedium
                val dialogText = LocalDialogSecondaryTextColor
                val secondaryColor = impl.consume(dialogText)
                // The secondary text color at 70% alpha, drawn in italics.
                val alphaColor = secondaryColor.copy(alpha = 0.7f)
                Text(
                    noOptions,
                    null,
                    alphaColor,
                    0L,
                    FontStyle.Companion.Italic,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    bodyMedium,
                    impl,
                    0,
                    0,
                    131034,
                )
            }
            // Closes the notice group, then end(true) closes the column node started at the top.
            impl.end(false)
            impl.end(true)
        }
    }
}
