/*
 * Renders every dialog of the home screen: the patch-flow steps, the deep-link and Mpp source
 * imports, a source's app list, bundle renaming and an app's patch list. HomeDialogs draws a
 * processing overlay, wraps the patch-flow dialog stack in the APK download-helper offer, and
 * opens one DialogHost for each pending value it reads from HomeViewModel and its sources state.
 * Each patch-flow stack entry goes through homeDialogPatchFlow to PatchFlowDialog. PatchFlowDialog
 * switches on the HomeDialog subtype, reads the active PatchFlowSession and binds each button to a
 * PatchFlow method, so the user's choices go back into the flow, which then changes its dialog
 * stack. The remaining composables build single dialogs, such as low disk space, outdated patches,
 * bundle selection and add-source confirmation, on the shared AppDialog. They hold only local UI
 * state, such as the picked bundle, the expanded list and the remember checkbox.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.BundleSourceType
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.bundles.JsonPatchBundle
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.PatchBundleSource.Extensions.sourceType
import app.landadex.manager.domain.bundles.PatchBundleSource.Extensions.usesPrerelease
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.model.NewSourceOptions
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.model.SourceScope
import app.landadex.manager.ui.screen.patcher.UnusableOptionPathsDialog
import app.landadex.manager.ui.screen.settings.SettingsNavigation
import app.landadex.manager.ui.screen.settings.SettingsSubpage
import app.landadex.manager.ui.screen.settings.system.PrePatchInstallerDialog
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogActions
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.shared.BundleTypeBadge
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogButtonLayout
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.DialogStack
import app.landadex.manager.ui.screen.shared.ExpandChevron
import app.landadex.manager.ui.screen.shared.Footnote
import app.landadex.manager.ui.screen.shared.IconTextRow
import app.landadex.manager.ui.screen.shared.InfoPanel
import app.landadex.manager.ui.screen.shared.InfoRow
import app.landadex.manager.ui.screen.shared.MarkedIcon
import app.landadex.manager.ui.screen.shared.Overlay
import app.landadex.manager.ui.screen.shared.ProvideAccent
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.manager.ui.screen.shared.SelectionCheckRow
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsDivider
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItemCard
import app.landadex.manager.ui.screen.shared.autoMirrored
import app.landadex.manager.ui.screen.shared.dialogSecondaryTextColor
import app.landadex.manager.ui.screen.shared.dialogTextColor
import app.landadex.manager.ui.screen.shared.rememberAppColor
import app.landadex.manager.ui.screen.shared.rememberBundleAccent
import app.landadex.manager.ui.screen.shared.rememberSourcesByUid
import app.landadex.manager.ui.screen.sources.NewSourceOptionsGroup
import app.landadex.manager.ui.screen.sources.RenameBundleDialog
import app.landadex.manager.ui.screen.sources.SourceAppsDialog
import app.landadex.manager.ui.screen.sources.bareLink
import app.landadex.manager.ui.screen.sources.remoteLinkIcon
import app.landadex.manager.ui.screen.sources.remoteLinkTitle
import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import app.landadex.manager.ui.viewmodel.HomeDialog
import app.landadex.manager.ui.viewmodel.HomeSources
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.InstalledAppInfoViewModel
import app.landadex.manager.ui.viewmodel.MainViewModel
import app.landadex.manager.ui.viewmodel.PatchFlow
import app.landadex.manager.ui.viewmodel.PatchFlowSession
import app.landadex.manager.util.AppCardColorDefaults
import app.landadex.manager.util.MppManifest
import app.landadex.manager.util.RemoteAvatar
import app.landadex.manager.util.SourceUrl
import app.landadex.manager.util.formatGigabytes
import app.landadex.manager.util.withVersionPrefix
import app.landadex.patcher.patch.AppTarget
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Apps
import com.composables.icons.materialsymbols.rounded.Check
import com.composables.icons.materialsymbols.rounded.Description
import com.composables.icons.materialsymbols.rounded.Download
import com.composables.icons.materialsymbols.rounded.Draft
import com.composables.icons.materialsymbols.rounded.Extension
import com.composables.icons.materialsymbols.rounded.Folder_code
import com.composables.icons.materialsymbols.rounded.Person
import com.composables.icons.materialsymbols.rounded.Update
import com.composables.icons.materialsymbols.rounded.Warning
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Edge size of the large circular source icon in the add-source dialogs; SourceIcon passes it to
 * MarkedIcon as iconSize, and SourceIconContent fills that circle.
 */
val SourceIconSize = 112.dp

// Icon size for the scope rows.
val SourceRowIconSize = 40.dp


/**
 * Draws one entry of the patch-flow dialog stack, chosen by the HomeDialog subtype.
 * ApkAvailability, DownloadInstructions and FilePickerPrompt return without drawing anything when
 * there is no session, and ExpertMode does the same when it has no app. The other branches take
 * their data from the dialog object itself or from flow. Callbacks are method references on flow
 * wrapped in remember, so they keep one identity across recompositions while flow stays the same.
 * onProceed serves every choice that picks a file. onUntrusted is handed on only when the
 * download-helper offer reports untrusted helpers.
 */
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
    // The session is read through scope.held; when the result is null, the session-bound branches
    // below return early and draw nothing.
    val session = scope.held(flow.session)
    // One shared dismiss callback for the warning and error dialogs; it is remembered per flow, so
    // every branch passes the same instance.
    val dismissPatchFlow = remember(flow) { flow::dismiss }
    // The state object itself, not its value, is passed to patchFlowAppName, so the display-name
    // map is read only by the dialogs that call it.
    val appDisplayNamesState = model.appDisplayNamesFlow.collectAsStateWithLifecycle()

    // Binding the value to current lets each is-branch use the smart-cast subtype's own fields,
    // such as packageName, token, state, candidates or freeBytes.
    when (val current = dialog) {
        is HomeDialog.AppInfo -> {
            // The view model key joins package name and token, so two AppInfo dialogs for the same
            // package but with different tokens get separate InstalledAppInfoViewModel instances;
            // the package name reaches the view model through patchFlowDialogParameters.
            val installedAppInfoViewModel: InstalledAppInfoViewModel = koinViewModel(
                key = "${current.packageName}_${current.token}",
                parameters = { patchFlowDialogParameters(current) }
            )
            // Dismissing and repatching both go back to flow; the dialog also receives the home
            // view model as patchFlowModel.
            scope.InstalledAppInfoDialog(
                packageName = current.packageName,
                onDismiss = remember(flow) { flow::dismissInstalledAppInfo },
                onRepatch = remember(flow) { flow::repatch },
                patchFlowModel = model,
                installedAppInfoViewModel = installedAppInfoViewModel
            )
        }

        HomeDialog.ApkAvailability -> {
            // Returning here ends this composable for the current entry, so without a session the
            // availability step shows nothing.
            val activeSession = session ?: return
            // stockAppInstalled is compared with true, so both null and false give
            // isStockRecommended = false. The expert-mode preference is read with getBlocking
            // during composition. The download action is remembered on offer and flow, so a new
            // offer rebinds it.
            scope.ApkAvailabilityDialog(
                appName = activeSession.appName,
                packageName = activeSession.packageName,
                recommendedVersion = activeSession.recommendedVersion,
                compatibleVersions = activeSession.compatibleVersions,
                selectedVersion = activeSession.selectedVersion,
                onVersionSelected = remember(flow) { flow::selectVersion },
                usingMountInstall = flow.usingMountInstall,
                isStockRecommended = activeSession.stockAppInstalled == true,
                showExpertMode = model.prefs.useExpertMode.getBlocking(),
                savedApk = activeSession.savedApk,
                installedApk = activeSession.installedApk,
                installedVersion = activeSession.installedVersion,
                hiddenSources = activeSession.hiddenSources,
                onBack = remember(flow) { flow::backFromApkSource },
                onSelectFile = onProceed,
                onDownloadAction = remember(offer, flow) { { showApkDownloadInstructions(offer, flow) } },
                onSelectSavedApk = remember(flow) { flow::handleSavedApkSelection },
                onSelectInstalledApk = remember(flow) { flow::handleInstalledApkSelection }
            )
        }

        // The download instructions step uses the session's requested version and download URL,
        // not the version picked in the availability step.
        HomeDialog.DownloadInstructions -> {
            // Like the availability step, this step draws nothing when there is no session.
            val activeSession = session ?: return
            // Bundle app metadata keyed by package name, collected with the lifecycle so a
            // metadata update recomposes the button colour and file type.
            val downloads by model.bundleAppMetadataFlow.collectAsStateWithLifecycle()
            // The metadata map is looked up by package name; with no package name there is no
            // metadata, so the app's own colour is used and apkFileType is null.
            val packageMetadata = activeSession.packageName?.let(downloads::get)
            // downloadButtonColor is the first gradient colour and is null when the metadata or
            // its gradient list is missing or empty. The helper action exists only when offer.open
            // is set; the wrapper lambda returns Unit whatever open returns.
            scope.DownloadInstructionsDialog(
                appName = activeSession.appName,
                packageName = activeSession.packageName,
                downloadUrl = activeSession.downloadUrl,
                version = activeSession.requestedVersion,
                usingMountInstall = flow.usingMountInstall,
                isStockRecommended = activeSession.stockAppInstalled == true,
                downloadButtonColor = packageMetadata?.gradientColors?.firstOrNull(),
                apkFileType = packageMetadata?.apkFileType,
                onDownloaded = remember(flow) { flow::backFromApkSource },
                onDownloadHelperAction = offer.open?.let { open -> { open.invoke(); Unit } },
                onUntrusted = if (offer.hasUntrusted) onUntrusted else null,
                onFilePickerRequested = remember(flow) { flow::handleDownloadInstructionsContinue }
            )
        }

        // The file-picker prompt offers the system picker through onProceed and can show an APK
        // that the flow has already downloaded.
        HomeDialog.FilePickerPrompt -> {
            // Drawn only while a session exists, like the other APK-source steps.
            val activeSession = session ?: return
            // The dismiss callback is the same backFromApkSource used by the availability and
            // instructions steps.
            scope.FilePickerPromptDialog(
                appName = activeSession.appName,
                packageName = activeSession.packageName,
                loadingInstalledApps = flow.loadingInstalledApps,
                onDismiss = remember(flow) { flow::backFromApkSource },
                onSelectFile = onProceed,
                onLoadInstalledApps = if (activeSession.packageName == null) {
                    // Browsing installed apps is offered only when the session has no package
                    // name; for a known package the callback is null.
                    remember(flow) { flow::loadInstalledAppsForPicker }
                } else {
                    null
                },
                downloadedApk = flow.downloadedApk
            )
        }

        // This branch reads the picker's list and loading flag from flow directly, so it does not
        // need a session to be drawn.
        HomeDialog.InstalledAppPicker -> {
            scope.InstalledAppPickerDialog(
                installedApps = flow.installedAppsForPicker,
                isLoading = flow.loadingInstalledApps,
                onDismiss = remember(flow) { flow::backFromApkSource },
                onSelect = remember(flow) { flow::handleInstalledAppPickerSelection }
            )
        }

        is HomeDialog.UnsupportedVersion -> {
            // onContinue is remembered on both flow and dialog, so it always passes the dialog
            // currently shown.
            val state = current.state
            // All version details come from the dialog's own state object; the expert-mode
            // preference is read with getBlocking, as in the availability step.
            scope.UnsupportedVersionWarningDialog(
                packageName = state.packageName,
                version = state.version,
                versionCode = state.versionCode,
                recommendedVersion = state.recommendedVersion,
                compatibleVersions = state.compatibleVersions,
                experimental = state.isExperimental,
                showExpertMode = model.prefs.useExpertMode.getBlocking(),
                onDismiss = dismissPatchFlow,
                onContinue = remember(flow, current) { { proceedDespiteVersionFirst(flow, current) } }
            )
        }

        is HomeDialog.ExperimentalVersion -> {
            // patchFlowAppName prefers the session's app name and asks flow for one only when
            // there is no session.
            scope.ExperimentalVersionWarningDialog(
                appName = patchFlowAppName(session, flow, appDisplayNamesState, current.state.packageName),
                packageName = current.state.packageName,
                onDismiss = dismissPatchFlow,
                onContinue = remember(flow, current) { { proceedDespiteVersionSecond(flow, current, model) } }
            )
        }

        is HomeDialog.WrongPackage -> {
            // Only shows the expected and actual package names; its single action dismisses the
            // whole flow.
            scope.WrongPackageDialog(
                expectedPackage = current.state.expectedPackage,
                actualPackage = current.state.actualPackage,
                onDismiss = dismissPatchFlow
            )
        }

        is HomeDialog.NoCompatibleVersions -> {
            // The app name is resolved as in the experimental-version branch; dismissing ends the
            // flow.
            scope.NoCompatibleVersionsDialog(
                appName = patchFlowAppName(session, flow, appDisplayNamesState, current.packageName),
                packageName = current.packageName,
                onDismiss = dismissPatchFlow
            )
        }

        is HomeDialog.SplitApkWarning -> {
            // onPickAnother reuses the onProceed callback that the APK-source steps pass as
            // onSelectFile; proceeding continues with the split APK through flow.
            scope.SplitApkWarningDialog(
                packageName = current.packageName,
                onProceed = remember(flow) { flow::proceedWithSplitApk },
                onPickAnother = onProceed,
                onDismiss = dismissPatchFlow
            )
        }

        is HomeDialog.InvalidSignature -> {
            // The whole signature state is passed on; continuing ignores the signature through
            // flow, and picking another reuses onProceed.
            scope.InvalidSignatureDialog(
                state = current.state,
                onPickAnother = onProceed,
                onContinue = remember(flow) { flow::proceedIgnoringSignature },
                onDismiss = dismissPatchFlow
            )
        }

        // Unlike the APK-source steps, this branch draws even without a session.
        HomeDialog.OutdatedPatches -> {
            // With no session the package name is null; OutdatedPatchesDialog uses it only to
            // choose its accent colour.
            val packageName = session?.packageName
            // pendingUpdates is collected inline, a map from bundle uid to a version string.
            // Update refreshes the bundles and continues patching, and Proceed continues without
            // updating.
            scope.OutdatedPatchesDialog(
                packageName = packageName,
                outdatedPatches = model.patchBundleRepository.pendingUpdates.collectAsStateWithLifecycle().value,
                onCancel = dismissPatchFlow,
                onUpdate = remember(flow) { flow::refreshBundlesAndContinuePatching },
                onProceed = remember(flow) { flow::dismissOutdatedPatchesDialogAndProceed }
            )
        }

        is HomeDialog.LowDiskSpace -> {
            // requiredBytes is a fixed byte count shown next to freeBytes in the message; both
            // pass through formatGigabytes.
            scope.LowDiskSpaceDialog(
                packageName = session?.packageName,
                freeBytes = current.freeBytes,
                requiredBytes = 1_000_000_000L,
                onDismiss = dismissPatchFlow,
                onProceed = remember(flow) { flow::dismissLowDiskSpaceDialogAndProceed }
            )
        }

        is HomeDialog.SimpleBundleSelect -> {
            // The chosen bundle resumes the run through this dialog's state. The callback is keyed
            // on the dialog so a new candidate list rebinds it.
            val sources = rememberSourcesByUid()
            // Each candidate's info is paired with the source of the same uid, or with null when
            // no source has that uid. Targets come from compatibleVersions for the package, and
            // are empty when it has no entry. A null uid from the dialog is ignored, and
            // selectedUid is left at its default, so the first candidate is preselected.
            scope.SimpleBundleSelectDialog(
                packageName = current.packageName,
                bundles = current.candidates.map { (info, _) -> info to sources[info.uid] },
                targets = model.compatibleVersions[current.packageName].orEmpty(),
                onBundleSelected = remember(flow, current) {
                    { bundleUid, remember ->
                        bundleUid?.let { proceedWithBundleSelection(flow, current, it, remember) }
                    }
                },
                onDismiss = dismissPatchFlow
            )
        }

        // Expert mode reads its selection state from flow rather than from the session.
        HomeDialog.ExpertMode -> {
            // The same ExpertModeSelection is both the source of the app and the object passed to
            // the dialog content.
            val expertMode = flow.expertMode
            // Without a selected app this branch returns and draws nothing.
            val expertModeApp = scope.held(expertMode.app) ?: return

            // Everything in the expert-mode dialog takes its accent from the app's colour.
            ProvideAccent(rememberAppColor(expertModeApp.packageName)) {
                scope.patchFlowDialogContent(
                    app = expertModeApp,
                    flow = flow,
                    expert = expertMode,
                    viewModel = model,
                    flowSession = session,
                    displayNames = appDisplayNamesState
                )
            }
        }

        HomeDialog.PrePatchInstaller -> {
            // Without a session, packageName is null.
            val packageName = session?.packageName
            // Mounting passes true and installing passes false to resolvePrePatchInstallerChoice;
            // dismissing ends the whole flow.
            scope.PrePatchInstallerDialog(
                packageName = packageName,
                onMount = remember(flow) { { resolvePrePatchInstallerYes(flow) } },
                onInstall = remember(flow) { { resolvePrePatchInstallerNo(flow) } },
                onDismiss = dismissPatchFlow
            )
        }
    }
}

// Hosts every dialog of the home screen, each one shown while its pending value is non-null.
@Composable
fun HomeDialogs(
    model: HomeViewModel,
    onAction: () -> Unit,
    appDialogItem: MutableState<HomeAppItem?>,
    settingsNavigation: SettingsNavigation
) {
    // The patch flow is read once here and handed to every patch-flow helper below.
    val patchFlow = model.patchFlow

    // The spinner overlay depends only on processingApkSelection and is placed before the dialog
    // hosts.
    Overlay(patchFlow.processingApkSelection) {
        CircularProgressIndicator()
    }

    // top is the front entry of the dialog stack. The download helpers are switched on only while
    // it is ApkAvailability or DownloadInstructions, the two steps that read the offer.
    val top = patchFlow.dialogs.top
    // The content lambda runs with the ApkDownloadHelperOffer as its receiver, and that receiver
    // is passed on as this.
    WithApkDownloadHelpers(
        patchFlow,
        top == HomeDialog.ApkAvailability || top == HomeDialog.DownloadInstructions
    ) {
        // The whole patch-flow stack is drawn inside the helper wrapper, so every entry can reach
        // the offer.
        ApkDownloadHelpersContent(patchFlow, model, onAction, settingsNavigation, this)
    }

    // A deep-link source that is waiting for confirmation; confirming or dismissing goes through
    // model.sources.
    DialogHost(model.sources.deepLinkPendingSource) { source ->
        deepLinkDialogHost(model, this, source)
    }

    // An Mpp file that is waiting to be imported, with its manifest, file name and check result.
    DialogHost(model.sources.pendingMpp) { mpp ->
        mppImportDialogHost(model, this, mpp)
    }

    // The collected source list lets the source-apps dialog follow changes to the source it shows.
    val sources by model.patchBundleRepository.sources.collectAsStateWithLifecycle()
    // The key is the source whose uid equals sourceAppsDialogUid; when that uid is null or no
    // longer in the list, the key is null and the dialog closes.
    DialogHost(sources.firstOrNull { it.uid == model.sources.sourceAppsDialogUid }) { source ->
        sourceAppsDialogHost(model, this, source)
    }

    // Read once so that the null check and the key below use the same value.
    val bundleToRename = model.sources.bundleToRename
    // The rename dialog needs both a chosen bundle and the show flag; when either is missing, the
    // key is null and the dialog closes.
    DialogHost(if (bundleToRename != null && model.sources.showRenameBundleDialog) bundleToRename else null) { source ->
        renameBundleDialogHost(model, this, source)
    }

    // appDialogItem is owned by the caller; the patches dialog closes itself by setting it back to
    // null.
    DialogHost(appDialogItem.value) { item ->
        appPatchesDialogHost(model, appDialogItem, this, item)
    }
}

/** The patch flow's dialogs, front one last, under the download helpers' offer. */
@Composable
private fun ApkDownloadHelpersContent(
    flow: PatchFlow,
    model: HomeViewModel,
    onAction: () -> Unit,
    settingsNavigation: SettingsNavigation,
    offer: ApkDownloadHelperOffer,
) {
    // Every entry must be a HomeDialog for the cast to succeed; each entry is drawn with its own
    // host scope.
    DialogStack(flow.dialogs.entries) { dialog ->
        homeDialogPatchFlow(flow, model, onAction, offer, settingsNavigation, this, dialog as HomeDialog)
    }
}

/**
 * Draws a circle filled with primaryContainer and centres the vector at 45% of the box in
 * onPrimaryContainer. avatarLabel is passed to RemoteAvatar together with the URL.
 */
@Composable
private fun SourceIconContent(icon: ImageVector, avatarUrl: String?, avatarLabel: String?) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(0.45f),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )

        // The avatar is drawn over the fallback icon
        if (avatarUrl != null) {
            // The avatar layer has the same full-size container background and is drawn after the
            // icon, so the fallback icon is covered whenever a URL is given.
            RemoteAvatar(
                Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.primaryContainer),
                avatarUrl,
                avatarLabel
            )
        }
    }
}

/**
 * Lays out the outdated-patches panel with a warning footnote under it, spaced by SpaceMedium.
 */
@Composable
private fun ColumnScope.OutdatedPatchesDialogContent(
    currentPatches: Map<String, String>,
    requiredPatches: Map<String, String>,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium)
    ) {
        InfoPanel {
            outdatedPatchesPanel(currentPatches, requiredPatches)
        }
        Footnote(
            stringResource(R.string.home_outdated_patches_dialog_warning),
            tone = SemanticTone.Warning
        )
    }
}

/** One row per patch source of [requiredPatches]: its installed version, then the one required. */
@Composable
private fun ColumnScope.outdatedPatchesPanel(
    currentPatches: Map<String, String>,
    requiredPatches: Map<String, String>,
) {
    // Rows follow requiredPatches' iteration order, and a divider comes before every row but the
    // first. The current version is taken from currentPatches by the same name: with current 1.2
    // and required 1.3 the text is the two prefixed versions joined by " → ", and with no current
    // entry only the prefixed required version is shown.
    requiredPatches.entries.forEachIndexed { index, (name, required) ->
        if (index > 0) SettingsDivider()
        InfoRow(
            MaterialSymbols.Rounded.Extension,
            name,
            listOfNotNull(currentPatches[name]?.withVersionPrefix(), required.withVersionPrefix()).joinToString(" → ")
        )
    }
}

/**
 * Shared dialog for confirming a new source: an icon, a centred title, an optional subtitle of at
 * most two lines, a description, optional details, the NewSourceOptions editor and an optional
 * warning row. The primary button passes the options as they are at the time of the click to
 * onConfirm. Cancel and an outside dismissal both call onDismiss. confirmEnabled can disable only
 * the primary button.
 */
@Composable
fun DialogHostScope.AddSourceConfirmDialog(
    title: String,
    subtitle: String?,
    description: String,
    icon: @Composable () -> Unit,
    details: (@Composable () -> Unit)?,
    showAllOptions: Boolean,
    showPrerelease: Boolean,
    showWarning: Boolean,
    onConfirm: (NewSourceOptions) -> Unit,
    onDismiss: () -> Unit,
    confirmText: String = stringResource(R.string.add),
    confirmIcon: ImageVector = MaterialSymbols.Rounded.Extension,
    confirmEnabled: Boolean = true
) {
    // Starts from NewSourceOptions() and is not reset when the parameters change; rememberSaveable
    // keeps the edits across recreation of the activity.
    var options by rememberSaveable { mutableStateOf(NewSourceOptions()) }
    AppDialog(
        onDismissRequest = onDismiss,
        buttons = {
            AppDialogButtonRow(
                primaryText = confirmText,
                onPrimaryClick = { onConfirm(options) },
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss,
                primaryEnabled = confirmEnabled,
                primaryIcon = confirmIcon
            )
        }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Defaults.SpaceLarge),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The caller's icon comes first, above the title block.
            icon()

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    color = dialogTextColor(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall
                )
                // The subtitle row is left out entirely when subtitle is null.
                subtitle?.let {
                    Text(
                        text = it,
                        color = dialogSecondaryTextColor(),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Text(
                    text = description,
                    modifier = Modifier.padding(top = Defaults.SpaceSmall),
                    color = dialogSecondaryTextColor(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            // Details are drawn between the text block and the options editor, and only when the
            // caller supplies them.
            details?.invoke()

            // The group reports edits back into the local options.
            NewSourceOptionsGroup(
                options,
                { options = it },
                showAllOptions,
                showPrerelease
            )

            // The warning row uses the Warning tone's accent for both its icon and its text.
            if (showWarning) {
                val warningColor = SemanticTone.Warning.accent

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Defaults.SpaceSmall),
                    horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = MaterialSymbols.Rounded.Warning,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = warningColor
                    )
                    Text(
                        text = stringResource(R.string.deep_link_add_source_warning),
                        color = warningColor,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

/**
 * Unchecked cast: the state must hold the mute map, keyed by package name and holding muted source
 * uids. Only the Map type is checked at runtime, so a wrong key or element type fails only when
 * the contents are used.
 */
@Suppress("UNCHECKED_CAST")
private fun mutedSourcesMap(state: State<*>): Map<String, Set<Int>>
    = state.value as Map<String, Set<Int>>

/**
 * Unchecked cast of a collected sources state to a list of PatchBundleSource; only the List type
 * is checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
private fun sourcesFromState(state: State<*>): List<app.landadex.manager.domain.bundles.PatchBundleSource>
    = state.value as List<app.landadex.manager.domain.bundles.PatchBundleSource>

/**
 * Same cast as sourcesFromState, for a state that must hold the source list.
 */
@Suppress("UNCHECKED_CAST")
private fun sourceListFromState(state: State<*>): List<app.landadex.manager.domain.bundles.PatchBundleSource>
    = state.value as List<app.landadex.manager.domain.bundles.PatchBundleSource>

/**
 * Casts the state's value to an untyped map; a value that is not a Map throws, and so does null,
 * because the target type is non-null.
 */
private fun patchFlowMapOf(state: State<*>): Map<*, *>
    = state.value as Map<*, *>

/**
 * Same untyped map cast as patchFlowMapOf, with the same failure on a non-map or null value.
 */
private fun patchFlowMapOfTwo(state: State<*>): Map<*, *>
    = state.value as Map<*, *>

/**
 * Unchecked cast. The state passed in must hold the app metadata collected from the repository,
 * keyed by package name.
 */
@Suppress("UNCHECKED_CAST")
private fun appMetadataMap(state: State<*>): Map<String, BundleAppMetadata>
    = state.value as Map<String, BundleAppMetadata>

/**
 * Connects one stack entry to PatchFlowDialog. onStart becomes onProceed, and the
 * untrusted-helpers action opens the APK download helpers settings subpage through navigation.
 */
@Composable
private fun homeDialogPatchFlow(
	flow: PatchFlow,
	model: HomeViewModel,
	onStart: () -> Unit,
	offer: ApkDownloadHelperOffer,
	navigation: SettingsNavigation,
	scope: DialogHostScope,
	dialog: HomeDialog,
) {
	PatchFlowDialog(scope, dialog, flow, model, onStart, offer) {
		navigation.openSubpage(SettingsSubpage.APK_DOWNLOAD_HELPERS)
	}
}

@Composable
private fun deepLinkDialogHost(
	model: HomeViewModel,
	scope: DialogHostScope,
	source: MainViewModel.DeepLinkSource,
) {
	// Resolve the app's display name and gradient from bundle metadata, and check
	// whether the source URL is already added and muted for that app.
	val koinScope = currentKoinScope()
	// The mute repository is fetched from the current Koin scope and remembered per scope
	// instance.
	val sourceMuteRepo = remember(koinScope) { koinScope.get<SourceMuteRepository>() }
	// Metadata for every app, keyed by package name and read through appMetadataMap.
	val allAppMetadata = model.patchBundleRepository.allAppMetadata.collectAsStateWithLifecycle()
	// Starts as an empty map, so until the repository emits, no source counts as muted.
	val mutedSources = sourceMuteRepo.mutedSources.collectAsStateWithLifecycle(
		initialValue = emptyMap()
	)
	// The collected list is a remember key below, so a change to the sources reruns the
	// existing-source lookup, which itself goes through the repository.
	val sources = sourcesFromState(model.patchBundleRepository.sources.collectAsStateWithLifecycle())
	// Holds the uid of an already added source with this URL, or null when there is none.
	val existingSourceUid = remember(source, sources) {
		model.patchBundleRepository.existingSourceUid(source.url)
	}

	// Only app-scoped links resolve a name and colours; for Whole and Universal links both stay
	// null.
	val appScope = source.scope as? SourceScope.App
	// Name order: metadata display name, then the link's app name, then the package name; with no
	// metadata and no appName, the package name itself is shown.
	val resolvedAppName = appScope?.let { appMetadataMap(allAppMetadata)[it.packageName]?.displayName ?: it.appName ?: it.packageName }
	val resolvedGradient = appScope?.let { appMetadataMap(allAppMetadata)[it.packageName]?.gradientColors }

	// Muted sources are keyed by package name and hold the muted source uids.
	val mutedForDialog = appScope != null && existingSourceUid != null &&
		existingSourceUid in (mutedSourcesMap(mutedSources)[appScope.packageName] ?: emptySet())

	// A bound method reference that receives the NewSourceOptions chosen in the dialog.
	val onAdd = model.sources::confirmDeepLinkSource
	// Remembered per model so that the dismiss callback keeps its identity across recompositions.
	val onDismiss = remember(model) { { model.sources.dismissDeepLinkSource() } }

	// The packageName parameter receives the resolved display name, which the dialog shows as the
	// app row's title; colours feed the app icon placeholder.
	DeepLinkAddSourceDialog(
		scope = scope,
		remoteLink = source.url,
		title = source.name,
		sourceScope = source.scope,
		packageName = resolvedAppName,
		colors = resolvedGradient,
		alreadyAdded = existingSourceUid != null,
		leftOut = mutedForDialog,
		onConfirm = onAdd,
		onDismiss = onDismiss
	)
}

@Composable
private fun mppImportDialogHost(
	model: HomeViewModel,
	scope: DialogHostScope,
	mpp: HomeSources.PendingMpp,
) {
	// Confirming imports the pending file with the chosen options through model.sources.
	val onImport = model.sources::confirmMppImport
	val onDismiss = remember(model) { { model.sources.dismissMppImport() } }
	// Manifest, file name and check result are passed through unchanged; MppImportDialog derives
	// its title, message and buttons from them.
	scope.MppImportDialog(
		manifest = mpp.manifest,
		fileName = mpp.fileName,
		check = mpp.check,
		onConfirm = onImport,
		onDismiss = onDismiss
	)
}

/**
 * Shows the apps of one source; dismissing clears the selection held in model.sources.
 */
@Composable
private fun sourceAppsDialogHost(
	model: HomeViewModel,
	scope: DialogHostScope,
	source: PatchBundleSource,
) {
	val onDismiss = model.sources::dismissSourceApps
	SourceAppsDialog(
		scope = scope,
		onDismiss = onDismiss,
		source = source
	)
}

/**
 * A 32 dp bundle icon used as the leading icon of each outdated-bundle row.
 */
@Composable
private fun outdatedBundleIcon(source: PatchBundleSource) {
	BundleIcon(
		source = source,
		modifier = Modifier.size(32.dp)
	)
}

/**
 * The dialog starts from the source's current displayTitle, and submitting hands the new name to
 * model.sources.renameBundle.
 */
@Composable
private fun renameBundleDialogHost(
	model: HomeViewModel,
	scope: DialogHostScope,
	source: PatchBundleSource,
) {
	val dismiss = model.sources::dismissRenameBundle
	val submit = model.sources::renameBundle
	RenameBundleDialog(
		scope = scope,
		currentName = source.displayTitle,
		onDismiss = dismiss,
		onSubmit = submit
	)
}

@Composable
private fun appPatchesDialogHost(
	model: HomeViewModel,
	state: MutableState<HomeAppItem?>,
	scope: DialogHostScope,
	item: HomeAppItem,
) {
	// Apps that aren't installed and have no cached bundle metadata load their
	// patches asynchronously; the dialog shows as loading until they arrive.
	val needsAsyncFallback = remember(item.packageName) {
		// Decided once per package: the metadata map's value is read at this moment and not
		// collected, so metadata that arrives later does not switch the path while the dialog
		// stays open.
		item.installedApp == null &&
				!model.bundleAppMetadataFlow.value.containsKey(item.packageName)
	}
	// Either way patchesByBundle maps a bundle uid to that bundle's patches for the package.
	val patchesByBundle = if (needsAsyncFallback) {
		val packageName = item.packageName
		// produceState starts at null and restarts the load whenever packageName changes; until
		// the load finishes, the null value becomes an empty map below.
		produceState<Map<Int, List<PatchInfo>>?>(
			initialValue = null,
			key1 = packageName
		) {
			value = model.loadPatchesForPackage(item.packageName)
		}.value
	} else {
		// Synchronous lookup, cached per package name.
		remember(item.packageName) { model.getPatchesForPackage(item.packageName) }
	}

	// Names keyed by bundle uid; a uid without a display name falls back to its number as text, so
	// uid 3 with no name shows "3".
	val bundleNames = remember(patchesByBundle) {
		(patchesByBundle ?: emptyMap()).keys.associateWith { uid ->
			model.getBundleDisplayName(uid)
				?: uid.toString()
		}
	}

	// Remembered per item; a null result leaves onOpenApp null below.
	val launchPackage: String? = remember(item) { model.launchablePackage(item) }

	// Dismissing clears the caller's state, which takes away the DialogHost key and closes this
	// dialog.
	val dismiss = remember(state) { { clearAppPatchesState(state) } }

	// onOpenApp is built only when a launchable package exists, and it is remembered per model and
	// package.
	scope.AppPatchesDialog(
		item = item,
		patchesByBundle = patchesByBundle ?: emptyMap(),
		bundleNames = bundleNames,
		onDismiss = dismiss,
		onOpenApp = launchPackage?.let { pkg ->
			remember(model, pkg) { { openAppFromHome(model, pkg) } }
		},
	)
}

/** Closes the patches dialog of an app by clearing the selected app. */
private fun clearAppPatchesState(state: MutableState<HomeAppItem?>) {
    // Setting null removes the key of the DialogHost in HomeDialogs, which closes the patches
    // dialog.
    state.value = null
}

fun clearHomeDialog(dialog: MutableState<HomeDialog?>) {
    // Setting the holder to null closes the dialog hosted on it, in the same way as
    // clearAppPatchesState.
    dialog.value = null
}

fun openAppFromHome(model: HomeViewModel, packageName: String) {
    // Hands the package name to the view model, which opens the app.
    model.openApp(packageName)
}

/**
 * Valid only for AppInfo dialogs, since any other subtype fails the cast; the package name is the
 * view model's only parameter.
 */
fun patchFlowDialogParameters(dialog: HomeDialog): ParametersHolder =
    parametersOf((dialog as HomeDialog.AppInfo).packageName)

/**
 * The session's app name wins; without a session, flow resolves the name from the display-name map
 * as it is at the time of the call.
 */
private fun patchFlowAppName(
    session: PatchFlowSession?,
    flow: PatchFlow,
    displayNamesState: State<Map<String, String>>,
    packageName: String
): String = session?.appName ?: flow.appNameFor(packageName, displayNamesState.value)

/**
 * Lists one row per outdated bundle uid, each with the bundle's icon and title. The subtitle is
 * the source's version and the map's value joined by " → ", for example the two prefixed versions
 * side by side, and it shows only the map's value when the source has no version.
 */
@Composable
fun outdatedPatchesDialogContent(
    outdated: Map<Int, String>,
    sources: Map<Int, PatchBundleSource>,
    scope: ColumnScope
) {
    // Rows follow the map's iteration order.
    outdated.forEach { (uid, installed) ->
        val source = sources[uid] ?: return@forEach
        IconTextRow(
            modifier = Modifier.padding(horizontal = Defaults.SpaceMedium, vertical = Defaults.SpaceSmall),
            icon = { outdatedBundleIcon(source) },
            title = source.displayTitle,
            subtitle = listOfNotNull(
                source.version?.withVersionPrefix(),
                installed.withVersionPrefix()
            ).joinToString(" → ")
        )
    }
}

fun showApkDownloadInstructions(offer: ApkDownloadHelperOffer, flow: PatchFlow) {
    // The offer receives a handler that opens the flow's download instructions.
    offer.showInstructions(patchFlowInstructionsHandler(flow))
}

/** Opens the flow's download instructions. */
private fun patchFlowInstructionsHandler(flow: PatchFlow): () -> Unit = flow::showDownloadInstructions

fun proceedDespiteVersionFirst(flow: PatchFlow, dialog: HomeDialog) {
    // Continues past the unsupported-version warning with the dialog that is on screen.
    flow.proceedDespiteVersion(dialog)
}

/** The user confirmed the experimental version: it isn't asked about again for this package. */
fun proceedDespiteVersionSecond(flow: PatchFlow, dialog: HomeDialog, model: HomeViewModel) {
    // The set of packages whose experimental version has already been confirmed.
    val confirmed = model.prefs.experimentalVersionsConfirmed
    // Only valid for an ExperimentalVersion dialog; any other subtype fails the cast.
    val packageName = (dialog as HomeDialog.ExperimentalVersion).state.packageName
    // The preference write is launched in viewModelScope and not awaited; it reads the current
    // value and stores it with this package added.
    model.viewModelScope.launch { confirmed.update(confirmed.get() + packageName) }
    // Proceeding happens right away, without waiting for the launched write.
    flow.proceedDespiteVersion(dialog)
}

fun proceedWithBundleSelection(
    flow: PatchFlow,
    dialog: HomeDialog,
    bundleUid: Int,
    userPatchedApp: Boolean
) {
    // Only valid for a SimpleBundleSelect dialog. userPatchedApp receives the dialog's
    // remember-choice checkbox value, as passed from the callback in PatchFlowDialog.
    flow.proceedWithSelectedBundle(dialog as HomeDialog.SimpleBundleSelect, bundleUid, userPatchedApp)
}

/**
 * Builds the expert-mode dialog from an ExpertModeSelection: its patch data and option values
 * become ExpertPatchSelection, and its editing methods become ExpertPatchActions. Confirming and
 * dismissing go to flow, and a nested DialogHost covers option paths that could not be read. A
 * bundle has a custom selection when the names of its enabled patches differ from its defaults:
 * with A on and B off against defaults {A} it does not, and with B also on it does. Missing
 * defaults count as an empty set.
 */
@Composable
fun DialogHostScope.patchFlowDialogContent(
    app: SelectedApp,
    flow: PatchFlow,
    expert: ExpertModeSelection,
    viewModel: HomeViewModel,
    flowSession: PatchFlowSession?,
    displayNames: State<Map<String, String>>
) {
    // The package name is taken from the selected app, not from the session.
    val packageName = app.packageName
    // The session's app name comes first, so the expert dialog and the warning dialogs show the
    // same name.
    val appName = patchFlowAppName(flowSession, flow, displayNames, app.packageName)
    // The unstable notice looks up the bundle uid in the repository's current source list; an
    // unknown uid or a source without prerelease gives false.
    ExpertModeDialog(
        packageName = packageName,
        appName = appName,
        appIcon = flow.expertModeAppIcon,
        selection = ExpertPatchSelection(
            bundles = expert.allPatchesInfo,
            options = expert.options,
            selectedCount = expert.totalSelectedCount,
            newPatches = expert.newPatches,
            lockStateFor = expert::lockState,
            hasCustomSelection = { uid, patches ->
                patches.mapNotNullTo(mutableSetOf()) { (patch, enabled) -> patch.name.takeIf { enabled } } !=
                    expert.defaultsOf(uid).orEmpty()
            }
        ),
        hasMultipleSources = expert.hasMultipleBundles,
        actions = ExpertPatchActions(
            onPatchToggle = expert::togglePatch,
            onSelectAll = expert::selectAll,
            onDeselectAll = expert::deselectAll,
            onOptionChange = expert::updateOption,
            onResetOptions = expert::resetOptions
        ),
        forceUnstableNotice = { bundleUid ->
            viewModel.patchBundleRepository.sources.value.firstOrNull { it.uid == bundleUid }?.usesPrerelease == true
        },
        hiddenSourcesCount = expert.hiddenSources,
        onHiddenSourcesClick = expert::revealHiddenSources,
        panel = expert.expertSelectionPanel(),
        onDismiss = flow::dismissExpertMode,
        onConfirm = flow::proceedExpertMode
    )
    // Shown only while some option paths could not be read
    DialogHost(
        key = expert.unreadablePaths.takeIf { it.isNotEmpty() },
        content = { patchFlowUnusableDialogs(flow, expert, this, expert.unreadablePaths) }
    )
}

@Composable
private fun patchFlowUnusableDialogs(
    flow: PatchFlow,
    expert: ExpertModeSelection,
    scope: DialogHostScope,
    paths: List<String>
) {
    // Confirming proceeds without the unreadable paths. Retrying and dismissing both only clear
    // the list, which takes away the host key and closes this dialog.
    UnusableOptionPathsDialog(
        scope = scope,
        paths = paths,
        onConfirm = flow::proceedExpertModeWithoutUnreadablePaths,
        onRetry = expert::dismissUnreadablePaths,
        onDismiss = expert::dismissUnreadablePaths
    )
}

fun resolvePrePatchInstallerYes(flow: PatchFlow) {
    // Passes true, the choice bound to the mount button.
    flow.resolvePrePatchInstallerChoice(true)
}

fun resolvePrePatchInstallerNo(flow: PatchFlow) {
    // Passes false, the choice bound to the install button.
    flow.resolvePrePatchInstallerChoice(false)
}

/**
 * Warns that free space is low, with the free and required amounts in its message. Proceed is
 * styled as destructive, and Cancel and an outside dismissal both call onDismiss. The header shows
 * a centred warning icon.
 */
@Composable
fun DialogHostScope.LowDiskSpaceDialog(
    packageName: String?,
    freeBytes: Long,
    requiredBytes: Long,
    onDismiss: () -> Unit,
    onProceed: () -> Unit
) {
    // The accent comes from the package; a null package name is passed straight to
    // rememberAppColor.
    val color = rememberAppColor(packageName)
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.home_low_disk_space_dialog_title),
        description = stringResource(
            R.string.home_low_disk_space_dialog_message,
            formatGigabytes(freeBytes),
            formatGigabytes(requiredBytes)
        ),
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.home_dialog_unsupported_version_dialog_proceed),
                onPrimaryClick = onProceed,
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss,
                isPrimaryDestructive = true
            )
        },
        color = color,
        header = {
            Icon(
                imageVector = Icons.Outlined.Warning,
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    )
}

/**
 * Simple bundle selector for source/download flows.
 *
 * @param bundles  Pre-filtered list of bundles matching the target app.
 * @param selectedUid  Bundle UID to select initially, if it is present in [bundles].
 */
@Composable
fun DialogHostScope.SimpleBundleSelectDialog(
    packageName: String?,
    bundles: List<Pair<PatchBundleInfo.Scoped, PatchBundleSource?>>,
    targets: List<BundledAppTarget>,
    onBundleSelected: (bundleUid: Int?, rememberChoice: Boolean) -> Unit,
    onDismiss: () -> Unit,
    selectedUid: Int? = null
) {
    // Keyed on packageName so that the state resets when the dialog is shown for another app.
    var pickerSelected by remember(packageName) {
        // If selectedUid is present in the filtered list, use it.
        // Otherwise fall back to the first bundle.
        val validSelected = selectedUid?.takeIf { uid -> bundles.any { it.first.uid == uid } }
        // Used when selectedUid is null or not among the bundles; with an empty list it is null,
        // which disables Run.
        val fallback = bundles.firstOrNull()?.first?.uid
        // With bundles of uids 4 and 7 and a selectedUid of 7, the start is 7; with a selectedUid
        // of 9, it is 4.
        mutableStateOf(validSelected ?: fallback)
    }
    // Whether the choice is kept for this app, as the remember row below sets it.
    val rememberChoice = remember(packageName) { mutableStateOf(false) }
    // Starts collapsed with only the selected bundle's header. Tapping that header expands the
    // full list; nothing in this dialog collapses it again, and only a new packageName resets it.
    var expanded by remember(packageName) { mutableStateOf(false) }
    // Sources by uid, used to name each bundle and badge its type.
    val sources = rememberSourcesByUid()
    // Targets grouped by bundle uid, recomputed only when the targets list changes.
    val appTargetsByBundleUid = remember(targets) {
        targets.groupBy { it.bundleUid }
    }
    // The dialog accent comes from the package, or from a null package when none is known.
    val accent = rememberAppColor(packageName)

    // Dismissing or cancelling only calls onDismiss. The selection is reported only through Run.
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.home_simple_bundle_select_title),
        color = accent,
        buttons = {
            AppDialogActions(
                actions = listOf(
                    DialogAction(
                        text = stringResource(android.R.string.cancel),
                        onClick = onDismiss
                    ),
                    DialogAction(
                        text = stringResource(R.string.run),
                        onClick = { onBundleSelected(pickerSelected, rememberChoice.value) },
                        enabled = pickerSelected != null,
                        icon = MaterialSymbols.Rounded.Download
                    )
                )
            )
        }
    ) {
        // Switches between the collapsed header and the full list. Both directions use the same
        // fade with vertical expand and shrink at the top edge, and SizeTransform(clip = false)
        // keeps content unclipped while the size animates.
        AnimatedContent(
            targetState = expanded,
            label = "dialog_mode",
            transitionSpec = {
                if (targetState) {
                    (fadeIn() + expandVertically(expandFrom = Alignment.Top)) togetherWith
                            (fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top)) using
                            androidx.compose.animation.SizeTransform(clip = false)
                } else {
                    (fadeIn() + expandVertically(expandFrom = Alignment.Top)) togetherWith
                            (fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top)) using
                            androidx.compose.animation.SizeTransform(clip = false)
                }
            }
        ) { isExpanded ->
            Box {
                // The column holds the current view and the remember checkbox, so the checkbox is
                // shown in both views.
                Column(Modifier.fillMaxWidth()) {
                    // isExpanded is the animated target state, not the expanded variable, so each
                    // view keeps drawing its own state during the transition.
                    if (isExpanded) {
                        // ── FULL LIST ──
                        val listState = rememberLazyListState()

                        // Find the index of the selected item to scroll to.
                        var contentIndex = 0
                        // Each bundle is one lazy item, so the running offset advances by one per
                        // bundle. With bundles A, B and C selected, C's offset is 2. Only the first
                        // matching bundle counts, and the result is null when pickerSelected is
                        // not among the bundles.
                        val selectedContentIndex = bundles.mapNotNull { (info, _) ->
                            val isSelected = info.uid == pickerSelected
                            val itemIndex = if (isSelected) contentIndex else null
                            contentIndex += 1
                            itemIndex
                        }.firstOrNull()

                        // Scroll to selected item when list opens
                        LaunchedEffect(selectedContentIndex) {
                            // Reruns whenever the index changes, so picking another bundle scrolls
                            // the list to it with animation; a null index does not scroll.
                            selectedContentIndex?.let { index ->
                                listState.animateScrollToItem(index)
                            }
                        }

                        // A fixed-height box gives the LazyColumn a bounded height inside the
                        // dialog's column.
                        Box(modifier = Modifier
                            .height(450.dp)
                            .fillMaxWidth()
                        ) {
                            // The end padding keeps the cards clear of the list's right edge.
                            LazyColumn(
                                state = listState,
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                contentPadding = PaddingValues(end = 12.dp)
                            ) {
                                // No key is given, so lazy items are tracked by their position in
                                // bundles.
                                items(bundles) { (info, source) ->
                                    val isSelected = info.uid == pickerSelected
                                    // A bundle with no grouped targets gets an empty list.
                                    val appTargets = appTargetsByBundleUid[info.uid].orEmpty()
                                    // The name and badge are remembered per source, name, default
                                    // flag and sources map.
                                    val bundleIdentity = rememberPatchBundleIdentity(
                                        config = source,
                                        bundleName = info.name,
                                        isDefault = source?.isDefault ?: false,
                                        sources = sources
                                    )

                                    // Tapping a header selects that bundle; the selected card gets
                                    // the primary border and an open chevron.
                                    BundleSelectorHeader(
                                        bundleName = bundleIdentity.displayName,
                                        sourceBadge = bundleIdentity.sourceBadge,
                                        selected = isSelected,
                                        expanded = isSelected,
                                        onClick = {
                                            pickerSelected = info.uid
                                        }
                                    )

                                    // Targets unfold only under the selected bundle: the enter
                                    // transition takes 300 ms, the shrink 260 ms and the fade-out
                                    // 220 ms.
                                    TargetsReveal(
                                        visible = isSelected,
                                        enter = expandVertically(
                                            expandFrom = Alignment.Top,
                                            animationSpec = tween(durationMillis = 300)
                                        ) + fadeIn(animationSpec = tween(durationMillis = 300)),
                                        exit = shrinkVertically(
                                            shrinkTowards = Alignment.Top,
                                            animationSpec = tween(durationMillis = 260)
                                        ) + fadeOut(animationSpec = tween(durationMillis = 220))
                                    ) {
                                        // expandInDialog adds horizontal padding to the targets
                                        // list.
                                        BundleTargetsList(
                                            targets = appTargets,
                                            expandInDialog = true
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // ── COLLAPSED HEADER ──
                        val selectedBundle = bundles.find { it.first.uid == pickerSelected }
                        // When pickerSelected matches no bundle, as with an empty list, the
                        // collapsed view shows only the checkbox.
                        if (selectedBundle != null) {
                            // The pair gives the bundle info and its possibly null source.
                            val (info, source) = selectedBundle
                            // Same identity lookup as the list rows, so both views name the bundle
                            // the same way.
                            val bundleIdentity = rememberPatchBundleIdentity(
                                config = source,
                                bundleName = info.name,
                                isDefault = source?.isDefault ?: false,
                                sources = sources
                            )

                            Column {
                                // Tapping the collapsed header only expands the list; the
                                // selection stays as it is.
                                BundleSelectorHeader(
                                    bundleName = bundleIdentity.displayName,
                                    sourceBadge = bundleIdentity.sourceBadge,
                                    selected = true,
                                    expanded = false,
                                    onClick = {
                                        expanded = true
                                    }
                                )
                            }
                        }
                    }
                    // The checkbox stays the same across both views, and Run sends its value
                    // together with the selected uid.
                    SelectionCheckRow(
                        label = stringResource(R.string.home_simple_bundle_select_remember),
                        checked = rememberChoice.value,
                        onCheckedChange = { rememberChoice.value = it },
                        modifier = Modifier.padding(top = Defaults.spaceSmall)
                    )
                }
            }
        }
    }
}

/** Shows a bundle's targets with [enter], hides them with [exit]. */
@Composable
private fun TargetsReveal(
    visible: Boolean,
    enter: androidx.compose.animation.EnterTransition,
    exit: androidx.compose.animation.ExitTransition,
    content: @Composable () -> Unit,
) = AnimatedVisibility(visible = visible, enter = enter, exit = exit) { content() }

/** How a bundle is named in the selector: its source's title (or [displayName]) and type badge. */
class PatchBundleIdentity(val displayName: String, val sourceBadge: BundleSourceType?)

/** The name and type of the bundle [bundleName] of the source [config] (from [sources] when known). */
@Composable
private fun rememberPatchBundleIdentity(
    config: PatchBundleSource?,
    bundleName: String,
    isDefault: Boolean,
    sources: Map<Int, PatchBundleSource>,
): PatchBundleIdentity = remember(config, bundleName, isDefault, sources) {
    /**
     * Prefers the entry in sources with the same uid and falls back to config itself; a null
     * config gives a null source.
     */
    val source = config?.let { sources[it.uid] ?: it }
    /**
     * isDefault forces the PreInstalled badge whatever the source type is; without a source, the
     * name falls back to bundleName and no badge is shown.
     */
    PatchBundleIdentity(
        displayName = source?.displayTitle ?: bundleName,
        sourceBadge = if (isDefault) BundleSourceType.PreInstalled else source?.sourceType,
    )
}

/** A bundle's row in the selector: its name and type, with a chevron telling whether it is open. */
@Composable
private fun BundleSelectorHeader(
    bundleName: String,
    sourceBadge: BundleSourceType?,
    expanded: Boolean,
    onClick: () -> Unit,
    selected: Boolean = false,
) {
    // Selected cards get a primary-coloured border; other cards pass null as the border colour.
    SettingsItemCard(
        onClick = onClick,
        borderColor = if (selected) MaterialTheme.colorScheme.primary else null
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(Defaults.spaceMedium),
            horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The name takes the remaining width, which pushes the badge and chevron to the row's
            // end.
            Text(bundleName, Modifier.weight(1f), color = dialogTextColor(), style = MaterialTheme.typography.bodyLarge)
            sourceBadge?.let { BundleTypeBadge(it) }
            ExpandChevron(expanded)
        }
    }
}

/** The app versions a bundle targets, newest first. */
@Composable
private fun BundleTargetsList(
    targets: List<BundledAppTarget>,
    expandInDialog: Boolean,
) {
    // Horizontal padding is added only when the list is shown inside the dialog.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = if (expandInDialog) Defaults.SpaceMedium else 0.dp),
        verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall)
    ) {
        // Order comes from comparing the targets themselves; a target without a version shows the
        // any-version label.
        targets.sortedByDescending { it.target }.forEach { target ->
            Text(
                target.target.version?.withVersionPrefix() ?: stringResource(R.string.home_apk_availability_any_version),
                color = dialogSecondaryTextColor(),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Offers three stacked actions: update and patch, proceed, and cancel. An outside dismissal acts
 * as Cancel. The body lists each outdated bundle through outdatedPatchesDialogContent.
 */
@Composable
fun DialogHostScope.OutdatedPatchesDialog(
    packageName: String?,
    outdatedPatches: Map<Int, String>,
    onCancel: () -> Unit,
    onUpdate: () -> Unit,
    onProceed: () -> Unit
) {
    // Sources by uid; bundles with no entry in this map are left out of the body.
    val sources = rememberSourcesByUid()
    // A null package name, as when there is no session, is passed as is to rememberAppColor.
    val accent = rememberAppColor(packageName)

    AppDialog(
        onDismissRequest = onCancel,
        title = stringResource(R.string.home_outdated_patches_dialog_title),
        description = stringResource(R.string.home_outdated_patches_dialog_message),
        color = accent,
        buttons = {
            AppDialogActions(
                actions = listOf(
                    DialogAction(
                        text = stringResource(R.string.home_outdated_patches_dialog_update_and_patch),
                        onClick = onUpdate,
                        icon = MaterialSymbols.Rounded.Download
                    ),
                    DialogAction(
                        text = stringResource(R.string.home_dialog_unsupported_version_dialog_proceed),
                        onClick = onProceed
                    ),
                    DialogAction(
                        text = stringResource(android.R.string.cancel),
                        onClick = onCancel
                    )
                ),
                layout = DialogButtonLayout.Vertical
            )
        }
    ) {
        // The dialog's column scope is passed in explicitly as the scope argument.
        outdatedPatchesDialogContent(outdatedPatches, sources, this)
    }
}

/**
 * Source icon with a badge mark.
 */
@Composable
internal fun SourceIcon(
    sourceIcon: ImageVector,
    badgeIcon: ImageVector,
    badgeTint: Color,
    avatarUrl: String? = null,
    placeholderUrl: String? = null
) {
    // The mark sits on the icon's end; the icon fills the circle under it.
    MarkedIcon(
        endMark = badgeIcon,
        color = badgeTint,
        iconSize = SourceIconSize,
    ) {
        // placeholderUrl becomes SourceIconContent's avatarLabel and is passed on to RemoteAvatar
        // with the avatar URL.
        SourceIconContent(sourceIcon, avatarUrl, placeholderUrl)
    }
}

/**
 * Add-source dialog for a deep link.
 */
@Composable
fun DeepLinkAddSourceDialog(
    scope: DialogHostScope,
    remoteLink: String,
    title: String?,
    sourceScope: SourceScope,
    packageName: String?,
    colors: List<Color>?,
    alreadyAdded: Boolean,
    leftOut: Boolean,
    onConfirm: (NewSourceOptions) -> Unit,
    onDismiss: () -> Unit
) {
    // True only for an app-scoped link that is already added; it changes the confirm button's
    // label.
    val appAdded = sourceScope is SourceScope.App && alreadyAdded
    // The link title is split on '/' below, both for the fallback title and for the subtitle.
    val sourceTitle = remoteLinkTitle(remoteLink)
    // Normalized bundle URL; null when the link can't be normalized.
    val normalized = remember(remoteLink) {
        // runCatching turns any exception from normalization into null, and a null value turns off
        // both the bundle avatar and the prerelease option.
        runCatching { SourceUrl.normalizeBundleUrl(remoteLink) }.getOrNull()
    }
    // A bundle avatar exists only for a link that could be normalized.
    val bundleAvatar = normalized?.let { PatchBundleSource.bundleAvatarUrl(it) }
    // Without a given title, the part after the first '/' of the link title is used: a link title
    // of "owner/repo" gives "repo".
    val displayTitle = title ?: sourceTitle.substringAfter('/')
    // The first segment of the bare link, a '/', then the part of the link title before its first
    // '/': a bare link "a/b/c" and a title "b/c" give "a/b".
    val subtitle = bareLink(remoteLink).substringBefore('/') + "/" + sourceTitle.substringBefore('/')
    // An already added app-scoped link gets the back label, and every other case gets the add
    // label.
    val buttonText = stringResource(if (appAdded) R.string.deep_link_add_source_app_back else R.string.deep_link_add_source_message)
    // The avatar is the bundle avatar when there is one, otherwise the owner avatar; the owner
    // avatar is passed as the placeholder only when the bundle avatar is used. An added source
    // gets a check badge in the success tint.
    val icon: @Composable () -> Unit = {
        val remoteIcon = remoteLinkIcon(remoteLink)
        SourceIcon(
            remoteIcon,
            badgeIcon = if (alreadyAdded) MaterialSymbols.Rounded.Check else remoteLinkIcon(remoteLink),
            badgeTint = if (alreadyAdded) SemanticTone.Success.accent else MaterialTheme.colorScheme.inverseSurface,
            avatarUrl = bundleAvatar ?: PatchBundleSource.ownerAvatarUrl(remoteLink),
            placeholderUrl = PatchBundleSource.ownerAvatarUrl(remoteLink).takeIf { bundleAvatar != null }
        )
    }
    // Extra rows depend on the link's scope: none for Whole, an app row for App, a
    // universal-patches row for Universal.
    val extra: (@Composable () -> Unit)? = when (sourceScope) {
        SourceScope.Whole -> null
        is SourceScope.App -> {
            {
                // The app icon uses the given gradient, or the default gradient when colors is
                // null, as its placeholder; the title prefers the resolved name.
                DeepLinkScopeRow(
                    icon = {
                        AppIcon(
                            packageName = sourceScope.packageName,
                            modifier = Modifier.size(SourceRowIconSize),
                            placeholderColors = colors ?: AppCardColorDefaults.defaultGradientColors
                        )
                    },
                    title = packageName ?: sourceScope.packageName,
                    subtitle = stringResource(
                        when {
                            // Not added gives the only-this-app text; added and muted for this app
                            // gives the left-out text; added and not muted gives the brought text.
                            !alreadyAdded -> R.string.deep_link_add_source_only_app
                            leftOut -> R.string.sources_apps_left_out
                            else -> R.string.sources_apps_brought
                        }
                    )
                )
            }
        }
        // A Universal link shows a universal-patches row whose subtitle depends only on whether
        // the source is already added.
        SourceScope.Universal -> {
            {
                // The row uses the generic apps icon in the outline colour at SourceRowIconSize.
                DeepLinkScopeRow(
                    icon = {
                        Icon(
                            imageVector = MaterialSymbols.Rounded.Apps,
                            contentDescription = null,
                            modifier = Modifier.size(SourceRowIconSize),
                            tint = MaterialTheme.colorScheme.outline
                        )
                    },
                    title = stringResource(R.string.expert_mode_universal_patches),
                    subtitle = stringResource(if (alreadyAdded) R.string.sources_apps_brought else R.string.deep_link_add_source_only_universal)
                )
            }
        }
    }
    // Prerelease is only offered for new sources.
    scope.AddSourceConfirmDialog(
        title = displayTitle,
        subtitle = subtitle,
        description = stringResource(R.string.deep_link_add_source_title),
        icon = icon,
        details = extra,
        showAllOptions = sourceScope == SourceScope.Whole,
        // Gate on the normalized URL, not the raw link.
        showPrerelease = !alreadyAdded && normalized != null &&
                JsonPatchBundle.supportsPrerelease(normalized),
        showWarning = !alreadyAdded,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        confirmText = buttonText
    )
}

/** Settings-style row for the deep-link dialog's scope summary. */
@Composable
private fun DeepLinkScopeRow(
    icon: @Composable () -> Unit,
    title: String,
    subtitle: String
) {
    // The row sits in its own settings group and is a card with a null onClick.
    SettingsGroup {
        SettingsItemCard(onClick = null) {
            IconTextRow(
                modifier = Modifier.padding(Defaults.spaceLarge),
                icon = icon,
                title = title,
                subtitle = subtitle
            )
        }
    }
}

/**
 * Confirms importing an Mpp file into the sources. The check result picks the message, the icon
 * badge and the primary action: Update for an update, disabled for a duplicate, add otherwise.
 * Manifest details are shown as info rows. The prerelease option and the warning are never offered
 * here.
 */
@Composable
fun DialogHostScope.MppImportDialog(
    manifest: MppManifest?,
    fileName: String?,
    check: PatchBundleRepository.LocalFileCheck?,
    onConfirm: (NewSourceOptions) -> Unit,
    onDismiss: () -> Unit,
) {
    // Labels are resolved once here and captured by the row lambdas built below.
    val updateLabel = stringResource(R.string.version)
    val authorLabel = stringResource(R.string.author)
    val sourceLabel = stringResource(R.string.patcher_field_source)
    val fileLabel = stringResource(R.string.file)
    // Rows come in a fixed order: version, author, source and file, each only when its value
    // exists.
    val extra = buildList<@Composable () -> Unit> {
        manifest?.version?.let { version ->
            add { InfoRow(MaterialSymbols.Rounded.Update, updateLabel, version.withVersionPrefix()) }
        }
        manifest?.author?.let { author ->
            add { InfoRow(MaterialSymbols.Rounded.Person, authorLabel, author) }
        }
        manifest?.source?.let { source ->
            add {
                InfoRow(
                    MaterialSymbols.Rounded.Folder_code,
                    sourceLabel,
                    bareLink(source),
                )
            }
        }
        // The file row also needs a manifest name: without one, the file name already serves as
        // the title.
        if (fileName != null && manifest?.name != null) {
            add { InfoRow(MaterialSymbols.Rounded.Description, fileLabel, fileName) }
        }
    }

    // Update carries data and is matched by type, while the other results are compared by
    // equality.
    val isUpdate = check is PatchBundleRepository.LocalFileCheck.Update
    val isDuplicate = check == PatchBundleRepository.LocalFileCheck.Duplicate
    // A null check counts as new, but auto-update is offered only for an explicit New or an Update
    // result.
    val primaryActionLabel = stringResource(if (isUpdate) R.string.update else R.string.add)
    // The Update icon marks the update action, and the Extension icon marks every other case.
    val primaryActionIcon = if (isUpdate) MaterialSymbols.Rounded.Update else MaterialSymbols.Rounded.Extension
    // Checked in order: update, duplicate, not a bundle, then the default add message for New or a
    // null check.
    val message = when {
        // The cast is safe after the isUpdate check, and the message names the title of the source
        // being updated.
        isUpdate -> stringResource(R.string.mpp_import_update_message, (check as PatchBundleRepository.LocalFileCheck.Update).title)
        isDuplicate -> stringResource(R.string.sources_management_already_exists)
        check == PatchBundleRepository.LocalFileCheck.NotBundle -> stringResource(R.string.mpp_import_unreadable)
        else -> stringResource(R.string.deep_link_add_source_message)
    }

    // Title fallback: manifest name, then file name, then the generic add-source title. The badge
    // is Update, Check or a mirrored Draft icon, and only a duplicate gets the success tint.
    // Details are null when no rows exist, and a duplicate disables the confirm button.
    AddSourceConfirmDialog(
        title = manifest?.name ?: fileName ?: stringResource(R.string.deep_link_add_source_title),
        subtitle = manifest?.description,
        description = message,
        icon = {
            SourceIcon(
                MaterialSymbols.Rounded.Extension,
                when {
                    // The badge is chosen in the same order as the message: update first, then
                    // duplicate.
                    isUpdate -> MaterialSymbols.Rounded.Update
                    isDuplicate -> MaterialSymbols.Rounded.Check
                    else -> MaterialSymbols.Rounded.Draft.autoMirrored
                },
                if (isDuplicate) SemanticTone.Success.accent else MaterialTheme.colorScheme.inverseSurface,
            )
        },
        details = if (extra.isEmpty()) null else {
            {
                InfoPanel {
                    extra.forEachIndexed { index, row ->
                        if (index > 0) SettingsDivider()
                        row()
                    }
                }
            }
        },
        showAllOptions = check is PatchBundleRepository.LocalFileCheck.New || isUpdate,
        showPrerelease = false,
        showWarning = false,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        confirmText = primaryActionLabel,
        confirmIcon = primaryActionIcon,
        confirmEnabled = !isDuplicate,
    )
}

/**
 * A Continue and Cancel row for an index-based bundle choice; Continue stays disabled while no
 * index is selected.
 */
@Composable
private fun SimpleBundleSelectDialogButtons(
    selectedIndex: MutableState<Int?>,
    onContinue: (Int, Any?) -> Unit,
    unlockCheck: MutableState<Any?>,
    onDismiss: () -> Unit,
) {
    // Read during composition only to enable or disable the primary button.
    val indexValue = selectedIndex.value
    // The click lambda reads the holders when clicked, so it is remembered only on the holders and
    // the callback.
    val onConfirmClick = remember(selectedIndex, onContinue, unlockCheck) {
        {
            val currentIndex = selectedIndex.value
            // A click while no index is selected does nothing.
            if (currentIndex != null) {
                onContinue(
                    currentIndex,
                    unlockCheck.value,
                )
            }
        }
    }
    AppDialogButtonRow(
        primaryText = stringResource(R.string.continue_),
        onPrimaryClick = onConfirmClick,
        secondaryText = stringResource(android.R.string.cancel),
        onSecondaryClick = onDismiss,
        primaryEnabled = indexValue != null,
    )
}

/**
 * Lists bundles as radio cards bound to selectedBundleUid, then adds a remember checkbox bound to
 * dismissState. Each card's text and accessibility description come from the bundle's source when
 * bundleAlterationSources has one, otherwise from the scoped info.
 */
@Composable
internal fun ColumnScope.simpleBundleSelectDialogContent(
    dismissState: MutableState<Boolean>,
    bundles: List<Pair<PatchBundleInfo.Scoped, Set<*>>>,
    selectedBundleUid: MutableState<Int?>,
    bundleAlterationSources: Map<Int, PatchBundleSource>,
    bundleEntries: Map<Int, List<AppTarget>>,
) {
    // selectableGroup marks the cards as one radio group for accessibility.
    SettingsGroup(Modifier.selectableGroup()) {
        val preinstalledLabel = stringResource(R.string.sources_dialog_preinstalled)
        val remoteLabel = stringResource(R.string.sources_dialog_remote)
        val localLabel = stringResource(R.string.sources_dialog_local)
        val patchesLabel = stringResource(R.string.patches)
        val recommendedLabel = stringResource(R.string.home_recommended_version)

        // Builds the recommended text: a version of 19.0 gives the label followed by " v19.0".
        val isRecommended = { version: String ->
            recommendedLabel + " v${version}"
        }

        bundles.forEach { (scopedInfo, patches) ->
            val selected = selectedBundleUid.value == scopedInfo.uid
            // A bundle with no entry here uses its scoped info for name and version, and gets no
            // accent, icon or type badge.
            val alterationSource = bundleAlterationSources[scopedInfo.uid]
            val accent = alterationSource?.let { rememberBundleAccent(it) }
            val displayName = alterationSource?.displayTitle ?: scopedInfo.name
            val type = alterationSource?.sourceType

            // The plural is chosen by the size of the patch set, which is also the number shown.
            val patchCount = pluralStringResource(
                R.plurals.patch_count,
                patches.size,
                patches.size.toString(),
            )
            // The source's version comes first, then the scoped info's; a blank or missing version
            // leaves out the patches-version text.
            val patchVersion = alterationSource?.version ?: scopedInfo.version
            val patchesVersion = patchVersion
                ?.takeIf { it.isNotBlank() }
                ?.let { "$patchesLabel ${it.withVersionPrefix()}" }

            val supportedTargets = bundleEntries[scopedInfo.uid].orEmpty()
            // The highest target by the targets' own ordering gives the recommended version; no
            // targets, or a target without a version, gives null.
            val recommendedVersion = supportedTargets.maxOrNull()?.version
                ?.let(isRecommended)

            // Each of the three source types maps to its label; no type means no label.
            val sourceLabel = type?.let {
                when(it) {
                    BundleSourceType.PreInstalled -> preinstalledLabel
                    BundleSourceType.Remote -> remoteLabel
                    BundleSourceType.Local -> localLabel
                }
            }

            // For example: name, then type label, patch count, patches version and recommended
            // version, joined by ", " and skipping the missing ones.
            val contentDescription = buildString {
                append(displayName)
                sourceLabel?.let { append(", $it") }
                append(", $patchCount")
                patchesVersion?.let { append(", $it") }
                recommendedVersion?.let { append(", $it") }
            }

            // The click handler is remembered per holder and bundle info, and sets the holder to
            // this bundle's uid.
            RadioSelectionCard(
                selected = selected,
                onClick = remember(selectedBundleUid, scopedInfo) {
                    { selectedBundleUid.value = scopedInfo.uid }
                },
                accent = accent,
                contentDescription = contentDescription,
            ) {
                // The chip repeats the same name, type, count and version texts that make up the
                // description.
                BundleMetadataChip(
                    source = alterationSource,
                    patchCount = patchCount,
                    patchesVersion = patchesVersion,
                    recommendedVersion = recommendedVersion,
                    title = displayName,
                    type = type,
                )
            }
        }
    }

    val rememberLastSelectorScope = stringResource(R.string.home_simple_bundle_select_remember)

    // The checkbox writes straight into dismissState; its change handler is remembered per holder.
    SelectionCheckRow(
        label = rememberLastSelectorScope,
        checked = dismissState.value,
        onCheckedChange = remember(dismissState) { { dismissState.value = it } },
        modifier = Modifier.padding(top = Defaults.spaceSmall)
    )
}

/** A bundle's card text: its icon and name with its type, then its patches and recommended version. */
@Composable
private fun BundleMetadataChip(
    source: PatchBundleSource?,
    patchCount: String,
    patchesVersion: String?,
    recommendedVersion: String?,
    title: String,
    type: BundleSourceType?,
) {
    // The bundle icon is drawn only when a source is known.
    Row(horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall), verticalAlignment = Alignment.CenterVertically) {
        source?.let { BundleIcon(it, Modifier.size(SourceRowIconSize)) }
        Column(verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall)) {
            Row(horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall), verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = dialogTextColor(), style = MaterialTheme.typography.bodyLarge)
                type?.let { BundleTypeBadge(it) }
            }
            // Missing values are skipped, and the rest are joined with " · ".
            Text(
                listOfNotNull(patchCount, patchesVersion, recommendedVersion).joinToString(" · "),
                color = dialogSecondaryTextColor(),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Shows the title and description of the Android 11 notice. Continue calls onContinue, and both
 * Cancel and an outside dismissal call onDismissRequest.
 */
@Composable
fun Android11Dialog(
    scope: DialogHostScope,
    onDismissRequest: () -> Unit,
    onContinue: () -> Unit,
) {
    scope.AppDialog(
        title = stringResource(R.string.android_11_bug_dialog_title),
        description = stringResource(R.string.android_11_bug_dialog_description),
        onDismissRequest = onDismissRequest,
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.continue_),
                onPrimaryClick = onContinue,
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismissRequest,
            )
        },
    )
}
