/*
 * Renders one row of a lazy list of source apps as a selectable card. The class captures list-wide
 * data once, and each call to invoke picks a row by index. That call looks up the package, its
 * brought status and its metadata, then hands everything to SourceAppsCardContent. Metadata is
 * read through State, so rows recompose when the map changes.
 */
package app.landadex.manager.ui.screen.sources

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.ui.screen.shared.animatedListItem
import app.landadex.manager.ui.screen.shared.SelectableCard
import app.landadex.manager.ui.viewmodel.SourceAppsViewModel
import app.landadex.manager.util.AppCardColorDefaults

/**
 * Only items varies per row; every other constructor value, including the same MutableState
 * object, is shared by all rows.
 */
internal class SourceAppsItemContent(
    private val items: List<Pair<String, String>>,
    private val broughtApps: Set<String>,
    private val appMetadataDelegate: State<Map<String, BundleAppMetadata>>,
    private val patchesForDelegate: MutableState<Set<app.landadex.manager.ui.model.PatchInfo>?>,
    private val viewModel: SourceAppsViewModel,
    private val src: PatchBundleSource?,
    private val patchCounts: Map<String, Int>,
    private val patchedApps: Set<String>,
    private val newApps: Set<String>
) {
    /**
     * An index outside items makes the list access throw IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val (pkg, name) = items[index]
        // This one flag drives both the card's checked state and the isBrought passed to the
        // content, keeping them in step.
        val isBrought = pkg in broughtApps
        // Reading value here subscribes the row to map replacements; a package missing from the
        // map yields null.
        val metadata = appMetadataDelegate.value[pkg]
        // Apps without bundle metadata fall back to the default card gradient
        val gradientColors = metadata?.gradientColors ?: AppCardColorDefaults.defaultGradientColors
        // The modifier is built from this row's LazyItemScope, so it must be created inside the
        // item that supplies the scope.
        SelectableCard(
            modifier = Modifier.animatedListItem(scope),
            isSelected = isBrought,
            showCheckbox = true
        ) { contentPadding ->
            SourceAppsCardContent(
                pkg = pkg,
                patchesForDelegate = patchesForDelegate,
                contentPadding = contentPadding,
                gradientColors = gradientColors,
                viewModel = viewModel,
                src = src,
                isBrought = isBrought,
                patchCounts = patchCounts,
                name = name,
                patchedApps = patchedApps,
                newApps = newApps,
                appMetadataDelegate = appMetadataDelegate,
            )
        }
    }
}
