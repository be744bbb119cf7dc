/*
 * Shows the dialogs for naming a home-screen category and for moving selected apps into a
 * category. CategoryNameDialog serves both creating (null category) and renaming, and hands back
 * only the trimmed name. MoveToCategoryDialog lists a create row, an uncategorized row and one row
 * per category, and reports the choice as a category id or null. Its create row opens a nested
 * CategoryNameDialog through DialogHost, whose result goes to onCreate rather than onMove.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.domain.manager.HomeAppCategory
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.TextInputDialog

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Add
import com.composables.icons.materialsymbols.rounded.Category
import com.composables.icons.materialsymbols.rounded.Folder
import com.composables.icons.materialsymbols.rounded.Folder_off

@Composable
fun DialogHostScope.CategoryNameDialog(
    category: HomeAppCategory?,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // Keying remember on category?.id resets the text whenever a different category is passed: a
    // rename starts from that category's name, and a null category starts from an empty string.
    var name by remember(category?.id) { mutableStateOf(category?.name.orEmpty()) }
    // This is recomputed on each recomposition, so the confirm button follows the current text: "
    // " trims to "" and disables confirm, while "  Work " enables it and confirms with "Work".
    val trimmedName = name.trim()
    TextInputDialog(
        title = stringResource(if (category == null) R.string.home_category_new_title else R.string.home_category_rename_title),
        value = name,
        onValueChange = { name = it },
        icon = MaterialSymbols.Rounded.Category,
        onConfirm = { onConfirm(trimmedName) },
        onDismiss = onDismiss,
        text = stringResource(R.string.home_category_name_description),
        placeholder = stringResource(R.string.home_category_name),
        confirmText = stringResource(if (category == null) R.string.add else R.string.rename),
        confirmEnabled = trimmedName.isNotEmpty(),
        singleLine = true
    )
}

@Composable
fun DialogHostScope.MoveToCategoryDialog(
    categories: List<HomeAppCategory>,
    onDismiss: () -> Unit,
    onMove: (String?) -> Unit,
    onCreate: (String) -> Unit
) {
    // This flag only exists while the move dialog is composed, so the nested name dialog starts
    // hidden each time the move dialog opens.
    var showNewDialog by remember { mutableStateOf(false) }
    DialogHost(visible = showNewDialog) {
        CategoryNameDialog(
            category = null,
            onDismiss = { showNewDialog = false },
            onConfirm = { name ->
                showNewDialog = false
                onCreate(name)
            }
        )
    }
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.home_category_move_selected_title),
        buttons = {
            AppDialogOutlinedButton(
                text = stringResource(R.string.close),
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            )
        }
    ) {
        SettingsGroup {
            SettingsItem(
                onClick = { showNewDialog = true },
                title = stringResource(R.string.home_category_add),
                icon = MaterialSymbols.Rounded.Add,
                trailingContent = null
            )
            // Null is the value this dialog uses to mean "no category".
            SettingsItem(
                onClick = { onMove(null) },
                title = stringResource(R.string.home_category_uncategorized),
                icon = MaterialSymbols.Rounded.Folder_off,
                trailingContent = null
            )
            // Rows appear in the order of the given list, and each row passes its category's id to
            // onMove, not its display name.
            categories.forEach { category ->
                SettingsItem(
                    onClick = { onMove(category.id) },
                    title = category.name,
                    icon = MaterialSymbols.Rounded.Folder,
                    trailingContent = null
                )
            }
        }
    }
}
