/*
 * Shows a color picker dialog that edits one color and returns it to the caller as a string
 * through onValueChange. The live color is held as HSV. The shade panel, hue slider and preset
 * grid all write it through moveTo. The hex field writes it directly while the user types. An
 * optional toggle lets the user pick a special token value instead of a custom color, and when
 * that side is selected the picker controls fold away. A circle split in two halves compares the
 * starting color with the current one, and the same controls are laid out in one column in
 * portrait or in two columns in landscape.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.colorpicker.ColorPresetGrid
import app.landadex.manager.ui.screen.shared.colorpicker.HsvColor
import app.landadex.manager.ui.screen.shared.colorpicker.HueSlider
import app.landadex.manager.ui.screen.shared.colorpicker.SaturationValuePanel
import app.landadex.manager.ui.screen.shared.colorpicker.THEME_PRESET_COLORS
import app.landadex.manager.util.toColorOrNull
import app.landadex.manager.util.toHexString
import app.landadex.manager.util.toHsv
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Colorize

/**
 * Diameter of the split circle that compares the starting color with the current one.
 */
private val ComparisonSize = 56.dp

// ──────────────────── Main Dialog ────────────────────

@Composable
fun DialogHostScope.ColorPickerDialog(
    title: String,
    currentValue: String,
    onValueChange: (String) -> Unit,
    onDismiss: () -> Unit,
    toggle: ColorPickerToggle? = null,
    presetColors: List<Color> = THEME_PRESET_COLORS,
) {

    // The toggle only counts as active when the current value is its token
    val activeToggle = toggle?.takeIf { currentValue.trim().equals(it.token, ignoreCase = true) }

    // Keyed on currentValue and the token, so it is re-seeded when the caller passes a new value,
    // and it starts on the system side only when that value matches the token.
    var isSystemColor by rememberSaveable(currentValue, toggle?.token) {
        mutableStateOf(activeToggle != null)
    }

    // Fallback chain: the active toggle's preview color, then the parsed value, then black; an
    // unparseable value with no active toggle therefore starts the picker at black.
    val startColor = remember(currentValue, toggle?.previewColor) {
        activeToggle?.previewColor ?: currentValue.toColorOrNull() ?: Color.Black
    }

    // A toggle gradient is used only when it has at least two stops; otherwise a single-entry list
    // is used, so this list is never empty, which ComparisonHalf relies on.
    val previewGradient = remember(startColor, activeToggle) {
        activeToggle?.previewGradient?.takeIf { it.size > 1 } ?: listOf(startColor)
    }

    // Has no keys, so it is seeded from startColor only on first composition and then survives
    // recomposition and configuration changes through HsvColor.Saver, even if currentValue later
    // changes.
    var currentHsv by rememberSaveable(stateSaver = HsvColor.Saver) {
        val (h, s, v) = startColor.toHsv()
        mutableStateOf(HsvColor(h, s, v))
    }

    // Holds the text that Save sends; it may contain text that did not parse.
    var hexInput by rememberSaveable {
        mutableStateOf(startColor.toHexString())
    }

    // Drives the hex field's error display.
    var isInvalid by rememberSaveable { mutableStateOf(false) }

    // Shared by the shade panel, hue slider and presets so the hex text always reformats to match
    // the chosen color and any earlier error is cleared; the hex field does not use it, so the
    // user's typing is not overwritten.
    fun moveTo(hsv: HsvColor) {
        currentHsv = hsv
        hexInput = hsv.color.toHexString()
        isInvalid = false
    }

    // Non-null only when a toggle exists and the user has selected its side; when set, the picker
    // controls fold away and Save emits the token.
    val shownToggle = toggle?.takeIf { isSystemColor }
    val showPicker = shownToggle == null

    // Save sends the toggle's token when its side is shown, otherwise the hex field text as it
    // stands; neither button closes the dialog here except through the callbacks the caller
    // supplies.
    AppDialog(
        onDismissRequest = onDismiss,
        title = title,
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.save),
                onPrimaryClick = {
                    onValueChange(shownToggle?.token ?: hexInput)
                },
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss
            )
        },
    ) {
        // Chooses between the two-column and single-column layouts below and sets the shade panel
        // height to 150 dp or 200 dp.
        val landscape = isLandscape()

        // Each control is built as a lambda so that both layouts can place the same pieces in
        // different orders.
        val saturationValue: @Composable () -> Unit = {
            SaturationValuePanel(
                color = currentHsv,
                onChange = { s, v ->
                    moveTo(currentHsv.copy(saturation = s, value = v))
                },
                height = if (landscape) 150.dp else 200.dp,
                label = stringResource(R.string.color_picker_shade)
            )
        }

        val hueSlider: @Composable () -> Unit = {
            HueSlider(
                hue = currentHsv.hue,
                onChange = { h ->
                    moveTo(currentHsv.copy(hue = h))
                },
                label = stringResource(R.string.color_picker_hue)
            )
        }

        // Presets
        val swatches: @Composable () -> Unit = {
            if (presetColors.isNotEmpty()) {
                // Drawn in eight columns and omitted entirely when presetColors is empty; a tapped
                // swatch is converted to HSV and applied through moveTo.
                ColorPresetGrid(
                    presets = presetColors,
                    currentColor = currentHsv.color,
                    onSelect = { newColor ->
                        val (h, s, v) = newColor.toHsv()
                        moveTo(HsvColor(h, s, v))
                    },
                    columns = 8
                )
            }
        }

        val hexField: @Composable () -> Unit = {
            AppDialogTextField(
                value = hexInput,
                onValueChange = { value ->
                    hexInput = value
                    val color = value.toColorOrNull()
                    if (color != null) {
                        val (h, s, v) = color.toHsv()
                        // Grays have no hue of their own, so the slider keeps its position
                        currentHsv = HsvColor(if (s == 0f) currentHsv.hue else h, s, v)
                        isInvalid = false
                    } else {
                        // An error shows only for non-empty text that does not start with "@". For
                        // example, "#12" that fails to parse is flagged, while empty text is not,
                        // and in both cases currentHsv keeps its last valid color.
                        isInvalid = value.isNotEmpty() && !value.startsWith("@")
                    }
                },
                label = { Text(stringResource(R.string.hex_color_format)) },
                showError = isInvalid,
            )
        }

        val header: @Composable () -> Unit = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The right half of the circle shows the toggle's gradient when it has at least
                // two stops, otherwise its single preview color, and when no toggle is shown it
                // shows the live HSV color.
                val currentColors = shownToggle?.let {
                    it.previewGradient.takeIf { colors -> colors.size > 1 } ?: listOf(it.previewColor)
                } ?: listOf(currentHsv.color)
                // The left half shows the starting color or gradient, so the user can compare it
                // with the current color.
                ColorComparison(previewGradient, currentColors)

                // Keyed on shownToggle, so switching sides crossfades between the hex field and
                // the toggle's description.
                AnimatedContent(
                    targetState = shownToggle,
                    modifier = Modifier.weight(1f),
                    transitionSpec = Animations.fadeCrossfade(),
                    contentAlignment = Alignment.CenterStart,
                    label = "color_picker_value",
                ) { shown ->
                    if (shown == null) {
                        hexField()
                    } else {
                        Text(
                            text = shown.description,
                            color = dialogSecondaryTextColor(),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }

        val toggleRow: @Composable () -> Unit = {
            if (toggle != null) {
                val customLabel = stringResource(R.string.custom_color)
                // false stands for the custom-color card and true for the toggle's card; a card is
                // selected when its value equals isSystemColor.
                OptionGroup(listOf(false, true)) { isSystem, shape, interactionSource, modifier ->
                    ModernIconOptionCard(
                        selected = isSystemColor == isSystem,
                        onClick = { isSystemColor = isSystem },
                        icon = if (isSystem) toggle.icon else MaterialSymbols.Rounded.Colorize,
                        label = if (isSystem) toggle.label else customLabel,
                        modifier = modifier,
                        compact = true,
                        shape = shape,
                        interactionSource = interactionSource,
                    )
                }
            }
        }

        // In landscape, the shade panel takes the left half and the header, toggle, swatches and
        // hue slider take the right; in portrait, everything stacks in one column.
        if (landscape) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
            ) {
                // Weighted so that the right column keeps its half of the width in landscape.
                FoldingVisibility(visible = showPicker, modifier = Modifier.weight(1f)) {
                    saturationValue()
                }
                Column(modifier = Modifier.weight(1f)) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
                    ) {
                        header()
                        toggleRow()
                    }
                    FoldingVisibility(visible = showPicker) {
                        Column(
                            modifier = Modifier.padding(top = Defaults.spaceLarge),
                            horizontalAlignment = Alignment.Start,
                            verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
                        ) {
                            swatches()
                            hueSlider()
                        }
                    }
                }
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
                ) {
                    header()
                    toggleRow()
                }
                FoldingVisibility(visible = showPicker) {
                    Column(
                        modifier = Modifier.padding(top = Defaults.spaceLarge),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
                    ) {
                        swatches()
                        saturationValue()
                        hueSlider()
                    }
                }
            }
        }
    }
}

/**
 * Clips a row of two equal halves to a circle with a translucent outline.
 */
@Composable
private fun ColorComparison(
    previewColors: List<Color>,
    currentColors: List<Color>,
) {
    Row(
        modifier = Modifier
            .size(ComparisonSize)
            .clip(CircleShape)
            .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = .5f), CircleShape),
        verticalAlignment = Alignment.Top
    ) {
        ComparisonHalf(previewColors)
        ComparisonHalf(currentColors)
    }
}

@Composable
private fun RowScope.ComparisonHalf(colors: List<Color>) {
    // colors must be non-empty, and every caller in this file passes at least one entry; only the
    // first color is animated, so single-color halves fade between values.
    val animatedColor by animateColorAsState(
        targetValue = colors.first(),
        label = "color_comparison"
    )
    // Two or more colors draw as a vertical gradient that changes without animation, and a single
    // color uses the animated value.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .then(
                if (colors.size > 1)
                    Modifier.background(Brush.verticalGradient(colors))
                else
                    Modifier.background(animatedColor)
            )
    )
}
