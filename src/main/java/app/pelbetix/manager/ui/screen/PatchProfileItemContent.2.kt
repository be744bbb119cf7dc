/*
 * Builds the Compose card for one patch profile in a lazy list by reading the profile at the given
 * index and turning its version, bundle count, creation time and last use into text. A tap toggles
 * selection while selection mode is on. Otherwise it checks compatibility, runs the profile in a
 * coroutine and reports the result with a toast. A long press always toggles selection. The class
 * keeps no state of its own: it drives dialogs and in-flight work by writing to the MutableState
 * holders it is given, which the caller observes.
 */
package app.pelbetix.manager.ui.screen

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.ui.viewmodel.PatchProfileListItem
import app.pelbetix.manager.ui.viewmodel.PatchProfilesViewModel
import app.pelbetix.manager.util.relativeTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Renders one entry of the patch profile list.
class PatchProfileItemContent(
    private val items: List<PatchProfileListItem>,
    private val context: Context,
    private val expandedProfiles: SnapshotStateMap<Int, Boolean>,
    private val viewModel: PatchProfilesViewModel,
    private val selectionActive: Boolean,
    private val scope: CoroutineScope,
    private val allowUniversal: MutableState<Boolean>,
    private val onProfileClick: (Int) -> Unit,
    private val loadingProfileId: MutableState<Int?>,
    private val blockedProfile: MutableState<PatchProfileListItem?>,
    private val renameProfileId: MutableState<Int?>,
    private val renameProfileName: MutableState<String?>,
    private val versionDialogValue: MutableState<String?>,
    private val versionDialogAllVersions: MutableState<Boolean>,
    private val versionDialogProfile: MutableState<PatchProfileListItem?>,
    private val changeUidTarget: MutableState<PatchProfileListItem?>,
    private val optionDialogData: MutableState<OptionDialogData?>,
) {
    /**
     * Meant to be called per item from a lazy list; index must be within the bounds of items, or
     * items[index] throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val profile = items[index]
        // bundleCount both picks the plural form and fills the placeholder, so a count of 1
        // selects the singular string with 1 inserted.
        val bundleCountText = pluralStringResource(
            id = R.plurals.patch_profile_bundle_count,
            count = profile.bundleCount,
            profile.bundleCount,
        )
        val metaText = buildList {
            // A "v" is added only when missing, so "1.2" shows as "v1.2" while "v1.2" stays as is.
            // A null appVersion means all versions and shows that resource string instead. The two
            // parts are joined with " • ", for example "v1.2 • 3 bundles".
            add(profile.appVersion?.let { if (it.startsWith("v")) it else "v$it" } ?: stringResource(R.string.bundle_version_all_versions))
            add(bundleCountText)
        }.joinToString(" • ")
        // A createdAt of zero or below counts as unknown and yields null, so the creation line at
        // the bottom of the card is not drawn.
        val createdText = profile.createdAt
            .takeIf { it > 0L }
            ?.let { timestamp -> timestamp.relativeTime(context) }
            ?.let { relativeTime -> stringResource(R.string.patch_profile_created_at, relativeTime) }
        // Profiles with no entry in the map are treated as collapsed.
        val isExpanded = expandedProfiles[profile.id] ?: false
        val isSelected = viewModel.selectedProfiles.contains(profile.id)
        val shape = RoundedCornerShape(16.dp)
        // Selection is shown only through the surface tint: a 6dp elevation colour when selected
        // and 2dp otherwise.
        val containerColor = if (isSelected) {
            MaterialTheme.colorScheme.surfaceColorAtElevation(6.dp)
        } else {
            MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
        }
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clip(shape)
                .combinedClickable(
                    enabled = loadingProfileId.value == null,
                    onClick = {
                        if (selectionActive) {
                            // While selection mode is active, a plain tap does the same as a long
                            // press.
                            viewModel.toggleSelection(profile.id)
                        } else {
                            scope.launch {
                                // An incompatible profile is never run and loading is never set.
                                // It is handed to blockedProfile so the caller can react.
                                if (!viewModel.isProfileCompatible(profile)) {
                                    blockedProfile.value = profile
                                    return@launch
                                }
                                // Set before the run to disable clicks, and cleared right after
                                // runProfile returns, whatever the outcome.
                                loadingProfileId.value = profile.id
                                // The bundle uids are fetched before the run so the failure branch
                                // can reopen app selection with this profile's bundles.
                                val bundleUids = viewModel.getProfileBundleUids(profile.id)
                                // allowUniversal is read when the coroutine runs, so the toggle's
                                // current value applies to this run.
                                val success = viewModel.runProfile(profile, allowUniversalPatches = allowUniversal.value)
                                loadingProfileId.value = null
                                if (success) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.patch_profile_run_complete),
                                        Toast.LENGTH_LONG,
                                    ).show()
                                    // The caller is notified only after a successful run.
                                    onProfileClick(profile.id)
                                } else {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.patch_profile_run_failed),
                                        Toast.LENGTH_LONG,
                                    ).show()
                                    // On failure the app selection is reopened with the profile
                                    // and its bundle uids so the user can adjust the setup.
                                    viewModel.showAppSelection(profile, bundleUids)
                                }
                            }
                        }
                    },
                    onLongClick = { viewModel.toggleSelection(profile.id) },
                ),
            shape = shape,
            color = containerColor,
            tonalElevation = if (isSelected) 4.dp else 2.dp,
            shadowElevation = 0.dp,
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                Text(
                                    text = profile.name,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold,
                                    modifier = Modifier.weight(1f),
                                )
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    // A null package name, or a package the view model cannot
                                    // name, leaves lastAppName null and hides the badge.
                                    val lastAppName = profile.lastUsedPackageName?.let(viewModel::getAppName)
                                    // The badge needs both a last-use time and an app name. The
                                    // version is added only when lastUsedVersion is known, for
                                    // example app name alone versus app name plus "2.0".
                                    val lastUsedText = when {
                                        profile.lastUsedAt == null || lastAppName == null -> null
                                        profile.lastUsedVersion == null -> stringResource(
                                            R.string.patch_profile_used_appname_badge,
                                            lastAppName,
                                        )

                                        else -> stringResource(
                                            R.string.patch_profile_used_appname_version_badge,
                                            lastAppName,
                                            profile.lastUsedVersion,
                                        )
                                    }
                                    if (lastUsedText != null) {
                                        Text(
                                            text = lastUsedText,
                                            style = MaterialTheme.typography.labelSmall,
                                            color = MaterialTheme.colorScheme.secondary,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.End,
                                        )
                                    }
                                    // These callbacks only write state or call the view model.
                                    // Rename stores both the id and the current name so the
                                    // caller's dialog can prefill the name. Manage versions sets
                                    // the all-versions flag exactly when appVersion is null, and
                                    // in that case starts the text empty.
                                    PatchProfileActionsMenu(
                                        profile = profile,
                                        onRename = { selected ->
                                            renameProfileId.value = selected.id
                                            renameProfileName.value = selected.name
                                        },
                                        onDelete = { selected ->
                                            viewModel.deleteProfile(selected.id)
                                        },
                                        onEdit = { selected ->
                                            viewModel.showAppSelection(selected, viewModel.getProfileBundleUids(selected.id))
                                        },
                                        onManageVersions = { selected ->
                                            versionDialogProfile.value = selected
                                            versionDialogAllVersions.value = selected.appVersion == null
                                            versionDialogValue.value = selected.appVersion.orEmpty()
                                        },
                                        onChangeUid = { selected ->
                                            changeUidTarget.value = selected
                                        },
                                    )
                                }
                            }

                            Text(
                                text = metaText,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )

                            createdText?.let {
                                Text(
                                    text = it,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }

                        // The enabled-patch summary is shown or hidden with animation, driven by
                        // this profile's entry in expandedProfiles.
                        AnimatedVisibility(visible = isExpanded) {
                            // Editing a patch option stores this profile, the patch and the
                            // property in optionDialogData for the caller to open a dialog.
                            PatchProfileEnabledPatchSummary(
                                viewModel = viewModel,
                                profile = profile,
                                onEditPatch = { property, patch ->
                                    optionDialogData.value = OptionDialogData(profile, patch, property)
                                },
                            )
                        }
                    }
                }
            },
        )
    }
}
