/*
 * Renders the accent-color setting: a title, then a preset grid and buttons for a custom picker
 * and a reset, shown only while dynamic color is off. The caller owns the stored hex string, and
 * every choice goes back through onColorSelected, where null means reset. Whether the picker
 * dialog is open is kept in local saveable state, so it survives configuration changes.
 */
package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.ColorPickerDialog
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.colorpicker.ColorPresetGrid
import app.landadex.manager.ui.screen.shared.colorpicker.THEME_PRESET_COLORS
import app.landadex.manager.util.toColorOrNull
import app.landadex.manager.util.toHexString

@Composable
internal fun AccentColorSelector(
    selectedColorHex: String?,
    onColorSelected: (Color?) -> Unit,
    dynamicColorEnabled: Boolean
) {
    // When this is null, the grid gets Color.Unspecified and the picker gets an empty string.
    val selectedColor = selectedColorHex.toColorOrNull()
    var showPicker by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier.padding(Defaults.SpaceLarge),
        verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.settings_appearance_accent_color),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurface
        )

        // With dynamic color on, only the title shows, but an already open dialog stays up because
        // DialogHost sits outside this branch.
        if (!dynamicColorEnabled) {
            ColorPresetGrid(
                presets = THEME_PRESET_COLORS,
                currentColor = selectedColor ?: Color.Unspecified,
                onSelect = onColorSelected,
                columns = 6,
            )
            AppDialogButtonRow(
                primaryText = stringResource(R.string.custom_color),
                onPrimaryClick = { showPicker = true },
                secondaryText = stringResource(R.string.reset),
                onSecondaryClick = { onColorSelected(null) },
            )
        }
    }

    DialogHost(visible = showPicker) {
        ColorPickerDialog(
            title = stringResource(R.string.settings_appearance_accent_color),
            currentValue = selectedColor?.toHexString() ?: "",
            onValueChange = { hex ->
                val color = hex.toColorOrNull()
                onColorSelected(color)
                showPicker = false
            },
            onDismiss = { showPicker = false },
            presetColors = emptyList(),
        )
    }
}
