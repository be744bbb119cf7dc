package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.PatchBundleSource.Extensions.usesPrerelease
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.screen.patcher.UnusableOptionPathsDialog
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.IconTextRow
import app.landadex.manager.ui.screen.shared.rememberAppColor
import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import app.landadex.manager.ui.viewmodel.HomeDialog
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.PatchFlow
import app.landadex.manager.ui.viewmodel.PatchFlowSession
import app.landadex.manager.util.formatGigabytes
import app.landadex.manager.util.withVersionPrefix
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

fun clearHomeDialog(dialog: MutableState<HomeDialog?>) {
    // Setting null leaves no home dialog selected.
    dialog.value = null
}

fun openAppFromHome(model: HomeViewModel, packageName: String) {
    model.openApp(packageName)
}

/**
 * Precondition: the dialog must be HomeDialog.AppInfo. Any other subtype makes the cast throw
 * ClassCastException.
 */
fun patchFlowDialogParameters(dialog: HomeDialog): ParametersHolder =
    parametersOf((dialog as HomeDialog.AppInfo).packageName)

private fun patchFlowAppName(
    session: PatchFlowSession?,
    flow: PatchFlow,
    selectedBundlesState: State<Map<Int, PatchBundleSource>>,
    packageName: String
): String = session?.appName ?: flow.appNameFor(packageName, selectedBundlesState.value)

@Composable
fun outdatedPatchesDialogContent(
    outdated: Map<Int, String>,
    sources: Map<Int, PatchBundleSource>,
    scope: ColumnScope
) {
    outdated.forEach { (uid, installed) ->
        val source = sources[uid] ?: return@forEach
        IconTextRow(
            modifier = Modifier.padding(horizontal = Defaults.SpaceMedium, vertical = Defaults.SpaceSmall),
            icon = { CircularLogoBadge(logo = source.getLogo()) },
            title = source.displayTitle,
            subtitle = listOfNotNull(
                source.version?.withVersionPrefix(),
                installed.withVersionPrefix()
            ).joinToString(" → ")
        )
    }
}

fun showApkDownloadInstructions(offer: ApkDownloadHelperOffer, flow: PatchFlow) {
    offer.showInstructions(patchFlowInstructionsHandler(flow))
}

fun proceedDespiteVersionFirst(flow: PatchFlow, dialog: HomeDialog) {
    flow.proceedDespiteVersion(dialog)
}

fun proceedDespiteVersionSecond(flow: PatchFlow, dialog: HomeDialog) {
    flow.proceedDespiteVersion(dialog)
}

fun proceedWithBundleSelection(
    flow: PatchFlow,
    dialog: HomeDialog,
    bundleUid: Int,
    userPatchedApp: Boolean
) {
    // Precondition: the dialog must be HomeDialog.SimpleBundleSelect, or the cast throws before
    // the flow is touched.
    flow.proceedWithSelectedBundle(dialog as HomeDialog.SimpleBundleSelect, bundleUid, userPatchedApp)
}

@Composable
fun DialogHostScope.patchFlowDialogContent(
    app: SelectedApp,
    flow: PatchFlow,
    expert: ExpertModeSelection,
    viewModel: HomeViewModel,
    flowSession: PatchFlowSession?,
    selectedBundles: State<Map<Int, PatchBundleSource>>
) {
    val packageName = app.packageName
    // The session name is preferred, so the header keeps the name the flow started with even if
    // the bundle selection changes.
    val appName = patchFlowAppName(flowSession, flow, selectedBundles, app.packageName)
    ExpertModeDialog(
        packageName = packageName,
        appName = appName,
        icon = flow.expertModeAppIcon,
        selection = ExpertPatchSelection(
            bundles = expert.allPatchesInfo,
            options = expert.options,
            totalSelected = expert.totalSelectedCount,
            newPatchesFlags = expert.newPatches,
            onTogglePatch = expert::togglePatch,
            onOptionChange = expert::updateOption
        ),
        hasMultipleBundles = expert.hasMultipleBundles,
        actions = ExpertPatchActions(
            onSelectAllBundle = expert::selectAllInBundle,
            onDeselectAllBundle = expert::deselectAllInBundle,
            onResetBundle = expert::resetBundle,
            onSelectAllForPatch = expert::selectAllForPatch,
            onDeselectAllForPatch = expert::deselectAllForPatch
        ),
        usesPrerelease = { bundleUid ->
            viewModel.getPatchSource(bundleUid)?.usesPrerelease == true
        },
        hiddenSources = expert.hiddenSources,
        onSetBundleEnabled = expert::restoreHiddenSources,
        selectionPanel = expertSelectionPanel(expert),
        onCancel = flow::dismissExpertMode,
        onConfirm = flow::confirmExpertMode
    )
    // Shown only while some option paths could not be read
    DialogHost(
        visible = expert.unreadablePaths.takeIf { it.isNotEmpty() },
        content = { patchFlowUnusableDialogs(flow, expert, this, it) }
    )
}

@Composable
private fun patchFlowUnusableDialogs(
    flow: PatchFlow,
    expert: ExpertModeSelection,
    scope: DialogHostScope,
    paths: List<String>
) {
    UnusableOptionPathsDialog(
        scope = scope,
        paths = paths,
        onConfirm = flow::proceedIgnoringUnreadableOptions,
        onRetry = flow::resetUnreadableOptions,
        onDismiss = expert::dismissUnreadablePaths
    )
}

fun resolvePrePatchInstallerYes(flow: PatchFlow) {
    // True accepts the installer choice offered before patching.
    flow.resolvePrePatchInstallerChoice(true)
}

fun resolvePrePatchInstallerNo(flow: PatchFlow) {
    // False declines the installer choice offered before patching.
    flow.resolvePrePatchInstallerChoice(false)
}

@Composable
fun DialogHostScope.LowDiskSpaceDialog(
    packageName: String,
    diskUsedBytes: Long,
    diskCapacityBytes: Long,
    onDismiss: () -> Unit,
    onProceed: () -> Unit
) {
    val color = rememberAppColor(packageName)
    // Closing the dialog and pressing cancel both call onDismiss, so only the primary button
    // proceeds despite low space.
    AppDialog(
        onClose = onDismiss,
        title = stringResource(R.string.home_low_disk_space_dialog_title),
        content = stringResource(
            R.string.home_low_disk_space_dialog_message,
            formatGigabytes(diskUsedBytes),
            formatGigabytes(diskCapacityBytes)
        ),
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.home_dialog_unsupported_version_dialog_proceed),
                onPrimary = onProceed,
                secondaryText = stringResource(android.R.string.cancel),
                onSecondary = onDismiss,
                isPrimaryDestructive = true
            )
        },
        accentColor = color,
        icon = {
            Icon(
                imageVector = Icons.Outlined.Warning,
                contentDescription = null
            )
        }
    )
}
