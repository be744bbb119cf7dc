/*
 * Builds the sort and group controls for list screens: a toolbar toggle button and a docked panel
 * with one row per option section. The panel keeps one piece of state, the index of the section
 * whose menu is open, and hands each row callbacks that set or clear it. Each row reads what it
 * shows from its ListOptionSection, and choices go back through that section's onSelect and reset.
 * The button and the panel are independent; the caller decides when the panel is visible and what
 * the button's active flag means.
 */
package app.landadex.manager.ui.screen.shared

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.landadex.manager.R

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Close
import com.composables.icons.materialsymbols.rounded.History
import com.composables.icons.materialsymbols.rounded.Sort

/** A list screen's Sort button. */
@Composable
fun ListOptionsButton(
    @StringRes titleRes: Int,
    @StringRes stateDescriptionRes: Int?,
    active: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    highlighted: Boolean = true
) {
    // Without a state description resource, the title alone is announced as the state
    val description = if (stateDescriptionRes != null) {
        // The format resource receives the title and the state text as two arguments, so both are
        // announced together rather than the state alone.
        stringResource(R.string.list_options_state_description, stringResource(titleRes), stringResource(stateDescriptionRes))
    } else {
        stringResource(titleRes)
    }
    // The computed description is attached to the caller's modifier. The third boolean depends
    // only on whether a state description resource was given, not on the active flag.
    TitleAction(
        MaterialSymbols.Rounded.Sort.autoMirrored,
        stringResource(R.string.sort),
        onClick,
        modifier.semantics { stateDescription = description },
        TitleActionStyle.Toggle,
        active,
        stateDescriptionRes != null,
        highlighted = highlighted
    )
}

/**
 * A row shows the section's current option title at the end, in the primary colour when isChanged
 * is true. It has weight without fill, so long titles are shortened with an ellipsis before
 * pushing the chevron out.
 */
@Composable
fun SectionRow(
    section: ListOptionSection,
    expanded: Boolean,
    onToggle: () -> Unit,
    onDismiss: () -> Unit
) = PanelRow(title = stringResource(section.titleRes), icon = section.icon, onClick = onToggle, trailing = {
    Text(
        text = section.currentOption.title,
        color = if (section.isChanged) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        textAlign = TextAlign.End,
        modifier = Modifier.weight(1f, false),
        style = MaterialTheme.typography.bodyMedium
    )
    Box {
        ExpandChevron(expanded, Modifier.size(20.dp))
        // The row's expanded flag drives both the chevron and the menu. A pick goes straight to
        // the section's onSelect, and onDismiss clears the panel's open index.
        SortModeMenu(expanded, onDismiss, section.current, section.options, section.onSelect)
    }
})

/**
 * Sort/group controls, rendered as a docked panel.
 */
@Composable
fun ListOptionsPanel(
    visible: Boolean,
    sections: List<ListOptionSection>,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A single nullable index means at most one section menu is open at a time. Tapping row 1
    // while row 0 is open sets the index to 1, which closes row 0. Tapping an open row again
    // leaves it at the same index.
    var expanded by remember { mutableStateOf<Int?>(null) }

    DockedPanel(visible = visible, onDismiss = onDismiss, modifier = modifier) {
        Column(modifier = Modifier.padding(bottom = Defaults.spaceSmall)) {
            // Reset calls reset on every section. It is highlighted only while at least one
            // section reports isChanged, so an empty section list leaves it unhighlighted.
            PanelHeader(
                title = { Text(text = stringResource(R.string.sort_group_options)) },
                actions = {
                    TitleAction(
                        icon = MaterialSymbols.Rounded.History,
                        contentDescription = stringResource(R.string.reset),
                        onClick = { sections.forEach { it.reset() } },
                        style = TitleActionStyle.Accent,
                        highlighted = sections.any { it.isChanged }
                    )
                    TitleAction(
                        icon = MaterialSymbols.Rounded.Close,
                        contentDescription = stringResource(R.string.close),
                        onClick = onDismiss,
                        style = TitleActionStyle.Neutral
                    )
                }
            )
            // Row positions in the sections list act as the keys for expanded.
            sections.forEachIndexed { index, section ->
                SectionRow(
                    section = section,
                    expanded = expanded == index,
                    onToggle = { expanded = index },
                    onDismiss = { expanded = null }
                )
            }
        }
    }
}
