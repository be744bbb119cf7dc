/*
 * Packs four click handlers into one () -> Unit class. Each public constructor stores a fixed kind
 * code and its arguments in three untyped slots, and invoke casts them back. Slot use differs per
 * constructor: kinds 1 and 3 put the state holder in profile and the value in expandedProfiles. A
 * new constructor must therefore match the casts in its branch.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.pelbetix.manager.domain.repository.PatchProfile
import app.pelbetix.manager.ui.viewmodel.BundleRecommendationDetail
import app.pelbetix.manager.ui.viewmodel.BundleVersionSuggestion
import app.pelbetix.manager.ui.viewmodel.PatchProfileListItem

// Several small click handlers sharing one class; [kind] selects which one runs.
private class PatchProfileToggleAction private constructor(
    private val kind: Int,
    private val expandedProfiles: Any,
    private val profile: Any,
    private val expanded: Boolean
) : () -> Unit {
    /**
     * Kind 0 flips one profile's expanded flag in a map keyed by profile id.
     */
    constructor(
        expandedProfiles: SnapshotStateMap<Int, Boolean>,
        profile: PatchProfileListItem,
        expanded: Boolean
    ) : this(0, expandedProfiles, profile, expanded)

    constructor(
        selectedProfile: MutableState<Int?>,
        versionSuggestion: BundleVersionSuggestion,
        expanded: Boolean
    ) : this(1, versionSuggestion, selectedProfile, expanded)

    /**
     * Kind 2 keeps isSelected in the expanded slot.
     */
    constructor(
        onSelectionChange: (PatchProfile?) -> Unit,
        isSelected: Boolean,
        profile: PatchProfile
    ) : this(2, onSelectionChange, profile, isSelected)

    constructor(
        detailInFocus: MutableState<BundleRecommendationDetail?>,
        detail: BundleRecommendationDetail,
        alreadyExpanded: Boolean
    ) : this(3, detail, detailInFocus, alreadyExpanded)

    /**
     * The casts are unchecked against the generic types, so a slot holding the wrong type fails
     * only when it is used.
     */
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val profile = profile as PatchProfileListItem
                val profileId = profile.id
                val expandedProfiles = expandedProfiles as SnapshotStateMap<Int, Boolean>
                // This writes the opposite of the state captured at construction, so expanded =
                // false stores true; the map's current value is not read.
                expandedProfiles[profileId] = !expanded
            }

            1 -> {
                val versionSuggestion = expandedProfiles as BundleVersionSuggestion
                // The bundleUid is assigned only when the flag is true; with false the tap does
                // nothing.
                if (expanded) {
                    val selectedProfile = profile as MutableState<Int?>
                    selectedProfile.value = versionSuggestion.bundleUid
                }
            }

            2 -> {
                val onSelectionChange = expandedProfiles as (PatchProfile?) -> Unit
                // Tapping a selected profile reports null, which clears the selection, and tapping
                // an unselected one reports that profile.
                val selected = if (expanded) null else profile as PatchProfile
                onSelectionChange(selected)
            }

            else -> {
                // Focus is set only when alreadyExpanded is true and is never cleared here.
                if (expanded) {
                    val detailInFocus = profile as MutableState<BundleRecommendationDetail?>
                    detailInFocus.value = expandedProfiles as BundleRecommendationDetail
                }
            }
        }
    }
}
