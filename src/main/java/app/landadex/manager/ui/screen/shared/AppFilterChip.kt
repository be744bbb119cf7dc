/*
 * Three stateless chip composables share one look: unselected chips sit on surfaceContainerLowest
 * with a half-transparent outline border, and selected ones switch to primaryContainer with a
 * primary border. The labelled filter chip hands this styling to Material's FilterChip. The
 * icon-only variant builds its own clickable Surface so that a layout modifier can trim the touch
 * padding from its width. The input chip wraps InputChip with a close icon and relabels its click
 * for accessibility services. Callers own the selection state and react through onClick.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

import app.landadex.manager.R

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Close
import com.composables.icons.materialsymbols.rounded.Done

@Composable
fun AppFilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    icon: ImageVector = MaterialSymbols.Rounded.Done,
) {
    val colorScheme = MaterialTheme.colorScheme
    // The slot is null when unselected, so FilterChip lays out the label with no leading icon
    // space; when selected it shows the given icon, Done by default.
    val leadingIcon: (@Composable () -> Unit)? = if (selected) {
        {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        }
    } else null

    // The border is built for the enabled state, which matches FilterChip's default since no
    // enabled flag is passed.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(text = label) },
        modifier = modifier,
        leadingIcon = leadingIcon,
        colors = FilterChipDefaults.filterChipColors(
            containerColor = colorScheme.surfaceContainerLowest,
            labelColor = colorScheme.onSurfaceVariant,
            selectedContainerColor = colorScheme.primaryContainer,
            selectedLabelColor = colorScheme.onPrimaryContainer,
            selectedLeadingIconColor = colorScheme.onPrimaryContainer,
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = selected,
            borderColor = colorScheme.outline.copy(alpha = 0.5f),
            selectedBorderColor = colorScheme.primary,
            selectedBorderWidth = 1.dp,
        ),
    )
}

/**
 * Icon-only variant of [AppFilterChip]. The chip keeps the minimum interactive height, but the
 * horizontal padding added by the minimum interactive size is trimmed from its reported width.
 */
@Composable
fun AppFilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
) {
    val colorScheme = MaterialTheme.colorScheme
    val interactionHeight = LocalMinimumInteractiveComponentSize.current
    // Half the gap between the minimum touch height and the chip height; for example, a 48.dp
    // minimum and a 32.dp chip give 8.dp per side.
    val verticalInset = (interactionHeight - FilterChipDefaults.Height) / 2f

    // A clickable Surface adds its own minimum interactive size, and the layout modifier below
    // wraps that padded result.
    Surface(
        selected = selected,
        onClick = onClick,
        modifier = modifier.layout { measurable, constraints ->
            val inset = with(this) { verticalInset.coerceAtLeast(0.dp).roundToPx() }
            // The width constraints are widened by both insets so the touch padding still fits; at
            // density 2 an 8.dp inset is 16px, which allows 32px more.
            val placeable = measurable.measure(constraints.offset(horizontal = inset * 2))
            // Keep the measured height, but drop the inset on both sides from the reported width.
            layout((placeable.width - inset * 2).coerceAtLeast(0), placeable.height) {
                // Shifting left by one inset lines the visible chip up with the narrower reported
                // bounds, so the touch padding extends past both sides.
                placeable.place(-inset, 0)
            }
        },
        shape = FilterChipDefaults.shape,
        color = if (selected) colorScheme.primaryContainer else colorScheme.surfaceContainerLowest,
        contentColor = if (selected) {
            colorScheme.onPrimaryContainer
        } else {
            colorScheme.onSurfaceVariant
        },
        border = BorderStroke(1.dp, if (selected) colorScheme.primary else colorScheme.outline.copy(alpha = 0.5f)),
    ) {
        // Sizing the box to the chip height on both axes makes the chip square, with the 16.dp
        // icon centred.
        Box(
            modifier = Modifier.size(FilterChipDefaults.Height),
            contentAlignment = Alignment.Center,
        ) {
            // Without visible text, the label becomes the icon's description so the chip is still
            // announced.
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}

/**
 * [InputChip] styled to match [AppFilterChip], with a trailing icon. Accessibility services see
 * the click as the "remove" action.
 */
@Composable
fun AppInputChip(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colorScheme = MaterialTheme.colorScheme
    // The string is read during composition because the semantics block below is not composable.
    val removeLabel = stringResource(R.string.remove)
    val accessibilityModifier = modifier.semantics(mergeDescendants = false) {
        // The custom action reuses the same callback but gives it the "remove" label; returning
        // true reports the action as handled.
        onClick(label = removeLabel) {
            onClick()
            true
        }
    }

    // Selection is fixed to false, so the chip always uses the unselected container and border
    // colours.
    InputChip(
        selected = false,
        onClick = onClick,
        label = { Text(text = label) },
        modifier = accessibilityModifier,
        trailingIcon = {
            Icon(
                imageVector = MaterialSymbols.Rounded.Close,
                contentDescription = null,
            )
        },
        colors = InputChipDefaults.inputChipColors(
            containerColor = colorScheme.surfaceContainerLowest,
            labelColor = colorScheme.onSurface,
            trailingIconColor = colorScheme.onSurfaceVariant,
        ),
        border = InputChipDefaults.inputChipBorder(
            enabled = true,
            selected = false,
            borderColor = colorScheme.outline.copy(alpha = 0.5f),
        ),
    )
}
