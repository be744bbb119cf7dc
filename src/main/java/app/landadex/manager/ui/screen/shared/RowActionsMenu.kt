/*
 * Provides the shared section card shape and a row's overflow menu. The menu keeps its own open
 * flag: the icon button sets it, and dismissing the menu or choosing an item clears it. Each
 * SelectionAction becomes one menu item with its label, icon, enabled flag and click handler, and
 * its tone picks the colour.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.More_vert

/** The shape of a [SectionCard], for what clips or clicks along it. */
val sectionCardShape = RoundedCornerShape(Defaults.CornerLargeIncreased)

/** A "more" button that opens a menu of a row's [actions]; destructive ones show in red. */
@Composable
fun RowActionsMenu(actions: List<SelectionAction>) {
    // The open flag lives only in this composition, so the menu starts closed again if it leaves
    // composition.
    var expanded by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { expanded = true }) {
            Icon(MaterialSymbols.Rounded.More_vert, contentDescription = stringResource(R.string.more_actions))
        }
        AppDropdownMenu(expanded, { expanded = false }) {
            actions.forEach { action ->
                val color = if (action.tone == ActionTone.Destructive) MaterialTheme.colorScheme.error else Color.Unspecified
                // Choosing an item closes the menu before the action runs; a disabled action is
                // still listed but cannot be chosen.
                DropdownMenuItem(
                    text = { Text(action.label, color = color) },
                    onClick = {
                        expanded = false
                        action.onClick()
                    },
                    leadingIcon = { Icon(action.icon, contentDescription = null, tint = if (color == Color.Unspecified) MaterialTheme.colorScheme.onSurfaceVariant else color) },
                    enabled = action.enabled,
                )
            }
        }
    }
}
