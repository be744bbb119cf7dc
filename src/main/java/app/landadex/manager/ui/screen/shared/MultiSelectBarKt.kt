/*
 * Builds the multi-select bar. MultiSelectBar places SelectionActionBar in a docked panel and
 * freezes the bar's inputs while the panel hides. SelectionActionBar lays out a title row above a
 * row of action pills. DragHandle supplies a reorder grip icon. Selection state and every action
 * stay with the caller, and these composables only display counts and call back.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Close
import com.composables.icons.materialsymbols.rounded.Done_all
import com.composables.icons.materialsymbols.rounded.Drag_handle
import com.composables.icons.materialsymbols.rounded.Remove_done
import com.composables.icons.materialsymbols.rounded.Swap_vert

/**
 * Docked bar that shows the count of total selected, with clear, select-all and dismiss callbacks
 * and the given actions. While it animates out it keeps showing what it last showed.
 */
@Composable
fun MultiSelectBar(
    selectedCount: Int,
    totalCount: Int,
    visible: Boolean,
    onSelectAll: () -> Unit,
    onClearSelection: () -> Unit,
    onDismiss: () -> Unit,
    actions: List<SelectionAction>,
    modifier: Modifier = Modifier,
    onReorder: (() -> Unit)? = null,
) {
    // Keeps showing the last content while the panel animates out.
    val shown = rememberWhileVisible(visible, MultiSelectDisplay(selectedCount, totalCount, onReorder, actions))
    // visible drives the panel's animation, while the bar reads the held snapshot for the counts,
    // the reorder callback and the actions. onSelectAll, onClearSelection and onDismiss are passed
    // live rather than from the snapshot.
    DockedPanel(visible = visible, onDismiss = onDismiss, modifier = modifier) {
        SelectionActionBar(
            selectedCount = shown.count,
            totalCount = shown.total,
            onSelectAll = onSelectAll,
            actions = shown.actions,
            onClearSelection = onClearSelection,
            onDismiss = onDismiss,
            onReorder = shown.onReorder,
        )
    }
}

/**
 * The selection bar's content: close, "n of m selected" (with an optional [subtitle]), select all
 * or clear, an optional reorder action, then the [actions] coloured by their tone.
 */
@Composable
fun SelectionActionBar(
    selectedCount: Int,
    totalCount: Int,
    onSelectAll: () -> Unit,
    actions: List<SelectionAction>,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onClearSelection: () -> Unit,
    onDismiss: () -> Unit,
    onReorder: (() -> Unit)? = null,
) {
    Column(modifier.fillMaxWidth().padding(vertical = Defaults.SpaceSmall)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = Defaults.SpaceSmall),
            horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TitleAction(MaterialSymbols.Rounded.Close, stringResource(R.string.close), onDismiss, style = TitleActionStyle.Neutral)
            Column(Modifier.weight(1f)) {
                // Both counts are turned into strings for the two placeholders of selection_count.
                // For example, 3 and 12 fill them in that order.
                Text(
                    stringResource(R.string.selection_count, selectedCount.toString(), totalCount.toString()),
                    style = MaterialTheme.typography.titleMedium,
                )
                subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            // The reorder button appears only when a reorder callback is given.
            if (onReorder != null) {
                TitleAction(MaterialSymbols.Rounded.Swap_vert, stringResource(R.string.reorder_list), onReorder, style = TitleActionStyle.Neutral)
            }
            // Select all until everything is selected, then clear.
            if (selectedCount < totalCount) {
                TitleAction(MaterialSymbols.Rounded.Done_all, stringResource(R.string.select_all), onSelectAll, style = TitleActionStyle.Neutral)
            } else {
                // Reached when selectedCount equals or exceeds totalCount, including an empty list
                // where both are 0.
                TitleAction(MaterialSymbols.Rounded.Remove_done, stringResource(R.string.clear_selection), onClearSelection, style = TitleActionStyle.Neutral)
            }
        }
        // With no actions, the whole second row is left out and the bar is just the title row.
        if (actions.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Defaults.SpaceSmall),
                horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
            ) {
                // Each pill gets an equal share of the width. A pill is enabled only if its action
                // is enabled and at least one item is selected, so with nothing selected every
                // pill is disabled.
                actions.forEach { action ->
                    ActionPillButton(
                        onClick = action.onClick,
                        icon = action.icon,
                        contentDescription = action.label,
                        label = action.label,
                        enabled = action.enabled && selectedCount > 0,
                        modifier = Modifier.weight(1f),
                        colors = when (action.tone) {
                            ActionTone.Neutral -> ActionPillColors.neutral()
                            ActionTone.Primary -> ActionPillColors.primary()
                            // Tertiary has no ready-made colour set, so it builds a tonal one from
                            // the theme's tertiary container and on-tertiary-container colours.
                            ActionTone.Tertiary -> ActionPillColors.tonal(
                                MaterialTheme.colorScheme.tertiaryContainer,
                                MaterialTheme.colorScheme.onTertiaryContainer,
                            )
                            ActionTone.Destructive -> ActionPillColors.destructive()
                        },
                    )
                }
            }
        }
    }
}

/**
 * A 32 dp centered box holding a 24 dp drag-handle icon labelled with the reorder_list string,
 * tinted [color] (the theme's onSurfaceVariant by default).
 */
@Composable
fun DragHandle(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    // The 24 dp icon is centred in the 32 dp box, leaving 4 dp on each side.
    Box(modifier.size(32.dp), contentAlignment = Alignment.Center) {
        Icon(
            MaterialSymbols.Rounded.Drag_handle,
            contentDescription = stringResource(R.string.reorder_list),
            modifier = Modifier.size(24.dp),
            tint = color,
        )
    }
}
