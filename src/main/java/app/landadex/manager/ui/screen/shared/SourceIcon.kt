/*
 * Draws how a patch bundle source looks in the UI: a text badge naming its type, a plain icon for
 * each type, and a circular avatar whose background, glyph and tint follow the source's state.
 * BundleIcon reads flags from the source and an optional load error. It picks a target background
 * in the same order of precedence as its content branches. It then animates background color,
 * alpha and saturation toward targets set by selection. The private saturation modifier greys out
 * drawn content by routing it through an offscreen layer with a color-matrix filter.
 */
package app.landadex.manager.ui.screen.shared

import app.landadex.manager.domain.bundles.PatchBundleSource.Extensions.avatarUrls
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.domain.bundles.BundleSourceType
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.util.RemoteAvatar

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Cloud_off
import com.composables.icons.materialsymbols.rounded.Draft
import com.composables.icons.materialsymbols.rounded.Error
import com.composables.icons.materialsymbols.rounded.Folder_code
import com.composables.icons.materialsymbols.rounded.Language
import com.composables.icons.materialsymbols.rounded.Link_off
import com.composables.icons.materialsymbols.rounded.Verified

import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun BundleTypeBadge(
    type: BundleSourceType,
    modifier: Modifier = Modifier,
    color: Color? = LocalAccent.current,
) {
    // Each source type maps to its own localized label, which AppAccentBadge shows with the given
    // accent; the accent defaults to LocalAccent.current and may be null.
    val label = when (type) {
        BundleSourceType.PreInstalled -> stringResource(R.string.sources_dialog_preinstalled)
        BundleSourceType.Remote       -> stringResource(R.string.sources_dialog_remote)
        BundleSourceType.Local        -> stringResource(R.string.sources_dialog_local)
    }
    AppAccentBadge(
        label    = label,
        accent   = color,
        modifier = modifier,
    )
}

/**
 * Plain, non-composable mapping from source type to glyph, so it can be called outside
 * composition; the local-source glyph is taken through autoMirrored.
 */
fun getIcon(type: BundleSourceType): ImageVector = when (type) {
    BundleSourceType.PreInstalled -> MaterialSymbols.Rounded.Verified
    BundleSourceType.Remote       -> MaterialSymbols.Rounded.Language
    BundleSourceType.Local        -> MaterialSymbols.Rounded.Draft.autoMirrored
}

@Composable
fun BundleIcon(
    source: PatchBundleSource,
    modifier: Modifier = Modifier,
    selected: Boolean = true,
    loadError: Throwable? = null
) {
    val icons = source.avatarUrls
    val isLandadexSource = PatchBundleSource.Extensions.isLandadexSource(source)
    val hasLoadError = loadError != null
    val isFailed = source.state is PatchBundleSource.State.Failed
    val isMissing = source.state is PatchBundleSource.State.Missing

    // The precedence here matches the content branches below: the Landadex source wins even when
    // failed, then Failed, then load error or Missing, then selection.
    val targetBackgroundColor = when {
        isLandadexSource -> Color.White
        isFailed -> distinctFromCard(MaterialTheme.colorScheme.errorContainer)
        hasLoadError || isMissing -> distinctFromCard(SemanticTone.Warning.container)
        selected -> distinctFromCard(MaterialTheme.colorScheme.primaryContainer)
        else -> distinctFromCard(MaterialTheme.colorScheme.surfaceVariant)
    }

    // Animating toward the chosen color makes a change of state or selection fade between
    // backgrounds instead of switching at once.
    val animatedBackgroundColor by animateColorAsState(
        targetValue = targetBackgroundColor,
        label = "bundle_icon_color"
    )

    // An unselected icon settles at 0.7 alpha and, through the saturation target below, at 0
    // saturation, so it shows in greyscale at 70% opacity; selecting it animates both back to 1.
    val animatedAlpha by animateFloatAsState(
        targetValue = if (selected) 1f else 0.7f,
        label = "bundle_icon_alpha"
    )

    val animatedSaturation by animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        label = "bundle_icon_saturation"
    )

    // Alpha and saturation wrap the caller's modifier, so they apply to the surface background as
    // well as its content.
    val iconModifier = modifier
        .graphicsLayer { alpha = animatedAlpha }
        .saturation(animatedSaturation)

    Surface(
        modifier = iconModifier,
        shape = CircleShape,
        color = animatedBackgroundColor
    ) {
        // Same order as the background: the Landadex logo wins even when failed. Missing is
        // checked before load error, so a missing source with a load error shows Link_off; both
        // cases get the warning background.
        if (isLandadexSource) {
            LandadexLauncherLogo(modifier = Modifier.fillMaxSize())
        } else if (isFailed) {
            Icon(
                imageVector = MaterialSymbols.Rounded.Error,
                contentDescription = null,
                modifier = Modifier.bundleGlyph(),
                tint = MaterialTheme.colorScheme.onErrorContainer
            )
        } else when {
            isMissing -> {
                Icon(
                    imageVector = MaterialSymbols.Rounded.Link_off,
                    contentDescription = null,
                    modifier = Modifier.bundleGlyph(),
                    tint = SemanticTone.Warning.content
                )
            }

            hasLoadError -> {
                Icon(
                    imageVector = MaterialSymbols.Rounded.Cloud_off,
                    contentDescription = null,
                    modifier = Modifier.bundleGlyph(),
                    tint = SemanticTone.Warning.content
                )
            }

            // The remote avatar is used only when no failure, missing state or load error applies
            // and a primary URL exists; the fallback URL is passed as the local avatar.
            icons.primary != null -> {
                RemoteAvatar(
                    modifier = Modifier.fillMaxSize(),
                    avatarUrl = icons.primary,
                    localAvatarUrl = icons.fallback
                )
            }

            else -> {
                Icon(
                    imageVector = MaterialSymbols.Rounded.Folder_code,
                    contentDescription = null,
                    modifier = Modifier.bundleGlyph(),
                    tint = if (selected) {
                        MaterialTheme.colorScheme.onPrimaryContainer
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                )
            }
        }
    }
}

/**
 * wrapContentSize centers the glyph, and fillMaxSize(0.55f) sizes it to 55% of the surface; a 40dp
 * surface gives a 22dp glyph.
 */
private fun Modifier.bundleGlyph(): Modifier = wrapContentSize().fillMaxSize(0.55f)

private fun Modifier.saturation(
    saturation: Float
) = this.drawWithCache {
    // At full saturation the content is drawn directly with no offscreen layer; below that, the
    // paint and matrix are built once per cache pass rather than on every frame.
    if (saturation >= 1f) {
        onDrawWithContent { drawContent() }
    } else {
        val layerPaint = Paint()
        val colorMatrix = ColorMatrix()
        colorMatrix.setToSaturation(saturation)
        layerPaint.colorFilter = ColorFilter.colorMatrix(colorMatrix)

        onDrawWithContent {
            // The layer's paint carries the color filter, which is applied when restore composites
            // the layer back; saveLayer and restore must stay paired.
            drawContext.canvas.saveLayer(size.toRect(), layerPaint)
            drawContent()
            drawContext.canvas.restore()
        }
    }
}
