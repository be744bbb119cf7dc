/*
 * Lets the user pick a UI scale between 0.75 and 1.25 on a slider and preview it before
 * committing. The slider holds a pending value that is separate from the saved `scale`, and
 * `onChange` is called only when Apply is pressed. While the two values differ, a folding panel
 * shows `UiScalePreview` together with the Apply and Reset buttons. The preview renders sample
 * settings content under a `LocalDensity` scaled by the ratio of the pending scale to the saved
 * one.
 */
package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DisplayOnly
import app.landadex.manager.ui.screen.shared.FoldingVisibility
import app.landadex.manager.ui.screen.shared.LocalSettingsSearch
import app.landadex.manager.ui.screen.shared.SettingsSliderCard
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.theme.coerceToUiScale
import app.landadex.manager.ui.theme.scaledBy
import app.landadex.manager.ui.theme.toUiScalePercent
import app.landadex.manager.util.AppCardColorDefaults
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Border_style

@Composable
fun UiScaleSetting(
    scale: Float,
    onChange: (Float) -> Unit
) {
    // The saved scale is coerced first so that it lies on the same grid as slider values, which
    // also pass through `coerceToUiScale`. Without this, the equality check below could report a
    // pending change that does not exist.
    val savedScale = scale.coerceToUiScale()
    // Keying on `savedScale` rebuilds the slider when a new scale is saved, so after Apply the
    // pending value equals the saved one and the panel closes.
    val scaleState = remember(savedScale) {
        SliderState(
            value = savedScale,
            steps = 0,
            trackRange = 0.75f..1.25f,
        )
    }
    val selectedScale = scaleState.value
    // Exact float comparison; any difference left after coercion counts as pending.
    val pendingChange = selectedScale != savedScale
    // Tracks the selected scale only while a change is pending
    val previewScaleFactor = remember { mutableFloatStateOf(selectedScale) }
    // This is written only while a change is pending. Once the change is applied or reset, the
    // stored value keeps its last pending scale instead of jumping back to `savedScale`.
    if (pendingChange) previewScaleFactor.floatValue = selectedScale

    SettingsSliderCard(
        title = "${selectedScale.toUiScalePercent()}%",
        description = stringResource(R.string.settings_appearance_ui_scale),
        minLabel = "${0.75f.toUiScalePercent()}%",
        maxLabel = "${1.25f.toUiScalePercent()}%",
        slider = {
            Slider(
                state = scaleState,
                onValueChange = { scaleState.value = it.coerceToUiScale() },
                modifier = Modifier.fillMaxWidth(),
            )
        },
        details = {
            FoldingVisibility(visible = pendingChange) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The factor is relative to the saved scale. With saved 1.25 and selected 1.0
                    // it is 0.8; with saved 1.0 and selected 1.2 it is 1.2.
                    UiScalePreview(
                        previewScaleFactor = previewScaleFactor.floatValue / savedScale,
                        modifier = Modifier.padding(top = Defaults.spaceSmall),
                    )
                    // Reset only moves the slider to 1f. It saves nothing, and it closes the panel
                    // only when the saved scale is already 1.
                    AppDialogButtonRow(
                        primaryText = stringResource(R.string.apply),
                        onPrimaryClick = { onChange(selectedScale) },
                        modifier = Modifier.padding(top = Defaults.spaceSmall),
                        secondaryText = stringResource(R.string.reset),
                        onSecondaryClick = { scaleState.value = 1f },
                    )
                }
            }
        }
    )
}

@Composable
fun UiScalePreview(
    previewScaleFactor: Float,
    modifier: Modifier = Modifier,
) {
    val baseDensity = LocalDensity.current
    // A new density is derived only when the ambient density or the factor changes.
    val previewDensity = remember(baseDensity, previewScaleFactor) {
        baseDensity.scaledBy(previewScaleFactor)
    }
    val previewApp = rememberPreviewApp()

    DisplayOnly(
        modifier = modifier.fillMaxWidth(),
    ) {
        // Everything inside sees the scaled density. The settings search local is cleared so the
        // sample items do not take part in search.
        CompositionLocalProvider(
            LocalDensity provides previewDensity,
            LocalSettingsSearch provides null,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
                horizontalAlignment = Alignment.Start,
            ) {
                PreviewAppCard(
                    app = previewApp,
                    gradient = previewApp?.gradientColors
                        ?: AppCardColorDefaults.defaultGradientColors,
                )

                // A fixed sample row: it always shows as checked and ignores toggles, and it sits
                // inside `DisplayOnly`.
                SettingsSwitchItem(
                    icon = MaterialSymbols.Rounded.Border_style,
                    title = stringResource(R.string.settings_appearance_outlines),
                    description = stringResource(R.string.settings_appearance_outlines_description),
                    checked = true,
                    onCheckedChange = { },
                )
            }
        }
    }
}
