/*
 * Renders one patch bundle as a draggable, expandable card. It looks up this bundle's entries by
 * uid in shared per-bundle Compose state: patch counts, manual update info, active updates and
 * fetch errors. It hands those values to BundleManagementCard together with small callable
 * objects, which write back into the same MutableState holders that the screen observes. Reading
 * the holders inside invoke means a change to any of them recomposes the card. When a drag stops,
 * the shared dragging flag is cleared and localOrder is reported through onReorder.
 */
package app.landadex.manager.ui.screen.home

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.UriHandler

import app.landadex.manager.domain.bundles.APIPatchBundle
import app.landadex.manager.domain.bundles.JsonPatchBundle
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.repository.PatchBundleRepository

import kotlinx.coroutines.CoroutineScope

import sh.calvin.reorderable.ReorderableCollectionItemScope

class BundleCardItem(
    private val bundle: PatchBundleSource,
    private val isSingleDefaultBundle: Boolean,
    private val showSheetOnboarding: Boolean,
    private val isFirstCard: Boolean,
    private val coroutineScope: CoroutineScope,
    private val patchBundleRepository: PatchBundleRepository,
    private val hasExperimentalVersions: Boolean,
    private val haptic: HapticFeedback,
    private val onReorder: (List<Int>) -> Unit,
    private val globalOnboardingState: GlobalOnboardingState?,
    private val onDisable: (PatchBundleSource) -> Unit,
    private val onUpdate: (PatchBundleSource) -> Unit,
    private val onRename: (PatchBundleSource) -> Unit,
    private val useExperimentalVersions: Boolean,
    private val manualUpdateInfo: State<Map<Int, PatchBundleRepository.ManualBundleUpdateInfo?>>,
    private val uriHandler: UriHandler,
    private val context: Context,
    private val patchCounts: State<Map<Int, Int>>,
    private val activeUpdateUids: State<Set<Int>>,
    private val metadataFetchErrors: State<Map<Int, Throwable>>,
    private val expandedBundleUids: MutableState<Set<Int>>,
    private val bundleToShowChangelogUid: MutableState<Int?>,
    private val isDragging: MutableState<Boolean>,
    private val localOrder: MutableState<List<Int>>,
    private val bundleToDelete: MutableState<PatchBundleSource?>,
    private val bundleToShowPatches: MutableState<PatchBundleSource?>
) {
    /**
     * scope supplies the long-press drag handle, and isDragging is this item's own drag status,
     * which sets its z-order and is passed to the card. The three bounds callbacks are non-null
     * only for the first card, so only that card reports onboarding target rectangles.
     */
    @Composable
    operator fun invoke(
        scope: ReorderableCollectionItemScope,
        isDragging: Boolean
    ) {
        // A bundle with no computed count shows 0 rather than failing.
        val patchesCount = patchCounts.value[bundle.uid] ?: 0
        val updateInfo = manualUpdateInfo.value[bundle.uid]
        // This is true only while the uid is in the active update set, so the card shows progress
        // just for bundles currently updating.
        val isUpdating = bundle.uid in activeUpdateUids.value
        val fetchError = metadataFetchErrors.value[bundle.uid]

        // Force expand for single default bundle OR for first card during onboarding
        val isForceExpanded = isSingleDefaultBundle || expandedBundleUids.value.contains(bundle.uid) || (showSheetOnboarding && isFirstCard)

        // Arguments are positional, so their order must match BundleManagementCard's parameter
        // list exactly. A zIndex of 1 keeps the dragged card drawn above its siblings.
        BundleManagementCard(
            bundle,
            Modifier.zIndex(if (isDragging) 1f else 0f),
            patchesCount,
            updateInfo,
            isUpdating,
            isDragging,
            with(scope) {
                Modifier.longPressDraggableHandle(
                    onDragStarted = DragHapticFeedback(haptic, this@BundleCardItem.isDragging),
                    onDragStopped = BundleReorderEndCallback(onReorder, this@BundleCardItem.isDragging, localOrder)
                )
            },
            fetchError,
            isForceExpanded,
            BundleExpandToggle(bundle, expandedBundleUids),
            BundleDeleteRequest(bundleToDelete, bundle),
            DisableBundleAction(onDisable, bundle),
            UpdateBundleAction(onUpdate, bundle),
            RenameBundleAction(onRename, bundle),
            if (bundle is APIPatchBundle || (bundle is JsonPatchBundle && bundle.supportsPrerelease)) {
                // The changelog action exists only for API bundles, or for JSON bundles whose
                // supportsPrerelease is true. For other bundle kinds null is passed.
                ShowChangelogAction(bundle, coroutineScope, bundleToShowChangelogUid, patchBundleRepository)
            } else null,
            if (hasExperimentalVersions) {
                // Without experimental versions the card receives null and has no toggle action.
                ExperimentalVersionsAction(coroutineScope, patchBundleRepository, bundle)
            } else null,
            if (isFirstCard) { SourcesPatchesBoundsCallback(globalOnboardingState) } else null,
            if (isFirstCard) { SourcesVersionBoundsCallback(globalOnboardingState) } else null,
            if (isFirstCard) { SourcesPrereleaseBoundsCallback(globalOnboardingState) } else null,
            hasExperimentalVersions,
            useExperimentalVersions,
            ShowPatchesAction(bundleToShowPatches, bundle),
            ChangelogUidAction(bundle, bundleToShowChangelogUid),
            ManualUpdateAction(bundle, uriHandler, context, manualUpdateInfo),
            isSingleDefaultBundle
        )
    }
}
