/*
 * Saves the current patch selection as a profile, updating the selected profile or creating a new
 * one. When a selected id matches a loaded profile, the app version resolved from the selected
 * patches is first compared with the profile's stored version; on a mismatch a
 * ProfileVersionConflict is recorded and nothing is saved. Otherwise the work passes to
 * saveProfileAndClose with the trimmed pending name.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.pelbetix.manager.domain.repository.PatchProfile
import app.pelbetix.manager.ui.viewmodel.PatchesSelectorViewModel

private suspend fun PatchesSelectorViewModel.saveProfile(
    selectedUids: SnapshotStateList<Int>,
    selectedProfileId: MutableState<Int?>,
    profiles: MutableState<List<PatchProfile>>,
    pendingProfileVersionConflict: MutableState<ProfileVersionConflict?>,
    pendingProfileName: MutableState<String>,
    isSavingProfile: MutableState<Boolean>,
    isProfileNameDialogOpen: MutableState<Boolean>,
    isBundleDialogOpen: MutableState<Boolean>,
) {
    val selectedId = selectedProfileId.value
    // If the selected id matches no loaded profile, selectedProfile is null, the version check is
    // skipped, and isUpdate below is still true.
    val selectedProfile = selectedId?.let { id -> profiles.value.firstOrNull { it.uid == id } }

    if (selectedId != null && selectedProfile != null) {
        val effectiveVersion = resolveAppVersion(selectedUids.toSet(), false, null)
        if (effectiveVersion != selectedProfile.appVersion) {
            pendingProfileVersionConflict.value = ProfileVersionConflict(
                profileUid = selectedId,
                profileName = selectedProfile.name,
                savedVersion = selectedProfile.appVersion,
                effectiveVersion = effectiveVersion,
            )
            return
        }
    }

    val nameToSave = pendingProfileName.value.trim()
    // isUpdate depends only on whether an id is selected; preservedVersion carries the stored
    // version, which after the check above equals the resolved one.
    saveProfileAndClose(
        selectedIds = selectedUids,
        isSavingProfile = isSavingProfile,
        isProfileNameDialogOpen = isProfileNameDialogOpen,
        isBundleDialogOpen = isBundleDialogOpen,
        pendingProfileName = pendingProfileName,
        currentSelectedProfileId = selectedProfileId,
        name = nameToSave,
        selectedUids = selectedUids.toSet(),
        targetProfileId = selectedId,
        sourceProfile = null,
        isUpdate = selectedId != null,
        preservedVersion = selectedProfile?.appVersion,
    )
}
