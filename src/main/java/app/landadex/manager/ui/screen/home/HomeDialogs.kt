package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.ui.screen.settings.system.PrePatchInstallerDialog
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.ProvideAccent
import app.landadex.manager.ui.screen.shared.rememberAppColor
import app.landadex.manager.ui.viewmodel.HomeDialog
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.InstalledAppInfoViewModel
import app.landadex.manager.ui.viewmodel.PatchFlow
import app.landadex.manager.util.AppCardColorDefaults
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

val SourceIconSize = 112.dp
val SourceRowIconSize = 40.dp


@Composable
fun PatchFlowDialog(
    scope: DialogHostScope,
    dialog: HomeDialog,
    flow: PatchFlow,
    model: HomeViewModel,
    onProceed: () -> Unit,
    offer: ApkDownloadHelperOffer,
    onUntrusted: () -> Unit
) {
    val session = scope.held(flow.session)
    // Remembered per flow so every dialog gets the same dismiss reference across recompositions; a
    // new bound reference is made only when the flow instance changes.
    val dismissPatchFlow = remember(flow) { flow::dismiss }
    // The state object itself, not its value, is passed to appDisplayName, so the display-name map
    // is read only by the dialogs that call it.
    val appDisplayNamesState = model.appDisplayNamesFlow.collectAsStateWithLifecycle()

    when (val current = dialog) {
        is HomeDialog.AppInfo -> {
            // The key joins package name and token, so a new AppInfo dialog for the same package
            // (different token) gets its own view model instead of the cached one.
            val installedAppInfoViewModel: InstalledAppInfoViewModel = koinViewModel(
                key = "${current.packageName}_${current.token}",
                parameters = { parametersOf(current) }
            )
            scope.InstalledAppInfoDialog(
                packageName = current.packageName,
                onDismiss = remember(flow) { flow::dismissInstalledAppInfo },
                onRepatch = remember(flow) { flow::repatch },
                patchFlowModel = model,
                installedAppInfoViewModel = installedAppInfoViewModel
            )
        }

        HomeDialog.ApkAvailability -> {
            // With no session this returns from PatchFlowDialog itself and nothing is drawn for
            // this dialog.
            val activeSession = session ?: return
            // stockAppInstalled is compared with true, so a null (unknown) value counts as not
            // installed.
            scope.ApkAvailabilityDialog(
                appName = activeSession.appName,
                packageName = activeSession.packageName,
                recommendedVersion = activeSession.recommendedVersion,
                compatibleVersions = activeSession.compatibleVersions,
                selectedVersion = activeSession.selectedVersion,
                onVersionSelected = remember(flow) { flow::selectVersion },
                usingMountInstall = flow.usingMountInstall,
                isStockRecommended = activeSession.stockAppInstalled == true,
                showExpertMode = model.prefs.useExpertMode.blocking,
                savedApk = activeSession.savedApk,
                installedApk = activeSession.installedApk,
                installedVersion = activeSession.installedVersion,
                hiddenSources = activeSession.hiddenSources,
                onBack = remember(flow) { flow::backFromApkSource },
                onSelectFile = onProceed,
                onDownloadAction = remember(offer, flow) { { flow.handleDownloadSelection(offer) } },
                onSelectSavedApk = remember(flow) { flow::handleSavedApkSelection },
                onSelectInstalledApk = remember(flow) { flow::handleInstalledApkSelection }
            )
        }

        HomeDialog.DownloadInstructions -> {
            val activeSession = session ?: return
            val downloads by model.bundleAppMetadataFlow.collectAsStateWithLifecycle()
            // The metadata map is looked up by package name; with no package name there is no
            // metadata, so the default download color is used and apkFileType is null.
            val packageMetadata = activeSession.packageName?.let(downloads::get)
            scope.DownloadInstructionsDialog(
                appName = activeSession.appName,
                packageName = activeSession.packageName,
                downloadUrl = activeSession.downloadUrl,
                version = activeSession.requestedVersion,
                usingMountInstall = flow.usingMountInstall,
                isStockRecommended = activeSession.stockAppInstalled == true,
                downloadButtonColorHex = packageMetadata
                    ?.downloadColor
                    ?: AppCardColorDefaults.defaultDownloadColor,
                apkFileType = packageMetadata?.apkFileType,
                onDownloaded = remember(flow) { flow::backFromApkSource },
                onDownloadHelperAction = offer.open,
                onUntrusted = if (offer.hasUntrusted) onUntrusted else null,
                onFilePickerRequested = remember(flow) { flow::handleDownloadInstructionsContinue }
            )
        }

        HomeDialog.FilePickerPrompt -> {
            val activeSession = session ?: return
            scope.FilePickerPromptDialog(
                appName = activeSession.appName,
                packageName = activeSession.packageName,
                loadingInstalledApps = flow.loadingInstalledApps,
                onManualFileSelected = remember(flow) { flow::backFromApkSource },
                onInstalledAppSelected = onProceed,
                onLoadInstalledApps = if (activeSession.packageName == null) {
                    remember(flow) { flow::loadInstalledAppsForPicker }
                } else {
                    null
                },
                downloadedApk = flow.downloadedApk
            )
        }

        HomeDialog.InstalledAppPicker -> {
            // This picker reads its state from the flow and does not need a session.
            scope.InstalledAppPickerDialog(
                apps = flow.installedAppsForPicker,
                loadingInstalledApps = flow.loadingInstalledApps,
                onDismiss = remember(flow) { flow::backFromApkSource },
                onSelect = remember(flow) { flow::handleInstalledAppPickerSelection }
            )
        }

        is HomeDialog.UnsupportedVersion -> {
            // onContinue is remembered on both flow and dialog, so it always passes the state of
            // the warning currently shown.
            val state = current.state
            scope.UnsupportedVersionWarningDialog(
                packageName = state.packageName,
                version = state.version,
                versionCode = state.versionCode,
                recommendedVersion = state.recommendedVersion,
                compatibleVersions = state.compatibleVersions,
                experimental = state.isExperimental,
                showExpertMode = model.prefs.useExpertMode.blocking,
                onDismiss = dismissPatchFlow,
                onContinue = remember(flow, current) { { flow.proceedWithUnsupportedVersion(current.state) } }
            )
        }

        is HomeDialog.ExperimentalVersion -> {
            scope.ExperimentalVersionWarningDialog(
                appName = appDisplayName(session, flow, appDisplayNamesState, current.state.packageName),
                packageName = current.state.packageName,
                onDismiss = dismissPatchFlow,
                onContinue = remember(flow, current) { { flow.proceedWithExperimentalVersion(current.state) } }
            )
        }

        is HomeDialog.WrongPackage -> {
            scope.WrongPackageDialog(
                expectedPackage = current.state.expectedPackage,
                actualPackage = current.state.actualPackage,
                onDismiss = dismissPatchFlow
            )
        }

        is HomeDialog.NoCompatibleVersions -> {
            scope.NoCompatibleVersionsDialog(
                appName = appDisplayName(session, flow, appDisplayNamesState, current.packageName),
                packageName = current.packageName,
                onDismiss = dismissPatchFlow
            )
        }

        is HomeDialog.SplitApkWarning -> {
            scope.SplitApkWarningDialog(
                packageName = current.packageName,
                onProceed = remember(flow) { flow::proceedWithSplitApk },
                onConfirm = onProceed,
                onDismiss = dismissPatchFlow
            )
        }

        is HomeDialog.InvalidSignature -> {
            scope.InvalidSignatureDialog(
                state = current.state,
                onProceed = onProceed,
                onContinue = remember(flow) { flow::proceedIgnoringSignature },
                onDismiss = dismissPatchFlow
            )
        }

        HomeDialog.OutdatedPatches -> {
            // This dialog is shown even without a session, in which case packageName is null.
            val packageName = session?.packageName
            scope.OutdatedPatchesDialog(
                packageName = packageName,
                pendingUpdates = model.patchBundleRepository.pendingUpdates.collectAsStateWithLifecycle().value,
                onDismiss = dismissPatchFlow,
                onRefresh = remember(flow) { flow::refreshBundlesAndContinuePatching },
                onProceedAnyway = remember(flow) { flow::dismissOutdatedPatchesDialogAndProceed }
            )
        }

        is HomeDialog.LowDiskSpace -> {
            scope.LowDiskSpaceDialog(
                packageName = session?.packageName,
                freeBytes = current.freeBytes,
                requiredBytes = 1_000_000_000L,
                onDismiss = dismissPatchFlow,
                onProceed = remember(flow) { flow::dismissLowDiskSpaceDialogAndProceed }
            )
        }

        is HomeDialog.SimpleBundleSelect -> {
            // The selection callback turns a candidate index into a bundle uid from this dialog's
            // candidate list. The callback is keyed on the dialog so a new list rebinds it. An
            // index outside the list throws.
            scope.SimpleBundleSelectDialog(
                appName = current.packageName,
                candidates = current.candidates,
                compatibleVersions = model.compatibleVersions[current.packageName].orEmpty(),
                onSelectionChanged = remember(flow, current) {
                    { candidateIndex, enabled ->
                        flow.updateSimpleBundleSelection(current.candidates[candidateIndex].bundleUid, enabled)
                    }
                },
                onConfirm = dismissPatchFlow
            )
        }

        HomeDialog.ExpertMode -> {
            val expertMode = flow.expertMode
            // Without an expert mode app, nothing is drawn for this dialog.
            val expertModeApp = scope.held(expertMode.app) ?: return

            // The accent color is derived from the expert mode app's package name, not from the
            // session's package.
            ProvideAccent(rememberAppColor(expertModeApp.packageName)) {
                // pendingVersionFlow is null when the session has no package name. The version
                // override callbacks take the package as an argument rather than reading it from
                // the session. onDismiss does nothing, so this dialog is closed only through its
                // other actions.
                scope.ExpertModeDialog(
                    app = expertModeApp,
                    appliedPatchCount = expertMode.appliedPatchCount,
                    totalPatchCount = expertMode.totalPatchCount,
                    selectedPatchesFlow = expertMode.selectedPatchesFlow,
                    requiredOptionsFlow = expertMode.requiredOptionsFlow,
                    availablePatches = expertMode.bundleInfoFlow,
                    bundleMetadataFlow = model.bundleAppMetadataFlow,
                    disablePatchFun = model::disablePatch,
                    onSave = remember(flow) { flow::saveExpertModeSelection },
                    resetPatchesFun = model::resetPatches,
                    onClearPatches = remember(flow) { flow::clearExpertModePatches },
                    onResetToDefault = remember(flow) { flow::resetExpertModeToDefault },
                    pendingVersionFlow = session?.packageName?.let(model.packageVersionOverrides::sourceFlow),
                    onSetPendingVersion = { pkg, version ->
                        model.packageVersionOverrides.setPendingVersion(pkg, version)
                    },
                    onSaveVersionOverride = { pkg, recommended ->
                        model.packageVersionOverrides.saveAndFinalize(
                            pkg,
                            model::setSelectedSourceForPackage,
                            recommended
                        )
                    },
                    onClearVersionOverride = { pkg ->
                        model.packageVersionOverrides.clearOverride(pkg, model::setSelectedSourceForPackage)
                    },
                    onDismiss = { /* no-op */ }
                )
            }
        }

        HomeDialog.PrePatchInstaller -> {
            // Without a session, packageName is null. Each button opens the installer package name
            // read from sourcesViewModel when it is clicked.
            val packageName = session?.packageName
            scope.PrePatchInstallerDialog(
                packageName = packageName,
                onOpenPreferredInstaller = remember(flow) {
                    { flow.openPre(flow.sourcesViewModel.preferredInstallerPackageName) }
                },
                onOpenSecondInstaller = remember(flow) {
                    { flow.openPre(flow.sourcesViewModel.secondInstallerPackageName) }
                },
                onDismiss = dismissPatchFlow
            )
        }
    }
}
