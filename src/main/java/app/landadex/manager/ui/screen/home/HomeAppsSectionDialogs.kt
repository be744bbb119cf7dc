package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.CommunityPatchesNoticeDialog
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.util.htmlAnnotatedString

/**
 * Hosts every dialog of the home apps section. Each one is driven by its own field of state and
 * clears that field when it closes.
 */
@Composable
internal fun HomeAppsSectionDialogs(
    state: HomeAppsSectionState,
    ui: HomeAppListUi,
    actions: HomeAppActions,
) {
    DialogHost(state.showHiddenAppsDialog) {
        HiddenAppsDialog(
            hiddenPackages = ui.hidden,
            onUnhide = actions.onUnhideApp,
            onUnhideAll = { hiddenPackages ->
                hiddenPackages.forEach { actions.onUnhideApp(it) }
            },
            onShowPatches = actions.onShowPatches,
            onClose = {
                state.showHiddenAppsDialog = false
            }
        )
    }
    DialogHost(state.showCommunityNotice) {
        CommunityPatchesNoticeDialog(
            onDismiss = {
                state.showCommunityNotice = false
            }
        )
    }
    DialogHost(state.categoryNameRequest) { request ->
        CategoryNameDialog(
            category = request.category,
            onDismiss = {
                state.categoryNameRequest = null
            },
            onConfirm = { name ->
                val category = request.category
                if (category == null) {
                    // A null category means the request is for a new category. Otherwise it
                    // renames the existing one.
                    actions.onCreateCategory(name)
                } else {
                    actions.onRenameCategory(category.id, name)
                }

                state.categoryNameRequest = null
            }
        )
    }
    // Resolves the pending id against the current categories. It is null when no delete is pending
    // or when that category has since been removed.
    val categoryToDelete = state.pendingDeleteCategoryId?.let { categoryId ->
        ui.categoryState.categories.firstOrNull { it.id == categoryId }
    }

    // The pending category no longer exists, so drop the stale delete request.
    if (state.pendingDeleteCategoryId != null && categoryToDelete == null) {
        // SideEffect runs this write after the composition is applied rather than during it, so
        // the stale id is cleared without changing state mid-composition.
        SideEffect {
            state.pendingDeleteCategoryId = null
        }
    }

    DialogHost(categoryToDelete) { category ->
        ConfirmDialog(
            title = stringResource(R.string.home_category_delete_title, category.name),
            body = htmlAnnotatedString(
                stringResource(
                    R.string.home_category_delete_moves_apps,
                    stringResource(R.string.home_category_uncategorized)
                )
            ),
            confirmText = stringResource(R.string.delete),
            onConfirm = {
                actions.onDeleteCategory(category.id)
                state.pendingDeleteCategoryId = null
            },
            onDismiss = {
                state.pendingDeleteCategoryId = null
            }
        )
    }
    // Closing this dialog also ends multi-select, since it acts on the whole current selection.
    DialogHost(state.showPatchSourcesDialog) {
        AppPatchSourcesDialog(
            onDismiss = {
                state.showPatchSourcesDialog = false
                state.exitMultiSelect()
            },
            selectedPackages = state.selectedPackages.keys.toSet()
        )
    }
    DialogHost(state.showMoveCategoryDialog) {
        MoveToCategoryDialog(
            categories = ui.categoryState.categories,
            onDismiss = {
                state.showMoveCategoryDialog = false
            },
            onSelect = { categoryId ->
                actions.onAssignAppsToCategory(state.selectedPackages.keys.toSet(), categoryId)
                state.exitMultiSelect()
                state.showMoveCategoryDialog = false
            },
            onCreateCategory = { name ->
                val categoryId = actions.onCreateCategory(name)

                if (categoryId.isNotBlank()) {
                    // A blank id is treated as a failed create. The dialog stays open and the
                    // selection is kept.
                    actions.onAssignAppsToCategory(state.selectedPackages.keys.toSet(), categoryId)
                    state.exitMultiSelect()
                    state.showMoveCategoryDialog = false
                }
            }
        )
    }
    DialogHost(state.showBatchUninstallConfirm) {
        // Read once so onConfirm uninstalls exactly the list the title counted.
        val pendingUninstallItems = state.pendingUninstallItems
        // Dismissing only hides the dialog. The selection and pending items stay as they were.
        ConfirmDialog(
            title = pluralStringResource(
                R.plurals.batch_uninstall_confirm_title,
                pendingUninstallItems.size,
                pendingUninstallItems.size.toString()
            ),
            body = stringResource(R.string.batch_uninstall_confirm_body),
            confirmText = stringResource(R.string.uninstall),
            onConfirm = {
                actions.onUninstallMultiple(pendingUninstallItems)
                state.exitMultiSelect()
                state.pendingUninstallItems = emptyList()
                state.showBatchUninstallConfirm = false
            },
            onDismiss = {
                state.showBatchUninstallConfirm = false
            },
        )
    }
}
