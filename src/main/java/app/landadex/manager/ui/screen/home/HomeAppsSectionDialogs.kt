/*
 * Renders every dialog of the home apps section. Each one is shown through DialogHost, driven by a
 * flag or pending request held in HomeAppsSectionState. User choices go to HomeAppActions, and
 * each dialog closes by clearing its own flag or request on that state. Dialogs that act on the
 * multi-selection also call exitMultiSelect after acting. Each batch action takes the package
 * names of the visible cards whose ids are selected.
 */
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

@Composable
internal fun HomeAppsSectionDialogs(
    state: HomeAppsSectionState,
    ui: HomeAppListUi,
    actions: HomeAppActions,
) {
    // Unhiding several apps calls onUnhideApp once per package. Opening an app looks it up in the
    // hidden list by id, and does nothing if it is no longer there.
    DialogHost(visible = state.showHiddenAppsDialog) {
        HiddenAppsDialog(
            hiddenApps = ui.hidden,
            onUnhideApp = { actions.onUnhideApp(it) },
            onUnhideMultiple = { hiddenPackages ->
                hiddenPackages.forEach { actions.onUnhideApp(it) }
            },
            onOpenApp = { id -> ui.hidden.firstOrNull { it.id == id }?.let { actions.onShowPatches(it) } },
            onDismiss = {
                state.showHiddenAppsDialog = false
            }
        )
    }
    DialogHost(visible = state.showCommunityNotice) {
        CommunityPatchesNoticeDialog(
            this,
            onDismiss = {
                state.showCommunityNotice = false
            }
        )
    }
    // This host receives the request object itself, so the dialog stays open while it is non-null.
    // A request with a null category creates a new one, otherwise the existing category is
    // renamed.
    DialogHost(state.categoryNameRequest) { request ->
        CategoryNameDialog(
            category = request.category,
            onDismiss = {
                state.categoryNameRequest = null
            },
            onConfirm = { name ->
                val category = request.category
                if (category == null) {
                    actions.onCreateCategory(name)
                } else {
                    actions.onRenameCategory(category.id, name)
                }

                state.categoryNameRequest = null
            }
        )
    }
    // Resolves the pending id against the current category list. This is null both when nothing is
    // pending and when the id no longer matches any category.
    val categoryToDelete = state.pendingDeleteCategoryId?.let { categoryId ->
        ui.categoryState.categories.firstOrNull { it.id == categoryId }
    }

    // The pending category no longer exists, so drop the stale delete request.
    if (state.pendingDeleteCategoryId != null && categoryToDelete == null) {
        // SideEffect runs after the composition is applied, so the stale id is cleared without
        // writing state in the middle of composing.
        SideEffect {
            state.pendingDeleteCategoryId = null
        }
    }

    // Passing the resolved category rather than the id keeps this dialog hidden when the category
    // has been removed.
    DialogHost(categoryToDelete) { category ->
        ConfirmDialog(
            this,
            title = stringResource(R.string.home_category_delete_title, category.name),
            message = htmlAnnotatedString(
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
    // Dismissing this dialog also ends multi-select. Its package set is built the same way as in
    // selectedPackageNames.
    DialogHost(visible = state.showPatchSourcesDialog) {
        AppPatchSourcesDialog(
            onDismiss = {
                state.showPatchSourcesDialog = false
                state.exitMultiSelect()
            },
            packages = ui.visible.filter { state.selectedPackages.contains(it.id) }.mapTo(LinkedHashSet()) { it.packageName }
        )
    }
    DialogHost(visible = state.showMoveCategoryDialog) {
        MoveToCategoryDialog(
            categories = ui.categoryState.categories,
            onDismiss = {
                state.showMoveCategoryDialog = false
            },
            onMove = { categoryId ->
                actions.onAssignAppsToCategory(selectedPackageNames(state, ui), categoryId)
                state.exitMultiSelect()
                state.showMoveCategoryDialog = false
            },
            onCreate = { name ->
                val categoryId = actions.onCreateCategory(name)

                if (categoryId.isNotBlank()) {
                    // Apps are moved only when onCreateCategory returns a non-blank id. Otherwise
                    // the dialog stays open and the selection is kept.
                    actions.onAssignAppsToCategory(selectedPackageNames(state, ui), categoryId)
                    state.exitMultiSelect()
                    state.showMoveCategoryDialog = false
                }
            }
        )
    }
    DialogHost(visible = state.showBatchUninstallConfirm) {
        // The list is read once, so the title count and the items passed on confirm come from the
        // same value. Dismissing only hides the dialog and leaves the pending items and selection
        // in place.
        val pendingUninstallItems = state.pendingUninstallItems
        ConfirmDialog(
            this,
            title = pluralStringResource(
                R.plurals.batch_uninstall_confirm_title,
                pendingUninstallItems.size,
                pendingUninstallItems.size.toString()
            ),
            message = stringResource(R.string.batch_uninstall_confirm_body),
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

/** The package names of the selected cards, which categories are assigned by. */
private fun selectedPackageNames(state: HomeAppsSectionState, ui: HomeAppListUi): Set<String> =
    ui.visible.filter { state.selectedPackages.contains(it.id) }.mapTo(LinkedHashSet()) { it.packageName }
