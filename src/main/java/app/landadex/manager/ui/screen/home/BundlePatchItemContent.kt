package app.landadex.manager.ui.screen.home

import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.patcher.patch.PatchInfo

/**
 * Per-row composable for the patch list of BundlePatchesDialog. Wraps the
 * shared [PatchItemCard] with the patch's accent color, the source's accent
 * key and the expert badge action for patches that are not included by default.
 */
@Composable
internal fun LazyItemScope.BundlePatchItemContent(
    index: Int,
    items: List<PatchInfo>,
    patchAccentColors: Map<String, Color>,
    src: PatchBundleSource
) {
    // The index must be valid for items; this composable does no bounds check.
    val patch = items[index]
    val context = LocalContext.current

    // Color.Unspecified is handled like a missing entry, so the card gets no package color.
    val packageColor = patchAccentColors[patch.name]
        ?.takeIf { it != Color.Unspecified }

    // All rows of one source share the accent key bundle_<uid>. Only patches not included by
    // default get a badge action, and remember(context) keeps one instance across recompositions.
    PatchItemCard(
        modifier = Modifier.animateItem(
            fadeInSpec = tween(
                durationMillis = 220
            ),
            fadeOutSpec = tween(
                durationMillis = 180
            ),
            placementSpec = spring(
                dampingRatio = 0.8f,
                stiffness = 400f
            )
        ),
        patch = patch,
        accentKey = "bundle_${src.uid}",
        onExpertBadgeClick = if (!patch.include) remember(context) { ExpertBadgeTooltipAction(context) } else null,
        packageColor = packageColor
    )
}
