/*
 * Lays out the main area of the patch-selection management dialog. A tinted summary card shows the
 * count, followed by either an empty-state message or the item rows the caller supplies. isEmpty
 * and count are separate inputs that this code never derives from each other, so the caller must
 * keep them consistent.
 */
package app.pelbetix.manager.ui.screen.settings.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R

@Composable
private fun ColumnScope.PatchSelectionManagementDialogContentBody(
    isEmpty: Boolean,
    count: Int,
    itemsContent: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // primaryContainer at 30% alpha lets the card's tint blend with the dialog background
        // behind it.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                // count is passed twice: once to choose the plural form and once as the number
                // that is formatted.
                Text(
                    text = pluralStringResource(R.plurals.patch_count, count, count)
                )
            }
        }

        // Only isEmpty decides the branch. When it is true, itemsContent is never invoked, even if
        // count is nonzero.
        if (isEmpty) {
            EmptyState(message = stringResource(R.string.settings_system_patch_selections_empty))
        } else {
            // The items are spaced 8dp apart inside the outer column, which keeps 20dp between
            // them and the card.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                itemsContent()
            }
        }
    }
}
