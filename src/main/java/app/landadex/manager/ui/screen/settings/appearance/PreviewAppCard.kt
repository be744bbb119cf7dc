package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.ui.screen.home.AppCardContent
import app.landadex.manager.ui.screen.home.AppCardLayout
import app.landadex.manager.ui.screen.home.AppCardLine
import app.landadex.manager.ui.screen.home.AppCardUpdateButton
import app.landadex.manager.ui.screen.home.AppStateIcons
import app.landadex.manager.ui.screen.shared.rememberAppMetadata

/**
 * Picks YouTube when it has gradient colors, otherwise the first app that has them.
 */
@Composable
fun rememberPreviewApp(): BundleAppMetadata? {
    // The choice is cached against this map instance. A new map from rememberAppMetadata
    // triggers a new pick.
    val metadata = rememberAppMetadata()
    return remember(metadata) {
        // A YouTube entry without gradient colors counts as missing and falls through to the
        // scan. The scan follows the map's iteration order, so the first app with gradient
        // colors wins. An empty map, or one where no app has gradient colors, yields null, so
        // callers must accept it.
        metadata["com.google.android.youtube"]?.takeIf { it.gradientColors != null }
            ?: metadata.values.firstOrNull { it.gradientColors != null }
    }
}

/**
 * Renders a static preview of an app card using the home screen's app card layout.
 * Clicks on the preview do nothing.
 */
@Composable
fun PreviewAppCard(app: BundleAppMetadata?, gradient: List<Color>) {
    // Without an app or a display name, the card falls back to the app_name string.
    val displayName = app?.displayName ?: stringResource(R.string.app_name)
    // The no-op click handler is created once and reused, so the card gets the same instance on
    // every recomposition.
    val onClick = remember { {} }
    AppCardLayout(
        gradientColors = gradient,
        onClick = onClick,
        // The update button shows displayName, and pressing it does nothing.
        headerAction = { AppCardUpdateButton(displayName, remember { {} }) },
    ) {
        // The status line is always "newer patches" with its icon, whatever the previewed app's
        // real state. The package name is null when there is no app.
        AppCardContent(
            source = app?.packageName,
            packageInfo = null,
            label = displayName,
            subtitle = AppCardLine(stringResource(R.string.home_app_status_newer_patches), AppStateIcons.INSTANCE.newerPatches, true),
        )
    }
}
