/*
 * Renders the body of a patch selection dialog: a centered count line, a search field, and then
 * either an empty state or, for each bundle, a header followed by one card per patch. The caller
 * supplies the filtered patches with their selected flags. The three MutableState parameters are
 * shared with the caller and written here. Typing or clearing updates the query, and toggles
 * rewrite the selection map keyed by bundle uid. The options button publishes the bundle uid and
 * patch. The checkmarks come from the flags in filteredPatchesInfo, so the caller must rebuild
 * that list for a toggle to show.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.pelbetix.manager.patcher.patch.PatchBundleInfo
import app.pelbetix.manager.patcher.patch.PatchInfo
import app.pelbetix.manager.ui.component.landadex.shared.LocalDialogSecondaryTextColor
import app.pelbetix.manager.ui.component.landadex.shared.LandadexDialogTextField

/**
 * The ColumnScope receiver means this is only callable inside a Column.
 */
@Composable
fun ColumnScope.ExpertModeDialogContent(
    totalSelectedCount: Int,
    totalPatchesCount: Int,
    filteredPatchesInfo: List<Pair<PatchBundleInfo.Scoped, List<Pair<PatchInfo, Boolean>>>>,
    searchQuery: MutableState<String>,
    localSelectedPatches: MutableState<Map<Int, Set<String>>>,
    selectedPatchForOptions: MutableState<Pair<Int, PatchInfo>?>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The resource is formatted with the selected count first and the total second, for
        // example 5 and 12.
        Text(
            text = stringResource(
                R.string.landadex_expert_mode_subtitle_extended,
                totalSelectedCount,
                totalPatchesCount
            ),
            style = MaterialTheme.typography.bodyMedium,
            color = LocalDialogSecondaryTextColor.current,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )

        // Arguments are passed by position, so their order must match the parameter list of
        // LandadexDialogTextField.
        LandadexDialogTextField(
            searchQuery.value,
            { searchQuery.value = it },
            { Text(stringResource(R.string.landadex_search_patches_placeholder)) },
            null,
            { Icon(Icons.Outlined.Search, contentDescription = null) },
            {
                // The clear button appears for any non-empty query, including one made only of
                // spaces.
                if (searchQuery.value.isNotEmpty()) {
                    IconButton(onClick = { searchQuery.value = "" }) {
                        Icon(Icons.Outlined.Clear, contentDescription = null)
                    }
                }
            }
        )

        if (filteredPatchesInfo.isEmpty()) {
            // This check uses isNotBlank, so a whitespace-only query shows the not-searching
            // variant of the empty state even though the clear button is visible.
            EmptyStateContent(
                isSearching = searchQuery.value.isNotBlank(),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp)
            )
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                filteredPatchesInfo.forEach { (scopedBundleInfo, patchesList) ->
                    val bundleName = scopedBundleInfo.name
                    // The count comes from the flags passed in, not from localSelectedPatches.
                    val selectedCount = patchesList.count { it.second }
                    val totalCount = patchesList.size

                    // Selects all listed patches of the bundle, or deselects them if all are already selected.
                    val onBundleToggle: () -> Unit = remember(
                        selectedCount,
                        totalCount,
                        localSelectedPatches,
                        scopedBundleInfo,
                        patchesList
                    ) {
                        {
                            // Only patches listed under the current filter are affected. For
                            // example, if bundle uid 3 lists A and B and its stored selection is
                            // {A, B, C}, all are selected, so the toggle leaves {C}. From {A}, it
                            // gives {A, B}. Patches hidden by the search keep their state.
                            val patchNames = patchesList.map { it.first.name }.toSet()
                            val current = localSelectedPatches.value
                            val bundleSelection = current[scopedBundleInfo.uid].orEmpty()
                            // Adding the pair replaces this bundle's entry in a new map, which
                            // leaves other bundles untouched and writes a new value into the
                            // state.
                            localSelectedPatches.value = current + (scopedBundleInfo.uid to
                                if (selectedCount == totalCount) bundleSelection - patchNames
                                else bundleSelection + patchNames)
                        }
                    }

                    BundleHeader(
                        bundleName = bundleName,
                        selectedCount = selectedCount,
                        totalCount = totalCount,
                        onToggleBundle = onBundleToggle
                    )

                    // The isSelected flag only drives the card's look; the toggle below decides by
                    // the stored set.
                    patchesList.forEach { (patchInfo, isSelected) ->
                        val onPatchToggle: () -> Unit = remember(
                            localSelectedPatches,
                            scopedBundleInfo,
                            patchInfo
                        ) {
                            {
                                // The state is read at click time, so a toggle uses the latest
                                // selection even if the remembered lambda is older.
                                val current = localSelectedPatches.value
                                val bundleSelection = current[scopedBundleInfo.uid].orEmpty()
                                localSelectedPatches.value = current + (scopedBundleInfo.uid to
                                    if (patchInfo.name in bundleSelection) bundleSelection - patchInfo.name
                                    else bundleSelection + patchInfo.name)
                            }
                        }
                        val onShowOptions: () -> Unit = remember(patchInfo, scopedBundleInfo) {
                            {
                                // Storing the uid with the patch tells the caller which bundle the
                                // patch belongs to when it opens options.
                                selectedPatchForOptions.value = scopedBundleInfo.uid to patchInfo
                            }
                        }
                        // A null options list counts as having no options.
                        val hasOptions = patchInfo.options?.isNotEmpty() ?: false

                        PatchCard(
                            patch = patchInfo,
                            isSelected = isSelected,
                            onSelectionChange = onPatchToggle,
                            onOptionsClick = onShowOptions,
                            hasOptions = hasOptions
                        )
                    }
                }
            }
        }
    }
}
