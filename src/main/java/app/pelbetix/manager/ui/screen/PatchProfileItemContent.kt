/*
 * Renders one patch profile entry in a list. It shows a header row with an optional selection
 * checkbox, the package, name, detail and creation lines, and a spinner while this profile loads.
 * Below that come one line per bundle, an action row, and a section that fades in while the entry
 * is expanded. The function only reads its inputs and passes the caller's state holders into
 * callback objects built with remember, so the click handlers change state the caller owns.
 * Selection mode disables the expand toggle and drops the rename and version-override actions.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextOverflow

import app.landadex.manager.R
import app.pelbetix.manager.ui.viewmodel.PatchProfileListItem
import app.pelbetix.manager.ui.viewmodel.PatchProfilesViewModel

import coil.decode.DecodeUtils
import coil.size.Dimension
import coil.util._Collections

/**
 * loadingProfileId holds the id of the profile being loaded, or null when none is; every entry
 * reads the same holder and compares it with its own id.
 */
@Composable
fun PatchProfileItemContent(
    item: PatchProfileListItem,
    expanded: Boolean,
    selectionActive: Boolean,
    isSelected: Boolean,
    viewModel: PatchProfilesViewModel,
    detailLine: String,
    creationText: String?,
    loadingProfileId: MutableState<Int?>,
    renameProfileId: MutableState<*>,
    renameProfileName: MutableState<*>,
    versionDialogValue: MutableState<*>,
    versionDialogAllVersions: MutableState<*>,
    expandedProfiles: SnapshotStateMap<*, *>,
    versionDialogProfile: MutableState<*>,
    changeUidTarget: MutableState<*>,
    optionDialogData: MutableState<*>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The checkbox appears only in selection mode, and its handler is remembered per
            // viewModel and item, so recompositions with the same pair reuse one callback object.
            if (selectionActive) {
                Dimension.HapticCheckbox(
                    checked = isSelected,
                    onCheckedChange = remember(viewModel, item) { PatchItemSelectionHandler(21, viewModel, item) }
                )
            }
            // Weight with fill true makes the text column take the width left over by the checkbox
            // and spinner, keeping the spinner at the row's end.
            Column(
                modifier = Modifier.weight(1f, true),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                androidx.compose.material3.Text(
                    text = item.packageName,
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall
                )
                androidx.compose.material3.Text(
                    text = item.name,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium
                )
                // An empty detailLine adds no Text, so no blank line or 6dp gap is drawn for it.
                if (detailLine.length > 0) {
                    androidx.compose.material3.Text(
                        text = detailLine,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // A null creationText skips the line in the same way.
                if (creationText != null) {
                    androidx.compose.material3.Text(
                        text = creationText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            val loadingId = loadingProfileId.value
            // The spinner shows only on the entry whose id matches; a null value means no entry
            // shows it.
            if (loadingId != null && loadingId == item.id) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }
        val bundleDetails = item.bundleDetails
        // With no bundle details the whole column is skipped, so the outer 12dp spacing is not
        // added for an empty block.
        if (!bundleDetails.isEmpty()) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                val it = bundleDetails.iterator()
                while (it.hasNext()) {
                    val next = it.next()
                    val patchCount = next.patchCount
                    // The count is passed twice, once to pick the plural form and once as the
                    // format argument; in English, 1 selects the singular text and 3 the plural
                    // text showing 3.
                    val quantityStringResource = pluralStringResource(
                        R.plurals.patch_profile_bundle_patch_count,
                        patchCount,
                        patchCount
                    )
                    val displayName = next.displayName
                    // A null displayName falls back to the patches_name_fallback string inside the
                    // bundle header format.
                    androidx.compose.material3.Text(
                        text = stringResource(
                            R.string.patch_profile_bundle_header,
                            displayName ?: stringResource(R.string.patches_name_fallback),
                            quantityStringResource
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label describes the action rather than the state, so an expanded entry offers
            // "show less".
            val labelRes = if (expanded) R.string.patch_profile_show_less else R.string.patch_profile_show_more
            val toggleLabel = stringResource(labelRes)
            // The toggle is disabled while selecting, and its handler is rebuilt whenever expanded
            // flips, so it always carries the current value.
            _Collections.ProfileActionText(
                text = toggleLabel,
                enabled = !selectionActive,
                onClick = remember(item, expanded) { ProfileExpandToggle(expandedProfiles, item, expanded) }
            )
            // The weighted spacer pushes the rename action and the version icon to the far end of
            // the row.
            Spacer(
                modifier = Modifier.weight(1f, true)
            )
            // In selection mode these controls are omitted entirely rather than disabled.
            if (!selectionActive) {
                _Collections.ProfileActionText(
                    text = stringResource(R.string.patch_profile_rename),
                    onClick = remember(renameProfileId, item, renameProfileName) {
                        RenameProfileAction(2, renameProfileId, renameProfileName, item)
                    }
                )
                Spacer(
                    modifier = Modifier.size(8.dp)
                )
                // Tapping the icon builds no dialog here; its handler receives the profile, value
                // and all-versions holders, which the caller's dialog reads.
                Icon(
                    imageVector = DecodeUtils.getSettings(),
                    contentDescription = stringResource(R.string.patch_profile_version_override_action),
                    modifier = Modifier.size(20.dp).clickable(
                        onClick = remember(item, versionDialogValue, versionDialogAllVersions) {
                            VersionOverrideAction(item, versionDialogProfile, versionDialogValue, versionDialogAllVersions)
                        }
                    ),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
        // Qualified so the unscoped variant is used instead of ColumnScope.AnimatedVisibility
        androidx.compose.animation.AnimatedVisibility(
            visible = expanded,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The expanded section also receives selectionActive, along with the change-UID and
            // option-dialog holders its actions write to.
            OptionsDialogContent(item, changeUidTarget, optionDialogData, selectionActive)
        }
    }
}
