/*
 * Renders the body of an installed-app info view inside a caller's column. It shows a loading
 * placeholder until an installed-app record exists, then a header, up to two animated banners, an
 * info section, an actions section and an optional notice. The caller owns nearly all of the
 * state: dialogs open by setting MutableState flags to true, and those dialogs are drawn
 * elsewhere. The mount-warning path first stores the deferred action in pendingMountWarningAction
 * and then raises its dialog flag, so that action is ready before the dialog can show.
 */
package app.pelbetix.manager.ui.screen.home

import android.content.pm.PackageInfo
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Update
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import app.pelbetix.manager.ui.screen.shared.InfoBadge
import app.pelbetix.manager.ui.screen.shared.InfoBadgeStyle
import app.pelbetix.manager.ui.viewmodel.InstallViewModel
import app.pelbetix.manager.ui.viewmodel.InstalledAppInfoViewModel

/**
 * Defined as a ColumnScope extension, so it can only be called inside a Column. It reads
 * isAppDeleted and hasOriginalApk straight from viewModel, so the banners and notice follow
 * whatever those members report on each recomposition.
 */
@Composable
internal fun ColumnScope.InstalledAppInfoContent(
    isLoading: Boolean,
    installedApp: InstalledApp?,
    appInfo: PackageInfo?,
    packageName: String,
    viewModel: InstalledAppInfoViewModel,
    hasUpdate: Boolean,
    appliedPatches: Map<Int, Set<String>>,
    bundlesUsedSummary: String,
    installViewModel: InstallViewModel,
    isInstalling: Boolean,
    mountOperation: InstallViewModel.MountOperation?,
    onTriggerPatchFlow: (InstalledApp?) -> Unit,
    onNavigateToPatcher: (String, String, String?, Int, Boolean) -> Unit,
    exportSavedLauncher: ManagedActivityResultLauncher<String, Uri?>,
    exportFileName: String,
    onDismiss: () -> Unit,
    showAppliedPatchesDialog: MutableState<Boolean>,
    availablePatches: State<Int>,
    showUninstallConfirm: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>,
    pendingMountWarningAction: MutableState<(() -> Unit)?>,
    showMountWarningDialog: MutableState<Boolean>,
) {
    // A null installedApp after loading has finished also shows the spinner, never an empty or
    // error view.
    if (isLoading || installedApp == null) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp),
            contentAlignment = Alignment.Center
        ) {
            LoadingIndicator()
        }
        // The early return keeps everything below from composing, and it lets the compiler treat
        // installedApp as non-null for the rest of the body.
        return
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        AppHeaderCard(
            appInfo = appInfo,
            packageName = packageName,
            installedApp = installedApp
        )

        // App deleted warning banner
        AnimatedVisibility(
            visible = viewModel.isAppDeleted,
            enter = fadeIn(animationSpec = tween(400)) + expandVertically(animationSpec = tween(400)),
            exit = fadeOut(animationSpec = tween(300)) + shrinkVertically(animationSpec = tween(300))
        ) {
            // The action closes the current view with onDismiss first and only then starts the
            // patch flow for this same record.
            WarningBanner(
                icon = Icons.Outlined.Warning,
                title = stringResource(R.string.home_app_info_app_deleted_warning),
                description = stringResource(R.string.home_app_info_app_deleted_description),
                actionText = stringResource(R.string.repatch),
                actionIcon = Icons.Outlined.Refresh,
                onAction = {
                    onDismiss()
                    onTriggerPatchFlow(installedApp)
                },
                isWarning = true
            )
        }

        // Update warning banner
        AnimatedVisibility(
            visible = hasUpdate && !viewModel.isAppDeleted,
            enter = fadeIn(animationSpec = tween(400)) + expandVertically(animationSpec = tween(400)),
            exit = fadeOut(animationSpec = tween(300)) + shrinkVertically(animationSpec = tween(300))
        ) {
            // Its visibility excludes the deleted state, so at most one banner shows; for example,
            // hasUpdate true with isAppDeleted true shows only the deleted banner.
            WarningBanner(
                icon = Icons.Outlined.Update,
                title = stringResource(R.string.home_app_info_patch_update_available),
                description = stringResource(R.string.home_app_info_patch_update_available_description),
                actionText = stringResource(R.string.repatch),
                actionIcon = Icons.Outlined.Refresh,
                onAction = {
                    onDismiss()
                    onTriggerPatchFlow(installedApp)
                },
                isWarning = false
            )
        }

        // Tapping applied patches only sets the caller's flag to true; the caller decides when and
        // how the dialog appears.
        InfoSection(
            installedApp = installedApp,
            appliedPatches = appliedPatches,
            bundlesUsedSummary = bundlesUsedSummary,
            onAppliedPatchesClick = { showAppliedPatchesDialog.value = true }
        )

        // Reading availablePatches.value here ties this composable's recomposition to that count.
        // Repatch is routed through viewModel.repatch, which receives onNavigateToPatcher and
        // supplies its arguments. Export passes exportFileName to the launcher, and the resulting
        // Uri goes to whoever registered that launcher. A mount warning stores the action without
        // running it.
        ActionsSection(
            viewModel = viewModel,
            installViewModel = installViewModel,
            installedApp = installedApp,
            availablePatches = availablePatches.value,
            isInstalling = isInstalling,
            mountOperation = mountOperation,
            hasUpdate = hasUpdate,
            onTriggerPatchFlow = { onTriggerPatchFlow(installedApp) },
            onNavigateToPatcher = { viewModel.repatch(onNavigateToPatcher) },
            onUninstallClick = { showUninstallConfirm.value = true },
            onDeleteClick = { showDeleteDialog.value = true },
            onExportClick = {
                exportSavedLauncher.launch(exportFileName)
            },
            onMountOperationWarningNeeded = { action ->
                pendingMountWarningAction.value = action
                showMountWarningDialog.value = true
            }
        )

        // The notice depends only on hasOriginalApk, so it can appear together with either banner.
        if (!viewModel.hasOriginalApk) {
            InfoBadge(
                text = stringResource(R.string.home_app_info_repatch_requires_original),
                style = InfoBadgeStyle.Warning,
                icon = Icons.Outlined.Info,
                isCentered = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
