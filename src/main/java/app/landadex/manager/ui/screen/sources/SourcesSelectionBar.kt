/*
 * Builds the action bar shown while sources are multi-selected, turning the current selection into
 * update, enable/disable, prerelease, experimental and delete actions. SourcesSelectionBar narrows
 * the selection into filtered lists, builds a list of SelectionAction entries and hands it to
 * MultiSelectBar along with select-all, clear, dismiss and reorder callbacks. addSettingSwitch
 * produces one or two rows for an on/off setting. acting wraps a click so that selection mode is
 * exited after the callback runs. State is shared through SourcesPageState: its selection set and
 * its exitSelection and startReorder calls.
 */
package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.PatchBundleSource.Extensions.hasPrereleaseChannel
import app.landadex.manager.domain.bundles.PatchBundleSource.Extensions.usesPrerelease
import app.landadex.manager.domain.bundles.RemotePatchBundle
import app.landadex.manager.ui.screen.shared.ActionTone
import app.landadex.manager.ui.screen.shared.MultiSelectBar
import app.landadex.manager.ui.screen.shared.SelectionAction
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Block
import com.composables.icons.materialsymbols.rounded.Check_circle
import com.composables.icons.materialsymbols.rounded.Delete
import com.composables.icons.materialsymbols.rounded.Refresh
import com.composables.icons.materialsymbols.rounded.Rocket_launch
import com.composables.icons.materialsymbols.rounded.Science

/**
 * The selection is matched against sources, and the channel checks read sources too, while
 * allSources drives the total count and select-all.
 */
@Composable
fun SourcesSelectionBar(
    state: SourcesPageState,
    sources: List<PatchBundleSource>,
    allSources: List<PatchBundleSource>,
    lockedUids: Set<Int>,
    experimentalUids: Set<Int>,
    experimentalEnabledIds: Set<String>,
    onUpdate: (List<PatchBundleSource>) -> Unit,
    onToggleEnabled: (List<PatchBundleSource>) -> Unit,
    onTogglePrerelease: (List<PatchBundleSource>, Boolean) -> Unit,
    onToggleExperimental: (List<PatchBundleSource>, Boolean) -> Unit,
    onDelete: (List<PatchBundleSource>) -> Unit,
    onDismiss: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    val selection = state.selection
    // Order follows sources, not the selection, and selected uids absent from sources are dropped.
    val selected = sources.filter { selection.contains(it.uid) }
    // Locked sources stay selected but are left out of the update, enable/disable and prerelease
    // targets. The delete and experimental actions filter from selected instead.
    val actionable = selected.filter { it.uid !in lockedUids }
    // Only RemotePatchBundle instances can be updated; selecting one remote and one other source
    // leaves remotes with a single entry.
    val remotes = actionable.filterIsInstance<RemotePatchBundle>()
    val enabled = actionable.filter { it.enabled }
    // uid 0 is the built-in source, which cannot be deleted
    val deletable = selected.filter { it.uid != 0 }

    // Strings are resolved here, in composable scope, because buildList and the click lambdas are
    // not composable.
    val updateLabel = stringResource(R.string.update)
    val disableLabel = stringResource(R.string.disable)
    val enableLabel = stringResource(R.string.enable)
    val prereleaseEnableLabel = stringResource(R.string.sources_management_prerelease_enable)
    val prereleaseDisableLabel = stringResource(R.string.sources_management_prerelease_disable)
    val experimentalEnableLabel = stringResource(R.string.sources_management_experimental_versions_enable)
    val experimentalDisableLabel = stringResource(R.string.sources_management_experimental_versions_disable)
    val deleteLabel = stringResource(R.string.delete)

    val actions = buildList {
        // Update — remotes only
        add(
            SelectionAction(
                icon = MaterialSymbols.Rounded.Refresh,
                label = updateLabel,
                enabled = remotes.isNotEmpty(),
                tone = ActionTone.Primary,
                onClick = acting(state) { onUpdate(remotes) }
            )
        )

        // Enable/Disable — if anything eligible is enabled, the action disables those;
        // otherwise it enables all eligible sources.
        if (enabled.isNotEmpty()) {
            // Disable targets only the sources that are on, so with two enabled and one disabled
            // selected, the disabled one is untouched.
            add(
                SelectionAction(
                    icon = MaterialSymbols.Rounded.Block,
                    label = disableLabel,
                    onClick = acting(state) { onToggleEnabled(enabled) }
                )
            )
        } else {
            // Reached when nothing actionable is enabled, including when actionable is empty; in
            // that case the row is shown but disabled.
            add(
                SelectionAction(
                    icon = MaterialSymbols.Rounded.Check_circle,
                    label = enableLabel,
                    enabled = actionable.isNotEmpty(),
                    onClick = acting(state) { onToggleEnabled(actionable) }
                )
            )
        }

        // Prerelease — hidden if no source offers the channel.
        val prereleaseSupported = actionable.filter { it.hasPrereleaseChannel }
        // Visibility checks all sources, while targets come from the actionable selection. The
        // rows can therefore appear with no eligible selected source, and addSettingSwitch then
        // shows a disabled enable row.
        if (sources.any { it.hasPrereleaseChannel }) {
            addSettingSwitch(
                state = state,
                sources = prereleaseSupported,
                isOn = { it.usesPrerelease },
                enableLabel = prereleaseEnableLabel,
                disableLabel = prereleaseDisableLabel,
                icon = MaterialSymbols.Rounded.Rocket_launch,
                withConfirm = false,
                onToggle = onTogglePrerelease
            )
        }

        // Experimental versions — selected sources that can list experimental
        // releases. This is independent of the prerelease channel.
        if (sources.any { it.offersExperimentalVersions(experimentalUids) }) {
            // Whether a source counts as on is decided by its uid, as a string, being in
            // experimentalEnabledIds.
            val experimentalSupported = selected.filter { it.offersExperimentalVersions(experimentalUids) }
            addSettingSwitch(
                state = state,
                sources = experimentalSupported,
                isOn = { source -> source.uid.toString() in experimentalEnabledIds },
                enableLabel = experimentalEnableLabel,
                disableLabel = experimentalDisableLabel,
                icon = MaterialSymbols.Rounded.Science,
                withConfirm = true,
                onToggle = onToggleExperimental
            )
        }

        // Delete — never the built-in source
        add(
            SelectionAction(
                icon = MaterialSymbols.Rounded.Delete,
                label = deleteLabel,
                enabled = deletable.isNotEmpty(),
                tone = ActionTone.Destructive,
                onClick = { onDelete(deletable) }
            )
        )
    }

    // selectedCount uses the raw selection size, so it can differ from selected.size when the
    // selection holds uids not in sources. onDismiss falls back to exiting selection when the
    // caller passes null.
    MultiSelectBar(
        selectedCount = selection.size,
        totalCount = allSources.size,
        visible = state.isSelecting,
        onSelectAll = { selection.setAll(allSources.map { it.uid }) },
        onClearSelection = { selection.clear() },
        onDismiss = onDismiss ?: { state.exitSelection() },
        actions = actions,
        modifier = modifier,
        onReorder = { state.startReorder() },
    )
}

/** Runs the action then exits selection mode. */
private fun acting(state: SourcesPageState, action: () -> Unit): () -> Unit = {
    action()
    state.exitSelection()
}

/**
 * Builds one switch-like row: enable is offered when any source is off (shown disabled
 * when the list is empty), disable is offered when any source is on. Both rows can
 * appear at the same time.
 */
private fun MutableList<SelectionAction>.addSettingSwitch(
    state: SourcesPageState,
    sources: List<PatchBundleSource>,
    isOn: (PatchBundleSource) -> Boolean,
    enableLabel: String,
    disableLabel: String,
    icon: ImageVector,
    withConfirm: Boolean = true,
    onToggle: (List<PatchBundleSource>, Boolean) -> Unit
) {
    // enabledTargets holds the sources currently off, which the enable row turns on.
    // disabledTargets holds those currently on, which the disable row turns off.
    val enabledTargets = sources.filterNot(isOn)
    val disabledTargets = sources.filter(isOn)

    // The second condition keeps an enable row present when sources is empty, so the setting never
    // vanishes. An empty list gives one disabled enable row, and a mix of on and off sources gives
    // both rows.
    if (enabledTargets.isNotEmpty() || disabledTargets.isEmpty()) {
        // With withConfirm false, the enable click leaves selection mode open. The disable click
        // below always exits selection mode.
        add(
            SelectionAction(
                icon = icon,
                label = enableLabel,
                enabled = enabledTargets.isNotEmpty(),
                onClick = { onToggle(enabledTargets, true) }.let { action ->
                    if (withConfirm) acting(state, action) else action
                }
            )
        )
    }
    if (disabledTargets.isNotEmpty()) {
        add(
            SelectionAction(
                icon = icon,
                label = disableLabel,
                onClick = acting(state) { onToggle(disabledTargets, false) }
            )
        )
    }
}
