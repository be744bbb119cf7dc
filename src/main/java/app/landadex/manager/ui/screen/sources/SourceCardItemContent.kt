/*
 * Builds the composable content for one patch bundle card in a reorderable list and returns it as
 * a lambda that receives the drag flag. It looks up this bundle's uid in the shared maps and sets
 * to form a SourceCardInfo. It wraps each user action in a remembered lambda that either writes a
 * caller-owned MutableState (dialogs, pending deletes, prerelease confirmation, expansion, order)
 * or calls a supplied callback, and gathers these in SourceCardActions. Expansion, selection, drag
 * and onboarding settings are derived from the page state, and everything is passed to
 * BundleManagementCard.
 */
package app.landadex.manager.ui.screen.sources

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.zIndex
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.PatchBundleSource.Extensions.hasPrereleaseChannel
import app.landadex.manager.domain.bundles.RemotePatchBundle
import app.landadex.manager.domain.repository.BlocklistRepository
import app.landadex.manager.ui.screen.home.OnboardingState
import app.landadex.manager.ui.screen.shared.FileExporter
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * Lookups that miss fall back to zero patches, SourceAppCount.NONE, null errors or blocks, and
 * false flags, so a bundle absent from the maps still renders.
 */
internal fun sourceCardItemContent(
  bundle: PatchBundleSource,
  searchMatches: Map<Int, SourceSearchMatches>,
  appCounts: Map<Int, SourceAppCount>,
  useExperimentalVersions: Boolean,
  openUrl: (String) -> Unit,
  onSetUsePrerelease: (PatchBundleSource, Boolean) -> Unit,
  withExperimentalVersions: Set<Int>,
  onSetUseExperimentalVersions: (PatchBundleSource, Boolean) -> Unit,
  onToggleEnabled: (PatchBundleSource) -> Unit,
  onUpdate: (PatchBundleSource) -> Unit,
  onRename: (PatchBundleSource) -> Unit,
  pageState: SourcesPageState,
  isSingleDefaultBundle: Boolean,
  isTourRunning: Boolean,
  isFirstCard: Boolean,
  toggleSelected: () -> Unit,
  toggleExpanded: () -> Unit,
  selectOnLongPress: () -> Unit,
  haptic: HapticFeedback,
  onboardingState: OnboardingState?,
  patchCounts: State<Map<Int, Int>>,
  activeUpdateUids: State<Set<Int>>,
  metadataFetchErrors: State<Map<Int, Throwable>>,
  blockedSources: State<Map<Int, BlocklistRepository.BlockedEntry>>,
  heldBackSources: State<Set<Int>>,
  outdatedManagerSources: State<Set<Int>>,
  bundleToShowPatches: MutableState<PatchBundleSource?>,
  bundleToShowApps: MutableState<PatchBundleSource?>,
  bundleToShowChangelogUid: MutableState<Int?>,
  bundleRequiringManagerUpdate: MutableState<Int?>,
  bundleToTrustKey: MutableState<Int?>,
  bundleToChangeLink: MutableState<Int?>,
  context: Context,
  patchesExporter: FileExporter,
  bundlesToConfirmPrerelease: MutableState<Set<Int>>,
  bundlesToDelete: MutableState<Set<Int>>,
  expandedBundleUids: MutableState<Set<Int>>,
  isDraggingState: MutableState<Boolean>,
  localOrder: MutableState<List<Int>>,
): @Composable ReorderableCollectionItemScope.(Boolean) -> Unit = { isDragging ->
  val patchCount = patchCounts.value[bundle.uid] ?: 0
  val appCount = appCounts[bundle.uid] ?: SourceAppCount.NONE
  val info = SourceCardInfo(patchCount, searchMatches[bundle.uid], appCount, activeUpdateUids.value.contains(bundle.uid), metadataFetchErrors.value[bundle.uid], blockedSources.value[bundle.uid], useExperimentalVersions, bundle.uid in heldBackSources.value, bundle.uid in outdatedManagerSources.value)
  val onPrimaryAction = remember(bundle) { { bundleToShowPatches.value = bundle } }
  val onShowApps = remember(bundle) { { bundleToShowApps.value = bundle } }
  val showChangelog = remember(bundle) { { bundleToShowChangelogUid.value = bundle.uid } }
  val requireManagerUpdate = remember(bundle) { { bundleRequiringManagerUpdate.value = bundle.uid } }
  val trustKey = remember(bundle) { { bundleToTrustKey.value = bundle.uid } }
  // Only a non-default (uid 0) remote bundle whose source is missing can get a new link
  val missingBundle = (bundle as? RemotePatchBundle)
    ?.takeIf { it.uid != 0 && it.state is PatchBundleSource.State.Missing }
  val changeLink = if (missingBundle == null) null else remember(missingBundle) {
    { bundleToChangeLink.value = missingBundle.uid }
  }
  val onOpenManualUpdates = remember(openUrl, bundle) { { openUrl(bundle.sourceUrl) } }
  val onMoreActions = remember(openUrl, bundle) { { openUrl(bundle.sourceUrl.substringBefore("/releases")) } }
  val addSourceLink = (bundle as? RemotePatchBundle)?.addSourceLink
  val onShareSource = if (addSourceLink == null) null else remember(context, addSourceLink) {
    {
      // This lambda exists only for a RemotePatchBundle with a non-null addSourceLink, so a null
      // here lets the card leave out sharing; the link is inserted into the share body string.
      sharePatchSourceUrl(context, context.getString(R.string.share_patch_source), context.getString(R.string.share_patch_source_body, addSourceLink))
    }
  }
  val patchesFile = bundle.installedPatchesFile
  val onExportPatches = if (patchesFile == null) null else remember(patchesExporter, patchesFile, bundle) {
    { patchesExporter.export(patchesFile, "Patches_${bundle.displayTitle}.json") }
  }
  val onSetUsePrereleaseAction = if (bundle.hasPrereleaseChannel) {
    // A value equal to the current isPrereleaseEnabled is ignored. Turning prerelease on the first
    // time only records the uid in bundlesToConfirmPrerelease, leaving the setting unchanged.
    remember(onSetUsePrerelease, bundle) {
      { enabled: Boolean ->
        if (enabled != bundle.isPrereleaseEnabled) {
          // Example: prerelease is off and the uid is not pending. Switching on adds the uid and
          // does nothing else. Switching on again while the uid is still in the set reaches
          // onSetUsePrerelease(bundle, true). Switching off always goes straight through.
          if (enabled && bundle.uid !in bundlesToConfirmPrerelease.value) {
            bundlesToConfirmPrerelease.value += bundle.uid
          } else {
            onSetUsePrerelease(bundle, enabled)
            // Every applied channel change also opens the changelog for this bundle.
            bundleToShowChangelogUid.value = bundle.uid
          }
        }
      }
    }
  } else null
  val onSetUseExperimentalVersionsAction = if (offersExperimentalVersions(bundle, withExperimentalVersions)) {
    // The switch action is null unless offersExperimentalVersions accepts this bundle, so the card
    // can hide the option.
    remember(onSetUseExperimentalVersions, bundle) {
      { enabled: Boolean -> onSetUseExperimentalVersions(bundle, enabled) }
    }
  } else null
  val onToggleEnabledAction = remember(onToggleEnabled, bundle) { { onToggleEnabled(bundle) } }
  val onUpdateAction = remember(onUpdate, bundle) { { onUpdate(bundle) } }
  val onRenameAction = remember(onRename, bundle) { { onRename(bundle) } }
  val onDelete = remember(bundle) { { bundlesToDelete.value += bundle.uid } }
  val actions = SourceCardActions(onPrimaryAction, onShowApps, showChangelog, requireManagerUpdate, trustKey, changeLink, onOpenManualUpdates, onMoreActions, onShareSource, onExportPatches, onSetUsePrereleaseAction, onSetUseExperimentalVersionsAction, onToggleEnabledAction, onUpdateAction, onRenameAction, onDelete)
  val isExpanded = !pageState.isReordering && (isSingleDefaultBundle || expandedBundleUids.value.contains(bundle.uid) || (isTourRunning && isFirstCard))
  val onToggleExpanded = if (pageState.isReordering) null else if (pageState.isSelecting) toggleSelected else if (!isSingleDefaultBundle) toggleExpanded else null
  val onLongPress = if (!isTourRunning) {
    // Long-press selection is off during the tour, while reordering, and when the only bundle is
    // the single default one; the null tells the card to ignore long presses.
    if (!pageState.isReordering) {
      if (isSingleDefaultBundle) null else selectOnLongPress
    } else null
  } else null
  val isSelecting = pageState.isSelecting
  val isSelected = pageState.selection.contains(bundle.uid)
  val dragHandleModifier = if (pageState.isReordering) {
    // Starting a drag gives long-press haptic feedback and raises the shared isDraggingState; the
    // stop handler below clears it, so both must stay paired.
    val onDragStart = remember(haptic) {
      { _: Offset ->
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        isDraggingState.value = true
      }
    }
    val onDragStop = remember { { isDraggingState.value = false } }
    // The drag handle exists only in reordering mode; elsewhere it is null, so cards cannot be
    // dragged.
    Modifier.draggableHandle(onDragStarted = onDragStart, onDragStopped = onDragStop)
  } else null
  val onDropUids = if (pageState.isReordering) {
    // Dropping writes the new uid order into localOrder only; persisting that order is left to
    // whoever reads localOrder.
    remember(bundle) {
      { newUids: List<Int> -> localOrder.value = newUids }
    }
  } else null
  val onboardingTarget = if (onboardingState == null) null else if (!isFirstCard) null else onboardingState
  val zIndex = if (isDragging) 1.0f else 0.0f
  val modifier = Modifier.zIndex(zIndex)
  BundleManagementCard(bundle, info, actions, isExpanded, onToggleExpanded, modifier, onLongPress, isSelecting, isSelected, isSingleDefaultBundle, isDragging, dragHandleModifier, onDropUids, onboardingTarget)
}
