/*
 * Renders one row of a reorderable lazy list of patch bundle sources, picked by index from items.
 * It derives three per-row flags from shared state: whether the bundle's patches list experimental
 * versions (memoized per uid and info map), whether experimental versions are switched on for its
 * uid, and whether it heads orderedSources. The row is wrapped in a ReorderableItem keyed by uid
 * and handed to SourceItemContent with the callbacks and the State and MutableState holders, so
 * every row works on the same state objects.
 */
package app.landadex.manager.ui.screen.home

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.UriHandler

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patcher.patch.PatchBundleInfo

import kotlinx.coroutines.CoroutineScope

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Implements the composable (LazyItemScope, Int) lambda type, so an instance can be passed
 * wherever a lazy list expects per-index item content.
 */
class ItemContentFunction(
    private val items: List<PatchBundleSource>,
    private val orderedSources: List<PatchBundleSource>,
    private val reorderableState: ReorderableLazyListState,
    private val bundleInfoDelegate: State<Map<Int, PatchBundleInfo.Global>>,
    private val experimentalVersionsEnabledDelegate: State<Set<String>>,
    private val isSingleDefaultBundle: Boolean,
    private val showSheetOnboarding: Boolean,
    private val coroutineScope: CoroutineScope,
    private val patchBundleRepository: PatchBundleRepository,
    private val haptic: HapticFeedback,
    private val onReorder: (Any?) -> Unit,
    private val globalOnboardingState: GlobalOnboardingState,
    private val onDisable: (Any?) -> Unit,
    private val onUpdate: (Any?) -> Unit,
    private val onRename: (Any?) -> Unit,
    private val manualUpdateInfoDelegate: State<Any?>,
    private val uriHandler: UriHandler,
    private val context: Context,
    private val patchCountsDelegate: State<Any?>,
    private val activeUpdateUidsDelegate: State<Any?>,
    private val metadataFetchErrorsDelegate: State<Any?>,
    private val expandedBundleUidsDelegate: MutableState<Any?>,
    private val bundleToShowChangelogUidDelegate: MutableState<Any?>,
    private val isDraggingDelegate: MutableState<Any?>,
    private val localOrderDelegate: MutableState<Any?>,
    private val bundleToDelete: MutableState<Any?>,
    private val bundleToShowPatches: MutableState<Any?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws; items and orderedSources are separate
        // lists, so a row's index need not match its place in the ordering used below.
        val source = items[index]
        // True when any patch of this bundle lists experimental versions for a package
        val hasExperimentalVersions = remember(source.uid, bundleInfoDelegate.value) {
            // Missing info for the uid, null compatiblePackages or null experimentalVersions all
            // yield false; the result is recomputed only when the uid or the info map changes by
            // equality.
            bundleInfoDelegate.value[source.uid]?.patches?.any { patch ->
                patch.compatiblePackages?.any { it.experimentalVersions?.isNotEmpty() == true } == true
            } ?: false
        }
        // The enabled set holds uids as strings, so uid 7 matches the entry "7".
        val experimentalEnabled =
            experimentalVersionsEnabledDelegate.value.contains(source.uid.toString())
        // Compares against orderedSources, not items; an empty list gives null, which never equals
        // the uid, so isFirst is then false.
        val isFirst = orderedSources.firstOrNull()?.uid == source.uid
        // The uid key lets the reorder state follow this row while it moves; it should match the
        // key the list assigns to this item.
        scope.ReorderableItem(reorderableState, key = source.uid) {
            // Holders are passed through unread, so changes to them do not recompose this function
            // itself.
            SourceItemContent(
                source = source,
                isSingleDefaultBundle = isSingleDefaultBundle,
                showSheetOnboarding = showSheetOnboarding,
                isFirst = isFirst,
                coroutineScope = coroutineScope,
                patchBundleRepository = patchBundleRepository,
                hasExperimentalVersions = hasExperimentalVersions,
                experimentalVersionsEnabled = experimentalEnabled,
                haptic = haptic,
                onReorder = onReorder,
                globalOnboardingState = globalOnboardingState,
                onDisable = onDisable,
                onUpdate = onUpdate,
                onRename = onRename,
                manualUpdateInfo = manualUpdateInfoDelegate,
                uriHandler = uriHandler,
                context = context,
                patchCounts = patchCountsDelegate,
                activeUpdateUids = activeUpdateUidsDelegate,
                metadataFetchErrors = metadataFetchErrorsDelegate,
                expandedBundleUidsState = expandedBundleUidsDelegate,
                bundleToShowChangelogUidState = bundleToShowChangelogUidDelegate,
                isDraggingState = isDraggingDelegate,
                localOrderState = localOrderDelegate,
                bundleToDelete = bundleToDelete,
                bundleToShowPatches = bundleToShowPatches
            )
        }
    }
}
