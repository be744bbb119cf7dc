/*
 * Renders one row of the app's patch list from its index into a list of (bundle uid, patch) pairs.
 * Precomputed maps decide the headings: a bundle name badge above a bundle's first patch when
 * several bundles are shown, and a labelled divider above a bundle's first universal patch. The
 * patch card always follows, tinted with the bundle's accent colour when one is mapped.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Layers
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.shared.InfoBadge
import app.landadex.manager.ui.screen.shared.InfoBadgeStyle

/**
 * Patch list generation.
 */

internal class AppPatchesItemContent(
    private val items: List<Pair<Int, PatchInfo>>,
    private val isMultiBundle: Boolean,
    private val firstPatchPerBundle: Map<Int, PatchInfo>,
    private val bundleNames: Map<Int, String>,
    private val firstUniversalPerBundle: Map<Int, PatchInfo>,
    private val bundlesWithSpecificPatches: Set<Int>,
    private val item: HomeAppItem,
    private val bundleAccentColors: Map<Int, Color>
) : @Composable (LazyItemScope.(Int) -> Unit) {

    /**
     * Compose calls this with the lazy item scope as receiver; an index outside items makes the
     * list lookup throw.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {

        val (bundleUid, patch) = items[index]
        // Patches without compatible packages apply to any app
        val isUniversal = patch.compatiblePackages == null
        Column(
            modifier = with(scope) {
                Modifier.animateItem(
                    fadeInSpec = tween(durationMillis = 220),
                    placementSpec = spring(dampingRatio = 0.8f, stiffness = 400f),
                    fadeOutSpec = tween(durationMillis = 180)
                )
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Headers are chosen by equality with the precomputed first patch, so a uid missing
            // from the map never gets a badge, and any entry equal to that patch does.
            if (isMultiBundle && firstPatchPerBundle[bundleUid] == patch) {
                // Falls back to the numeric uid when no name is mapped, e.g. uid 3 shows as "3".
                val bundleName = bundleNames[bundleUid] ?: bundleUid.toString()
                InfoBadge(
                    text = bundleName,
                    style = InfoBadgeStyle.Primary,
                    icon = Icons.Outlined.Layers,
                    isAnimated = true,
                    modifier = Modifier.padding(top = 8.dp, bottom = 6.dp)
                )
            }

            // Only patches with null compatible packages can carry this heading, and only the
            // first such patch of each bundle does.
            if (isUniversal && firstUniversalPerBundle[bundleUid] == patch) {
                // Adds 8 dp of top padding only if the bundle also has specific patches; a bundle
                // of only universal patches gets 0 dp.
                val hasSpecificPatches = bundleUid in bundlesWithSpecificPatches
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = if (hasSpecificPatches) 8.dp else 0.dp,
                            bottom = 4.dp
                        ),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Outlined.Public,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text(
                        text = stringResource(R.string.expert_mode_universal_patches),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // The weighted divider fills whatever row width the icon and label leave.
                    HorizontalDivider(
                        modifier = Modifier.weight(1f),
                        thickness = 0.5.dp,
                        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
                    )
                }
            }

            // The key joins package name and bundle uid, so all patches of one app and bundle
            // share it; the accent colour is null for an unmapped bundle.
            PatchItemCard(
                patch = patch,
                contentKey = "app_patches_${item.packageName}_$bundleUid",
                externalAccentColor = bundleAccentColors[bundleUid]
            )
        }
    }
}
