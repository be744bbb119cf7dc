/*
 * Derives the window size in dp from the current configuration, sorts width and height into
 * Compact, Medium or Expanded classes, and maps those classes to padding, spacing and a multi-pane
 * decision. rememberWindowSize builds on windowSizeDp and caches the result, and hasRoomForPanes
 * and the WindowSize extensions all depend on its width cut-offs. centeredGutter and contentColumn
 * both use Defaults.ContentMaxWidth by default, so gutters line up with the capped column.
 */
package app.landadex.manager.ui.screen.shared

import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * Produces a horizontal gutter so [contentColumn] stays centered within the window.
 */
fun centeredGutter(width: Dp, minGutter: Dp): Dp {
    // A window narrower than the cap adds nothing, so the gutter never drops below minGutter;
    // otherwise the surplus is split between both sides, e.g. 200 dp over the cap adds 100 dp.
    val available = (width - Defaults.ContentMaxWidth).coerceAtLeast(0.dp)
    return minGutter + available / 2
}

/**
 * Reads the current configuration to compute the window size in dp.
 */
@Composable
fun windowSizeDp(): DpSize {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val displayDensity = Resources.getSystem().displayMetrics.density

    // screenWidthDp times the system density gives pixels, and toDp divides by the composition
    // density, so when the two densities match the result equals screenWidthDp.
    return DpSize(
        width = density.run { (configuration.screenWidthDp * displayDensity).toDp() },
        height = density.run { (configuration.screenHeightDp * displayDensity).toDp() }
    )
}

@Composable
fun rememberWindowSize(): WindowSize {
    val size = windowSizeDp()
    val width = size.width
    val height = size.height

    // Keyed on width and height, so the classes are rebuilt only when a dimension changes.
    return remember(width, height) {
        WindowSize(
            when {
                // Upper bounds are exclusive: exactly 600 dp is Medium and 840 dp is Expanded.
                width < 600.dp -> WindowWidthSizeClass.Compact
                width < 840.dp -> WindowWidthSizeClass.Medium
                else -> WindowWidthSizeClass.Expanded
            },
            when {
                // Exactly 480 dp counts as Medium and 900 dp as Expanded.
                height < 480.dp -> WindowHeightSizeClass.Compact
                height < 900.dp -> WindowHeightSizeClass.Medium
                else -> WindowHeightSizeClass.Expanded
            }
        )
    }
}

/**
 * Applies the shared responsive width constraint.
 */
fun Modifier.contentColumn(maxWidth: Dp = Defaults.ContentMaxWidth) =
    widthIn(max = maxWidth).fillMaxWidth()

@Composable
fun isLandscape(): Boolean {
    val configuration = LocalConfiguration.current
    return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

@Composable
fun hasRoomForPanes(): Boolean {
    val windowSize = rememberWindowSize()
    // Only widths of 840 dp or more qualify, so a Medium window still gets a single pane.
    return windowSize.widthSizeClass == WindowWidthSizeClass.Expanded
}

fun WindowSize.getContentPadding(): Dp {
    return when (widthSizeClass) {
        WindowWidthSizeClass.Compact -> Defaults.SpaceLarge
        WindowWidthSizeClass.Medium -> Defaults.SpaceExtraLarge
        WindowWidthSizeClass.Expanded -> Defaults.SpaceExtraExtraLarge
    }
}

fun WindowSize.getItemSpacing(): Dp {
    return when (widthSizeClass) {
        WindowWidthSizeClass.Compact -> 12.dp
        WindowWidthSizeClass.Medium -> 16.dp
        WindowWidthSizeClass.Expanded -> 20.dp
    }
}
