/*
 * Two private composables build the bodies of dialogs in the patch options screen.
 * HeaderCreatorDialogContent edits a light-theme and a dark-theme header image. The caller owns
 * all the state it receives, and this code only reads and writes that state. Gestures in each
 * HeaderPreview write scale and offset back into it, and each picker button launches an image
 * chooser. ThemeColorOptionsContent lists colour presets for dark and light theme options. A
 * preset tap saves the colour through PatchOptionsPreferencesManager in the given CoroutineScope,
 * and the custom entry raises a flag the caller uses to open a colour picker.
 */
package app.pelbetix.manager.ui.screen.shared

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.ui.viewmodel.OptionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The light and dark halves are mirror images, each tied to its own bitmap, scale, offset and Uri
 * state. Because every value is a MutableState or MutableFloatState, a write made here recomposes
 * both this content and the caller that holds the state.
 */
@Composable
private fun HeaderCreatorDialogContent(
    lightHeaderPicker: ManagedActivityResultLauncher<String, Uri?>,
    darkHeaderPicker: ManagedActivityResultLauncher<String, Uri?>,
    lightHeaderBitmap: MutableState<Bitmap?>,
    lightScale: MutableFloatState,
    lightOffsetX: MutableFloatState,
    lightOffsetY: MutableFloatState,
    lightHeaderUri: MutableState<Uri?>,
    darkHeaderBitmap: MutableState<Bitmap?>,
    darkScale: MutableFloatState,
    darkOffsetX: MutableFloatState,
    darkOffsetY: MutableFloatState,
    darkHeaderUri: MutableState<Uri?>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        InfoBadge(
            text = stringResource(R.string.header_creator_instructions),
            style = InfoBadgeStyle.Primary,
            icon = Icons.Default.Info
        )

        // LIGHT THEME
        Text(
            text = stringResource(R.string.header_creator_light_theme),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            color = LocalDialogTextColor.current
        )

        // The preview gets plain snapshot values and reports changes through callbacks, so the
        // state objects stay the only source of truth. A scale of 1f with offsets of 0f is the
        // untouched position.
        HeaderPreview(
            bitmap = lightHeaderBitmap.value,
            scale = lightScale.floatValue,
            offsetX = lightOffsetX.floatValue,
            offsetY = lightOffsetY.floatValue,
            isDarkTheme = false,
            onScaleChange = { lightScale.floatValue = it },
            onOffsetChange = { x, y ->
                lightOffsetX.floatValue = x
                lightOffsetY.floatValue = y
            }
        )

        // Reset appears only when an image is loaded and its transform differs from that untouched
        // position. For example, scale 1.2f with offsets 0f,0f shows the button, while 1f,0f,0f
        // hides it. The comparison is exact float equality, so any drag that leaves a nonzero
        // remainder keeps the button visible.
        if (lightHeaderBitmap.value != null && (lightScale.floatValue != 1f || lightOffsetX.floatValue != 0f || lightOffsetY.floatValue != 0f)) {
            TextButton(
                onClick = {
                    lightScale.floatValue = 1f
                    lightOffsetX.floatValue = 0f
                    lightOffsetY.floatValue = 0f
                },
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text("Reset Position")
            }
        }

        // The label checks the Uri, not the bitmap, to choose between select and change. The
        // launcher's String input is the MIME filter passed to the chooser, and the chosen Uri
        // goes to that launcher's own result callback, not to this code.
        LandadexDialogButton(
            modifier = Modifier.fillMaxWidth(),
            icon = Icons.Outlined.LightMode,
            text = if (lightHeaderUri.value == null) stringResource(R.string.adaptive_icon_select_image) else stringResource(R.string.adaptive_icon_change_image),
            onClick = {
                lightHeaderPicker.launch(
                    "image/*",
                )
            },
        )

        HorizontalDivider()

        // DARK THEME
        Text(
            text = stringResource(R.string.header_creator_dark_theme),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            color = LocalDialogTextColor.current
        )

        // Same wiring as the light preview, but with isDarkTheme set to true and the dark state
        // holders.
        HeaderPreview(
            bitmap = darkHeaderBitmap.value,
            scale = darkScale.floatValue,
            offsetX = darkOffsetX.floatValue,
            offsetY = darkOffsetY.floatValue,
            isDarkTheme = true,
            onScaleChange = { darkScale.floatValue = it },
            onOffsetChange = { x, y ->
                darkOffsetX.floatValue = x
                darkOffsetY.floatValue = y
            }
        )

        // Same visibility rule as the light reset, applied to the dark transform only.
        if (darkHeaderBitmap.value != null && (darkScale.floatValue != 1f || darkOffsetX.floatValue != 0f || darkOffsetY.floatValue != 0f)) {
            TextButton(
                onClick = {
                    darkScale.floatValue = 1f
                    darkOffsetX.floatValue = 0f
                    darkOffsetY.floatValue = 0f
                },
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text("Reset Position")
            }
        }

        // Uses its own launcher so the result lands in the dark state rather than the light one.
        LandadexDialogButton(
            modifier = Modifier.fillMaxWidth(),
            icon = Icons.Outlined.DarkMode,
            text = if (darkHeaderUri.value == null) stringResource(R.string.adaptive_icon_select_image) else stringResource(R.string.adaptive_icon_change_image),
            onClick = {
                darkHeaderPicker.launch(
                    "image/*",
                )
            },
        )
    }
}

/**
 * The dark section appears whenever its option exists. The light section also needs the YouTube
 * package name, and the empty-state text appears only when both options are null. If only the
 * light option exists and the package is not YouTube, the column renders nothing. darkColor and
 * lightColor are only read here, so a preset tap changes selection only once the caller refreshes
 * them.
 */
@Composable
private fun ThemeColorOptionsContent(
    darkThemeOption: OptionInfo?,
    context: Context,
    darkPresets: Map<String, Any?>,
    packageName: String,
    lightThemeOption: OptionInfo?,
    lightPresets: Map<String, Any?>,
    scope: CoroutineScope,
    patchOptionsPrefs: PatchOptionsPreferencesManager,
    darkColor: MutableState<String>,
    showDarkColorPicker: MutableState<Boolean>,
    lightColor: MutableState<String>,
    showLightColorPicker: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // DARK THEME
        if (darkThemeOption != null) {
            // Text comes from getLocalizedOrCustomText, given a string resource, the option's own
            // title and an English fallback.
            Text(
                text = getLocalizedOrCustomText(
                    R.string.settings_advanced_patch_options_dark_theme_color,
                    context,
                    darkThemeOption.title,
                    "Dark theme background color"
                ),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = LocalDialogTextColor.current
            )

            // An empty description shows no text at all, not an empty line.
            darkThemeOption.description.takeIf { it.isNotEmpty() }?.let { description ->
                Text(
                    text = getLocalizedOrCustomText(
                        R.string.settings_advanced_patch_options_theme_color_description,
                        context,
                        description,
                        "Can be a hex color (#RRGGBB) or a color resource reference."
                    ),
                    style = MaterialTheme.typography.bodySmall,
                    color = LocalDialogSecondaryTextColor.current
                )
            }

            // Presets render in the map's iteration order. A null value is skipped, because
            // return@forEach ends only that one iteration. Values are compared as strings, so a
            // preset whose value prints as "#000000" is marked selected exactly when
            // darkColor.value is "#000000". A tap starts a coroutine that saves the colour under
            // packageName.
            darkPresets.forEach { (label, value) ->
                val colorValue = value?.toString() ?: return@forEach
                ColorPresetItem(
                    label = label,
                    color = colorValue,
                    isSelected = darkColor.value == colorValue,
                    onClick = {
                        scope.launch { patchOptionsPrefs.setDarkThemeColor(packageName, colorValue) }
                    }
                )
            }

            // Selected when the current value matches none of the presets
            ColorPresetItem(
                label = stringResource(R.string.custom_color),
                color = darkColor.value,
                isSelected = darkPresets.values.none { it?.toString() == darkColor.value },
                isCustom = true,
                onClick = { showDarkColorPicker.value = true }
            )
        }

        // LIGHT THEME (YouTube only)
        if (packageName == "com.google.android.youtube" && lightThemeOption != null) {
            // This spacer is added even when the dark section above was skipped, leaving a gap at
            // the top in that case.
            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = getLocalizedOrCustomText(
                    R.string.settings_advanced_patch_options_light_theme_color,
                    context,
                    lightThemeOption.title,
                    "Light theme background color"
                ),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = LocalDialogTextColor.current
            )

            lightThemeOption.description.takeIf { it.isNotEmpty() }?.let { description ->
                Text(
                    text = getLocalizedOrCustomText(
                        R.string.settings_advanced_patch_options_theme_color_description,
                        context,
                        description,
                        "Can be a hex color (#RRGGBB) or a color resource reference."
                    ),
                    style = MaterialTheme.typography.bodySmall,
                    color = LocalDialogSecondaryTextColor.current
                )
            }

            // Works like the dark presets, except setLightThemeColor takes no package name, so the
            // saved light colour is not keyed per package.
            lightPresets.forEach { (label, value) ->
                val colorValue = value?.toString() ?: return@forEach
                ColorPresetItem(
                    label = label,
                    color = colorValue,
                    isSelected = lightColor.value == colorValue,
                    onClick = {
                        scope.launch { patchOptionsPrefs.setLightThemeColor(colorValue) }
                    }
                )
            }

            // Selected when the current value matches none of the presets
            ColorPresetItem(
                label = stringResource(R.string.custom_color),
                color = lightColor.value,
                isSelected = lightPresets.values.none { it?.toString() == lightColor.value },
                isCustom = true,
                onClick = { showLightColorPicker.value = true }
            )
        }

        // The text appears only when neither option exists. Its secondary colour is further dimmed
        // to 70% alpha and set in italics.
        if (darkThemeOption == null && lightThemeOption == null) {
            Text(
                text = stringResource(R.string.settings_advanced_patch_options_no_available),
                style = MaterialTheme.typography.bodyMedium,
                color = LocalDialogSecondaryTextColor.current.copy(alpha = 0.7f),
                fontStyle = FontStyle.Italic
            )
        }
    }
}
