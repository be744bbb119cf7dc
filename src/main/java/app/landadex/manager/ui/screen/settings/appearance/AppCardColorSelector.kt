/*
 * Builds the settings section where the user picks how app cards are colored and edits the color
 * stops for the gradient and solid modes. A title, a preview card that ignores taps, a mode picker
 * and the mode's description come first. For modes that have stops, a track of circular handles
 * follows, each showing its resolved color. Tapping a handle stores that stop in selectedStop, and
 * DialogHost then opens a color picker for it. Choosing a value reports it through onStopChanged
 * and clears selectedStop; dismissing only clears it. Mode and stop changes leave only through the
 * callbacks, so the caller must feed the new mode and values back in.
 */
package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.ColorPickerDialog
import app.landadex.manager.ui.screen.shared.ColorPickerToggle
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DisplayOnly
import app.landadex.manager.ui.screen.shared.FoldingVisibility
import app.landadex.manager.ui.screen.shared.ModernIconOptionCard
import app.landadex.manager.ui.screen.shared.OptionGroup
import app.landadex.manager.ui.screen.shared.shapedClickable
import app.landadex.manager.util.AppCardColorDefaults
import app.landadex.manager.util.AppCardColorMode
import app.landadex.manager.util.AppCardColorStop
import app.landadex.manager.util.AppCardColorValues
import app.landadex.manager.util.endEdgeX
import app.landadex.manager.util.isRtl
import app.landadex.manager.util.startEdgeX
import app.landadex.manager.util.startToEndGradient
import app.landadex.manager.util.toHexString

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Apps
import com.composables.icons.materialsymbols.rounded.Circle
import com.composables.icons.materialsymbols.rounded.Gradient
import com.composables.icons.materialsymbols.rounded.Palette

/**
 * The order of this list sets the order of the picker's options; each entry pairs a mode with its
 * icon.
 */
private val MODE_OPTIONS = listOf(
    AppCardColorMode.DEFAULT to MaterialSymbols.Rounded.Apps,
    AppCardColorMode.ACCENT to MaterialSymbols.Rounded.Palette,
    AppCardColorMode.GRADIENT to MaterialSymbols.Rounded.Gradient,
    AppCardColorMode.SOLID to MaterialSymbols.Rounded.Circle
)

/**
 * Touch target of each stop handle; the track is also inset by half of it so the line ends meet
 * the centers of the edge handles.
 */
private val StopTargetSize = 48.dp

@Composable
fun AppCardColorSelector(
    mode: AppCardColorMode,
    values: AppCardColorValues,
    onModeSelected: (AppCardColorMode) -> Unit,
    onStopChanged: (AppCardColorStop, String) -> Unit
) {
    // Null means no picker dialog is open; a non-null stop is the one being edited.
    var selectedStop by remember { mutableStateOf<AppCardColorStop?>(null) }
    // Holds the last mode that has stops, so when the user switches to a mode without stops the
    // folding track can still show the old handles while it collapses; GRADIENT is only a starting
    // fallback when the first mode has none.
    var displayedMode by remember {
        mutableStateOf(mode.takeIf { it.stops.isNotEmpty() } ?: AppCardColorMode.GRADIENT)
    }
    val previewApp = rememberPreviewApp()
    // Without a preview app the built-in default gradient is used, and its first color acts as the
    // accent for resolving blank stops.
    val gradientColors = previewApp?.gradientColors ?: AppCardColorDefaults.defaultGradientColors
    val accentColor = gradientColors.first()
    val resolvedColors = AppCardColorDefaults.gradientColors(
        startHex = values.startHex,
        middleHex = values.middleHex,
        endHex = values.endHex,
        accentColor = accentColor
    )
    // Only the first resolved solid color is used, because the solid mode has a single stop.
    val resolvedSolidColor = AppCardColorDefaults.solidColors(values.solidHex, accentColor).first()
    // Keyed on the resolved colors so the same lambda is handed to the track until a color
    // actually changes; START, MIDDLE and END read indexes 0 to 2 of the resolved gradient list.
    val colorForStop: (AppCardColorStop) -> Color = remember(resolvedColors, resolvedSolidColor) {
        { stop ->
            when (stop) {
                AppCardColorStop.START -> resolvedColors[0]
                AppCardColorStop.MIDDLE -> resolvedColors[1]
                AppCardColorStop.END -> resolvedColors[2]
                AppCardColorStop.SOLID -> resolvedSolidColor
            }
        }
    }
    // This runs during composition, and only modes with stops overwrite displayedMode. For
    // example, going from GRADIENT to DEFAULT leaves displayedMode at GRADIENT, so the three
    // handles fade out with the fold instead of vanishing.
    if (mode.stops.isNotEmpty()) displayedMode = mode

    Column(modifier = Modifier.padding(Defaults.spaceLarge)) {
        Column(verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium)) {
            Text(
                text = stringResource(R.string.settings_appearance_app_card_colors),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall
            )

            // Preview of the app card with the current colors; it ignores taps.
            DisplayOnly {
                PreviewAppCard(
                    app = previewApp,
                    gradient = gradientColors
                )
            }

            // Mode picker
            OptionGroup(
                options = MODE_OPTIONS
            ) { (optionMode, icon), shape, interactionSource, modifier ->
                ModernIconOptionCard(
                    label = stringResource(optionMode.labelResId),
                    selected = optionMode == mode,
                    onClick = { onModeSelected(optionMode) },
                    icon = icon,
                    shape = shape,
                    modifier = modifier,
                    showStatusIcon = true,
                    interactionSource = interactionSource
                )
            }

            Text(
                text = stringResource(mode.descriptionResId),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // Track stays mounted during exit animation so color stops animate away instead of disappearing instantly.
        FoldingVisibility(visible = mode.stops.isNotEmpty()) {
            // Cross-fades between stop layouts, for example from GRADIENT's three handles to
            // SOLID's single one, while the track stays open.
            AnimatedContent(
                targetState = displayedMode,
                transitionSpec = Animations.fadeCrossfade(),
                label = "app_card_color_stops",
                modifier = Modifier.padding(top = Defaults.spaceMedium)
            ) { targetMode ->
                ColorStopTrack(
                    stops = targetMode.stops,
                    values = values,
                    colorForStop = colorForStop,
                    onStopClick = { selectedStop = it }
                )
            }
        }
    }

    // DialogHost is keyed on selectedStop and passes the non-null stop into its content.
    DialogHost(key = selectedStop) { stop ->
        ColorPickerDialog(
            title = stringResource(stop.titleResId),
            currentValue = values.get(stop).ifBlank { colorForStop(stop).toHexString() },
            toggle = ColorPickerToggle(
                label = stringResource(R.string.settings_appearance_app_card_colors_bundle),
                description = stringResource(R.string.settings_appearance_app_card_colors_bundle_description),
                token = "bundle",
                previewColor = colorForStop(stop),
                previewGradient = remember(stop) { AppCardColorDefaults.bundleStopPreview(stop) }
            ),
            onDismiss = { selectedStop = null },
            onValueChange = { value ->
                onStopChanged(stop, value)
                selectedStop = null
            }
        )
    }
}

@Composable
private fun ColorStopTrack(
    stops: List<AppCardColorStop>,
    values: AppCardColorValues,
    colorForStop: (AppCardColorStop) -> Color,
    onStopClick: (AppCardColorStop) -> Unit
) {
    // Read once here so the track gradient runs from the start edge to the end edge in both layout
    // directions.
    val isRtl = isRtl()
    // A gradient needs at least two colors, so a single stop is repeated.
    val trackColors = stops.map(colorForStop).let { if (it.size <= 1) it + it else it }

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Inset by half a handle so the line ends at the centers of the edge handles.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = StopTargetSize / 2)
                .height(6.dp)
                .clip(Defaults.pillShape)
                .background(startToEndGradient(trackColors, isRtl))
        )

        // SpaceBetween pins the first and last handles to the ends of the inset track, with three
        // stops putting MIDDLE in the center; a lone SOLID handle is centered instead.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (stops.size > 1) Arrangement.SpaceBetween else Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            stops.forEach { stop ->
                ColorStopHandle(
                    stop = stop,
                    color = colorForStop(stop),
                    isBundleColor = AppCardColorDefaults.isBundleColor(values.get(stop)),
                    onClick = { onStopClick(stop) }
                )
            }
        }
    }
}

@Composable
private fun ColorStopHandle(
    stop: AppCardColorStop,
    color: Color,
    isBundleColor: Boolean,
    onClick: () -> Unit
) {
    // Bundle stops show the bundle preview gradient; other stops repeat their color so the same
    // gradient modifier draws a flat fill.
    val bundlePreviewColors = remember(stop, color, isBundleColor) {
        if (isBundleColor) AppCardColorDefaults.bundleStopPreview(stop) else listOf(color, color)
    }
    val a11yLabel = stringResource(stop.titleResId)
    // Screen readers hear the stop title followed by either the bundle label or the color's hex,
    // matching what the swatch shows.
    val a11yValue = if (isBundleColor) {
        stringResource(R.string.settings_appearance_app_card_colors_bundle)
    } else {
        color.toHexString()
    }

    // The outer box is the 48 dp clickable target, while the inner box is a smaller 36 dp visible
    // swatch centered inside it.
    Box(
        modifier = Modifier
            .size(StopTargetSize)
            .shapedClickable(
                shape = CircleShape,
                onClick = onClick,
                role = Role.Button
            )
            .semantics { contentDescription = "$a11yLabel, $a11yValue" },
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .diagonalGradientBackground(bundlePreviewColors)
                .border(
                    width = 2.dp,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    shape = CircleShape
                )
        )
    }
}

/**
 * Paints a diagonal gradient from the top start corner to the bottom end corner, mirrored for
 * right-to-left layouts.
 */
@Composable
private fun Modifier.diagonalGradientBackground(
    colors: List<Color>
): Modifier {
    val isRtl = isRtl()
    // The brush is built in the cache block, so it is made again when the size changes rather than
    // on every draw.
    return drawWithCache {
        val gradient = Brush.linearGradient(
            colors = colors,
            start = Offset(startEdgeX(size.width, isRtl), 0f),
            end = Offset(endEdgeX(size.width, isRtl), size.height)
        )
        onDrawBehind { drawRect(gradient) }
    }
}

/**
 * Lists the editable stops for each mode; an empty list hides the track. Because the when has no
 * else branch, adding a mode forces a choice here.
 */
private val AppCardColorMode.stops: List<AppCardColorStop>
    get() = when (this) {
        AppCardColorMode.GRADIENT -> listOf(
            AppCardColorStop.START,
            AppCardColorStop.MIDDLE,
            AppCardColorStop.END
        )
        AppCardColorMode.SOLID -> listOf(AppCardColorStop.SOLID)
        AppCardColorMode.DEFAULT,
        AppCardColorMode.ACCENT -> emptyList()
    }
