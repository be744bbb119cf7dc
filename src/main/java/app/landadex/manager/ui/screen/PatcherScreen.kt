/*
 * Runs a single patch job and shows the result. One overload builds the view model from the
 * navigation params through Koin and hands it to the other. That one picks one page, in this
 * order: mini-games, logs, failure, success, or progress. The back handler unwinds the same
 * overlays first. When the run reports failure, its message and details are copied into the
 * remembered patcher state. Failed installs set the failure and error info that PatcherDialogs
 * shows, along with the cancel dialog and the storage and battery requests.
 */
package app.landadex.manager.ui.screen

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.landadex.manager.R
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.model.navigation.Patcher
import app.landadex.manager.ui.screen.games.MiniGamesPage
import app.landadex.manager.ui.screen.patcher.InstallResultActions
import app.landadex.manager.ui.screen.patcher.LandadexPatcherState
import app.landadex.manager.ui.screen.patcher.PatchedAppSummary
import app.landadex.manager.ui.screen.patcher.PatcherDialogs
import app.landadex.manager.ui.screen.patcher.PatcherErrorInfo
import app.landadex.manager.ui.screen.patcher.PatcherFailure
import app.landadex.manager.ui.screen.patcher.PatcherFailureState
import app.landadex.manager.ui.screen.patcher.PatcherLogsState
import app.landadex.manager.ui.screen.patcher.PatcherProgressState
import app.landadex.manager.ui.screen.patcher.PatcherState
import app.landadex.manager.ui.screen.patcher.PatcherSuccessState
import app.landadex.manager.ui.screen.patcher.ResultButton
import app.landadex.manager.ui.screen.patcher.ResultStatus
import app.landadex.manager.ui.screen.shared.AnimatedBackground
import app.landadex.manager.ui.screen.shared.BackgroundType
import app.landadex.manager.ui.screen.shared.BottomActionTone
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.rememberRandomBackground
import app.landadex.manager.ui.viewmodel.InstallViewModel
import app.landadex.manager.ui.viewmodel.PatcherViewModel
import app.landadex.manager.util.RequestManageStorageContract

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Check_circle
import com.composables.icons.materialsymbols.rounded.Install_mobile
import com.composables.icons.materialsymbols.rounded.Open_in_new

import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope

import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/** The patcher screen for a run of [params], with its own view model. */
@Composable
fun PatcherScreen(
    params: Patcher.ViewModelParams,
    onBack: () -> Unit,
) = PatcherScreen(koinViewModel<PatcherViewModel> { parametersOf(params) }, onBack)

/**
 * Runs the patches and follows the run: its progress with the step being worked on, its log,
 * the mini-games while waiting, stopping it; then the patched app (install, save, share) or the
 * failure with its log. [onBack] leaves the screen.
 */
@Composable
fun PatcherScreen(
    viewModel: PatcherViewModel,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val prefs: PreferencesManager = koinInject()
    // The screen state is created once per view model instance. A new view model starts with fresh
    // state.
    val state = remember(viewModel) { LandadexPatcherState(viewModel) }
    val succeeded by viewModel.patcherSucceeded.collectAsStateWithLifecycle()
    val saving by viewModel.isSaving.collectAsStateWithLifecycle()
    val installViewModel = viewModel.installViewModel
    val installState = installViewModel.installState
    // These two flags are saveable, so an open log or games page survives activity recreation. The
    // failure and error info below are plain remember and do not.
    var showLogs by rememberSaveable { mutableStateOf(false) }
    var showGames by rememberSaveable { mutableStateOf(false) }
    val shownFailure = remember { mutableStateOf<PatcherFailure?>(null) }
    val errorInfo = remember { mutableStateOf<PatcherErrorInfo?>(null) }

    // The file name comes from resolvedExportFileName when Save is tapped. The resulting uri, null
    // if the user cancels, goes straight to export.
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument(APK_MIME_TYPE),
        viewModel::export,
    )
    // The retry action runs whatever the result, because the result is not read here.
    val storageAccessLauncher = rememberLauncherForActivityResult(RequestManageStorageContract()) {
        RetryAfterPermissionAction(viewModel)()
    }
    // The battery exemption screen's result is ignored in the same way: its action runs on any
    // return.
    val batteryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        BatteryOptimizationDialogResultAction(viewModel)()
    }

    // The failure of the run: its message stands in the failure's details, the log where it has none.
    LaunchedEffect(succeeded) {
        // Only an explicit false counts as failure; null and true leave the error state untouched.
        // The effect re-runs whenever the value changes.
        if (succeeded == false) {
            state.hasPatchingError = true
            state.errorMessage = viewModel.failureMessage.orEmpty()
            state.errorInfo = viewModel.buildErrorInfo()
        }
    }
    // A failed install shows its failure.
    LaunchedEffect(installState) {
        // The effect re-runs whenever the install state changes, and opens the failure details
        // each time a Failed state arrives.
        if (installState is InstallViewModel.InstallState.Failed) {
            showInstallFailure(viewModel, errorInfo, shownFailure)
        }
    }

    // Temporary input is cleaned up before leaving on every path: system back, the failure and
    // success pages' home actions, and the dialogs' leave.
    val leave = {
        viewModel.cleanupTemporaryInput()
        onBack()
    }
    // Back closes the innermost overlay first: games, then logs. While patching it asks to cancel
    // instead of leaving.
    BackHandler {
        when {
            showGames -> showGames = false
            showLogs -> showLogs = false
            viewModel.isPatching -> state.showCancelDialog = true
            else -> leave()
        }
    }

    val backgroundType by prefs.backgroundType.getAsState()
    Box(Modifier.fillMaxSize()) {
        // A random fallback background is remembered only when the random type is selected.
        // Progress is read lazily so the background follows the run.
        AnimatedBackground(
            type = backgroundType,
            randomFallback = if (backgroundType == BackgroundType.RANDOM) rememberRandomBackground(prefs) else null,
            progress = { viewModel.patchRun.progress },
        )
        // Branch order sets priority: an open games or logs page covers the failure, success and
        // progress pages.
        when {
            showGames -> MiniGamesPage(onBack = { showGames = false })
            showLogs -> PatcherLogsState(
                source = viewModel.patchRun,
                patcherSucceeded = succeeded,
                onBack = { showLogs = false },
                onCancel = { state.showCancelDialog = true },
                onCopy = { copyText(context, viewModel.logs.joinToString("\n") { (level, line) -> "[$level] $line" }) },
                onShowGames = { showGames = true },
            )
            state.currentPatcherState == PatcherState.FAILED -> PatcherFailureState(
                message = viewModel.failureMessage,
                failedPatch = viewModel.failedPatches.firstOrNull(),
                source = viewModel.patchRun,
                onCopy = { copyText(context, state.effectiveErrorMessage) },
                onDetails = {
                    errorInfo.value = state.errorInfo ?: viewModel.buildErrorInfo()
                    shownFailure.value = PatcherFailure.PATCH
                },
                onHome = leave,
            )
            // A successful run whose success screen is off falls through to the progress page.
            state.currentPatcherState == PatcherState.SUCCESS && viewModel.showSuccessScreen -> {
                // The summary starts as null and is filled once patchedApp returns. If it returns
                // no package info, the package name and version fall back to those the view model
                // holds.
                val summary by produceState<PatchedAppSummary?>(null, viewModel) {
                    val info = viewModel.patchedApp()
                    value = PatchedAppSummary(
                        packageName = info?.packageName ?: viewModel.packageName,
                        packageInfo = info,
                        version = info?.versionName ?: viewModel.version,
                        patchCount = viewModel.patchRun.completedPatches,
                        sources = viewModel.collectSelectedBundleMetadata(),
                    )
                }
                // The last lambda opens the install failure details from a coroutine, using the
                // same path as a Failed install state.
                val actions = InstallResultActions(
                    InstallPatchedAppAction(viewModel),
                    installViewModel::uninstall,
                    InstallIgnoringSignatureMismatchAction(installViewModel),
                    OpenAppAction(installViewModel),
                ) { scope.launch { showInstallFailure(viewModel, errorInfo, shownFailure) } }
                // The main button opens the app once it is installed, does nothing while
                // installing, and installs in every other state.
                PatcherSuccessState(
                    status = resultStatus(installState),
                    summary = summary,
                    button = resultButton(installState),
                    saving = saving,
                    onButtonClick = {
                        when (installState) {
                            is InstallViewModel.InstallState.Installed -> actions.onOpen()
                            is InstallViewModel.InstallState.Installing -> Unit
                            else -> actions.onInstall()
                        }
                    },
                    onSave = { scope.launch { exportLauncher.launch(viewModel.resolvedExportFileName()) } },
                    onShare = { scope.launch { shareOutputApk(viewModel, context) } },
                    onShowLogs = { showLogs = true },
                    onHome = leave,
                )
            }
            else -> PatcherProgressState(
                progress = { viewModel.patchRun.progress },
                completedAndTotal = viewModel.patchRun.completedPatches to viewModel.patchRun.totalPatches,
                source = viewModel.patchRun,
                onCancel = { state.showCancelDialog = true },
                onShowLogs = { showLogs = true },
                onShowGames = { showGames = true },
            )
        }
    }

    // The cancel dialog, failure details and permission prompts all live here, driven by state,
    // shownFailure and errorInfo. The storage check is passed as a function so it is evaluated
    // when needed.
    PatcherDialogs(
        viewModel = viewModel,
        state = state,
        shownFailure = shownFailure,
        errorInfo = errorInfo,
        hasStorageAccess = viewModel.fs::hasStoragePermission,
        onLeave = leave,
        onRequestStorageAccess = { storageAccessLauncher.launch(context.packageName) },
        onRequestBatteryExemption = {
            batteryLauncher.launch(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${context.packageName}"))
            )
        },
        onCopy = { copyText(context, it) },
    )
}

/**
 * The APK MIME type used when creating the export document.
 */
private const val APK_MIME_TYPE = "application/vnd.android.package-archive"

/** Where the patched app stands: patched, being installed, installed. */
private fun resultStatus(installState: InstallViewModel.InstallState) = when (installState) {
    is InstallViewModel.InstallState.Installing ->
        ResultStatus(SemanticTone.Primary, MaterialSymbols.Rounded.Install_mobile, R.string.installing_ellipsis, null)
    is InstallViewModel.InstallState.Installed ->
        ResultStatus(SemanticTone.Success, MaterialSymbols.Rounded.Check_circle, R.string.patcher_installed_title, null)
    else ->
        ResultStatus(SemanticTone.Success, MaterialSymbols.Rounded.Check_circle, R.string.patcher_complete_title, R.string.patcher_complete_subtitle)
}

/** The main action for the patched app: install it, or open it once installed. */
private fun resultButton(installState: InstallViewModel.InstallState) = when (installState) {
    is InstallViewModel.InstallState.Installed ->
        ResultButton(R.string.open, MaterialSymbols.Rounded.Open_in_new, BottomActionTone.Accent, false)
    else -> ResultButton(
        R.string.install,
        MaterialSymbols.Rounded.Install_mobile,
        BottomActionTone.Accent,
        installState is InstallViewModel.InstallState.Installing,
    )
}

/**
 * If the clipboard service is unavailable, the copy is silently skipped. Every copy is labelled
 * with the logs string, error text included.
 */
private fun copyText(context: Context, text: String) {
    val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.logs), text))
}
