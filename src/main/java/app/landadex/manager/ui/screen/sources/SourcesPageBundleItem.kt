/*
 * Renders one bundle row of a reorderable lazy list. The item at the given index is cast to
 * PatchBundleSource, and its uid serves as the drag key. Callbacks for selection, expansion and
 * long press are built and remembered here. The source, those callbacks and the shared state
 * holders are then passed to sourceRowContent, which draws the row.
 */
package app.landadex.manager.ui.screen.sources

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.ui.screen.home.OnboardingState
import app.landadex.manager.ui.screen.shared.FileExporter
import app.landadex.manager.ui.screen.shared.animatedListItem

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Plain lists, maps and flags stay fixed for the life of an instance. The State and MutableState
 * fields are shared holders whose current value is read when they are used.
 */
private class SourcesPageBundleItem(
    private val items: List<Any?>,
    private val visibleSources: List<PatchBundleSource>,
    private val state: SourcesPageState,
    private val haptic: HapticFeedback,
    private val reorderableState: ReorderableLazyListState,
    private val experimentalVersionsEnabled: State<Set<String>>,
    private val expandedBundleUids: MutableState<Set<Int>>,
    private val searchMatches: Map<Int, Boolean>,
    private val appCounts: Map<Int, Int>,
    private val openUrl: (String) -> Unit,
    private val onSetUsePrerelease: (Int, Boolean) -> Unit,
    private val withExperimentalVersions: Set<Int>,
    private val onSetUseExperimentalVersions: (Int, Boolean) -> Unit,
    private val onToggleEnabled: (Int) -> Unit,
    private val onUpdate: (Int) -> Unit,
    private val onRename: (Int) -> Unit,
    private val isSingleDefaultBundle: Boolean,
    private val isTourRunning: Boolean,
    private val onboardingState: OnboardingState,
    private val patchCounts: State<Map<Int, Int>>,
    private val activeUpdateUids: State<Set<Int>>,
    private val metadataFetchErrors: State<Set<Int>>,
    private val blockedSources: State<Set<String>>,
    private val bundleToShowPatches: MutableState<String?>,
    private val bundleToShowApps: MutableState<String?>,
    private val bundleToShowChangelogUid: MutableState<Int?>,
    private val bundleRequiringManagerUpdate: MutableState<String?>,
    private val bundleToTrustKey: MutableState<PatchBundleSource?>,
    private val bundleToChangeLink: MutableState<PatchBundleSource?>,
    private val context: Context,
    private val patchesExporter: FileExporter,
    private val bundlesToConfirmPrerelease: MutableState<PatchBundleSource?>,
    private val bundlesToDelete: MutableState<PatchBundleSource?>,
    private val isDragging: MutableState<Boolean>,
    private val localOrder: MutableState<List<Int>?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Each index this is called with must hold a PatchBundleSource; any other item throws
        // ClassCastException.
        val source = items[index] as PatchBundleSource
        // experimentalVersionsEnabled holds uids as strings, so the Int uid is converted before
        // the lookup; for example, uid 7 matches the entry "7".
        val hasExperimentalVersions = source.uid.toString() in experimentalVersionsEnabled.value
        // Only the first visible source is the onboarding target. When visibleSources is empty,
        // firstOrNull gives null, which never equals an Int uid, so no row is marked.
        val isOnboardingTarget = source.uid == visibleSources.firstOrNull()?.uid
        // Keyed on state and source, so recompositions reuse the same lambda until either one
        // changes; it passes this uid to state.selection.toggle.
        val onToggleSelection = remember(state, source) { { state.selection.toggle(source.uid) } }
        // Keyed only on source. The lambda reads expandedBundleUids when it is called, so it
        // always acts on the current set, not the set seen at composition.
        val onToggleExpand = remember(source) {
            {
                val uids = expandedBundleUids.value
                // Writes a new set instead of changing the old one in place, so the MutableState
                // records the change. For example, {1, 3} with uid 3 becomes {1}, and with uid 5
                // it becomes {1, 3, 5}.
                expandedBundleUids.value =
                    if (source.uid in uids) uids - source.uid else uids + source.uid
                Unit
            }
        }
        // Keyed on every value the lambda captures, so it is rebuilt only when one of them
        // changes.
        val onLongClick = remember(haptic, state, onToggleSelection, source) {
            {
                // The haptic pulse comes before the selection toggle, so the feedback fires even
                // if the toggle recomposes the row.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                // Reuses the remembered onToggleSelection, so a long press changes the selection
                // exactly as that callback does.
                onToggleSelection()
            }
        }
        // source.uid is the key the reorderable list tracks for this row, so uids must be unique
        // across items. animatedListItem is given this LazyItemScope for the row's placement
        // animation.
        ReorderableItem(
            state = reorderableState,
            key = source.uid,
            animateItemModifier = Modifier.animatedListItem(this),
        ) {
            // The State and MutableState holders are passed as objects, not as their values, so
            // the row content reads the current values and can write back to the shared holders.
            sourceRowContent(
                source = source,
                searchMatches = searchMatches,
                appCounts = appCounts,
                hasExperimentalVersions = hasExperimentalVersions,
                openUrl = openUrl,
                onSetUsePrerelease = onSetUsePrerelease,
                withExperimentalVersions = withExperimentalVersions,
                onSetUseExperimentalVersions = onSetUseExperimentalVersions,
                onToggleEnabled = onToggleEnabled,
                onUpdate = onUpdate,
                onRename = onRename,
                state = state,
                isSingleDefaultBundle = isSingleDefaultBundle,
                isTourRunning = isTourRunning,
                isOnboardingTarget = isOnboardingTarget,
                onToggleSelection = onToggleSelection,
                onToggleExpand = onToggleExpand,
                onLongClick = onLongClick,
                haptic = haptic,
                onboardingState = onboardingState,
                patchCounts = patchCounts,
                activeUpdateUids = activeUpdateUids,
                metadataFetchErrors = metadataFetchErrors,
                blockedSources = blockedSources,
                bundleToShowPatches = bundleToShowPatches,
                bundleToShowApps = bundleToShowApps,
                bundleToShowChangelogUid = bundleToShowChangelogUid,
                bundleRequiringManagerUpdate = bundleRequiringManagerUpdate,
                bundleToTrustKey = bundleToTrustKey,
                bundleToChangeLink = bundleToChangeLink,
                context = context,
                patchesExporter = patchesExporter,
                bundlesToConfirmPrerelease = bundlesToConfirmPrerelease,
                bundlesToDelete = bundlesToDelete,
                expandedBundleUids = expandedBundleUids,
                isDragging = isDragging,
                localOrder = localOrder,
            )
        }
    }
}
