package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.data.room.apps.installed.trackingKey
import app.landadex.manager.domain.apk.ApkSignatureCheck
import app.landadex.manager.domain.apk.DownloadedApkFinder
import app.landadex.manager.domain.apk.InstalledAppSource
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.apk.apkSignatureCheckable
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.bundles.installableOnDevice
import app.landadex.manager.domain.bundles.offered
import app.landadex.manager.domain.bundles.patchableBy
import app.landadex.manager.domain.bundles.recommended
import app.landadex.manager.domain.bundles.recommendedEntry
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.manager.DownloadUrlResolver
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.domain.selection.PickedConfiguration
import app.landadex.manager.domain.selection.RunPlan
import app.landadex.manager.domain.selection.RunPlanner
import app.landadex.manager.domain.selection.RunRequest
import app.landadex.manager.domain.selection.SavedPatchConfiguration
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.VersionSupport
import app.landadex.manager.patcher.runtime.PatcherProcesses
import app.landadex.manager.ui.model.ApkDownloadHelperHost
import app.landadex.manager.ui.model.DownloadedApkLookup
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.model.createApkDownloadHelperRequest
import app.landadex.manager.ui.model.helperSignatureCheckAvailable as apkHelperSignatureCheckAvailable
import app.landadex.manager.ui.model.navigation.Patcher
import app.landadex.manager.ui.model.patchDeclaresPackageName
import app.landadex.manager.ui.model.pendingConfigurationKey
import app.landadex.manager.ui.model.selectsRename
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.KnownApps
import app.landadex.manager.util.PatchSelectionUtils
import app.landadex.manager.util.tag
import app.landadex.manager.ui.viewmodel.PatchFlowKt.discard
import app.landadex.patcher.apk.SplitArchive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

/**
 * Everything that can happen once the user has asked to patch an app, from choosing its APK
 * through to handing the patch parameters to the launcher.
 *
 * Each dialog of the flow is represented by one [HomeDialog] subclass; the state between the
 * steps lives here.
 *
 * It raises results, never screen changes: starting patching is reported through
 * [onStartQuickPatch], which the owner sets.
 */
class PatchFlow(
    private val scope: CoroutineScope,
    private val application: Application,
    private val messages: UserMessages,
    internal val patchBundleRepository: PatchBundleRepository,
    internal val sourceMuteRepository: SourceMuteRepository,
    private val savedConfiguration: SavedPatchConfiguration,
    private val prefs: PreferencesManager,
    private val installerManager: InstallerManager,
    private val batchPatchCoordinator: BatchPatchCoordinator,
    internal val downloadUrlResolver: DownloadUrlResolver,
    private val localApkSources: LocalApkSources,
    internal val apks: PatchFlowApks,
    /** The versions bundled sources offer, by package. */
    internal val compatibleVersions: StateFlow<Map<String, List<BundledAppTarget>>>,
    /** Backs the expert-mode selection. */
    controller: SelectionPanelController,
    private val patcherProcesses: PatcherProcesses,
    private val runPlanner: RunPlanner,
    finder: DownloadedApkFinder,
) : ApkDownloadHelperHost {

    /** The expert-mode dialog's state. */
    val expertMode = ExpertModeSelection(scope, controller)

    /** Whichever dialog is in front, and the ones exposed by others behind it. */
    val dialogs = HomeDialogStack()

    /** Picks up a downloaded APK for the package this run is waiting on. */
    val downloadedApk = DownloadedApkLookup(finder) { apk ->
        handleApkSelection(Uri.fromFile(apk.file))
    }

    // --- state read by more than one dialog ----------------------------------------------

    /** The app currently being set up. */
    var session by mutableStateOf<PatchFlowSession?>(null)

    /** True while a file or installed package is being turned into a patchable app. */
    var processingApkSelection by mutableStateOf(false)

    /** True while the installed-apps picker is loading; cleared once the apps arrive. */
    var loadingInstalledApps by mutableStateOf(false)

    /** The installed-apps picker's contents. */
    var installedAppsForPicker by mutableStateOf<List<InstalledAppPickerItem>>(emptyList())

    /** The icon, name and version of the APK last loaded for patching, or null if there isn't one. */
    var pickedApk by mutableStateOf<ApkLoadResult.Success?>(null)

    /** Displayable metadata parsed from the bundles, keyed by package name. */
    val appMetadata: Map<String, BundleAppMetadata>
        get() = patchBundleRepository.appMetadata.value

    /** The icon for the expert-mode dialog's header. */
    val expertModeAppIcon: Drawable?
        get() {
            val loaded = pickedApk
            // The icon shows only when the expert-mode app is the same local file as the last
            // picked APK.
            val app = loaded.takeIf { it?.app?.file == (expertMode.app as? SelectedApp.Local)?.file }
            return app?.icon
        }

    // --- apk download helper --------------------------------------------------------------

    override val helperSignatureCheckAvailable: Boolean
        get() = session?.packageName?.let { packageName ->
            apkHelperSignatureCheckAvailable(appMetadata[packageName])
        } ?: false

    // --- the run data ---------------------------------------------------------------------

    /** The app a check dialog is holding until it is answered. */
    internal var heldApp: SelectedApp? = null
    /**
     * Paired with heldApp; read by whichever step resumes it.
     */
    internal var heldAllowsIncompatible = false

    /** Hands the patch parameters on to the patcher screen; set by the owner. */
    var onStartQuickPatch: ((Patcher.ViewModelParams) -> Unit)? = null

    /** How many app-info surfaces have been asked to open, so each new one is distinct from the last. */
    private var appInfoOpenings: Int = 0

    /**
     * At most one step runs at a time; cancel() stops it.
     */
    private var stepJob: Job? = null

    /** Resolves the download page for the instructions dialog; cancelled when a new one starts or
     *  the run ends. */
    private var downloadRedirectJob: Job? = null

    /** Whether the mount install was chosen to start the current patch run. */
    var usingMountInstall = false
        private set

    // --- the shared steps -------------------------------------------------------------------

    suspend fun processSelectedApp(
        app: SelectedApp,
        allowIncompatible: Boolean = false,
        prefetchedCertificates: Set<String>? = null,
    ) {
        // A run started for one package refuses an APK of another: the APK is discarded and the
        // run ends before the wrong-package dialog opens.
        val requestedPackage = session?.packageName
        if (requestedPackage != null && app.packageName != requestedPackage) {
            discard(app)
            endRun()
            dialogs.open(
                HomeDialog.WrongPackage(
                    WrongPackageDialogState(requestedPackage, app.packageName),
                ),
            )
            return
        }

        // The split-archive and signature checks only apply to a local file, and are skipped once
        // they have been waived.
        if (app is SelectedApp.Local && !allowIncompatible) {
            val metadata = appMetadata[app.packageName]
            val installType = metadata?.apkFileType
            // The split-archive warning applies only when the bundle requires a plain APK for this
            // package.
            if (
                SplitArchive.isSplitArchive(app.file) &&
                installType?.isApk() == true &&
                installType.isRequired()
            ) {
                holdFor(
                    HomeDialog.SplitApkWarning(app.packageName),
                    app,
                    allowIncompatible = false,
                )
                return
            }

            // Compare the APK's signing certificates with the ones the bundle expects.
            val signatures = appMetadata[app.packageName]?.signatures
            // When the signatures can't be checked on this SDK level, the prefetched certificates
            // are still carried along for the dialog, and the check passes.
            val certificateCheck = if (
                !apkSignatureCheckable(Build.VERSION.SDK_INT, signatures)
            ) {
                // The signatures can't be checked here: accept the APK.
                prefetchedCertificates to ApkSignatureCheck.ACCEPTED
            } else {
                val certificates = prefetchedCertificates ?: apks.certificates(app.file)
                val result = when {
                    // No certificates read passes the check, an empty set marks the APK as broken,
                    // and one shared certificate with the bundle's expected set is enough to
                    // accept it.
                    certificates == null -> ApkSignatureCheck.ACCEPTED
                    certificates.isEmpty() -> ApkSignatureCheck.BROKEN
                    certificates.any { it in signatures.orEmpty() } -> ApkSignatureCheck.ACCEPTED
                    else -> ApkSignatureCheck.OTHER_SIGNER
                }
                certificates to result
            }
            if (certificateCheck.second != ApkSignatureCheck.ACCEPTED) {
                val currentSession = session
                val state = InvalidSignatureDialogState(
                    app.packageName,
                    currentSession?.appName ?: appNameFor(app.packageName),
                    signatures.orEmpty(),
                    certificateCheck.first.orEmpty(),
                )
                holdFor(
                    HomeDialog.InvalidSignature(state),
                    app,
                    allowIncompatible = false,
                )
                return
            }
        }

        val disablePatchVersionCompatCheck = prefs.disablePatchVersionCompatCheck.getBlocking()
        val versionPlan = withContext(Dispatchers.IO) {
            patchBundleRepository.resolvingBundleInfo(
                app.packageName,
                app.version,
                app.versionCode,
                { sourceMuteRepository.getMutedFor(app.packageName) },
                chosenBundleUidFor(app),
            )
        }
        val versionSupport = VersionSupport(versionPlan)
        if (!versionSupport.hasPatches) {
            messages.show(R.string.home_no_patches_available)
            discard(app)
            endRun()
            return
        }

        // A version mismatch is handled before the experimental check, so a mismatched
        // experimental version always shows the unsupported dialog.
        if (versionSupport.isMismatch && !disablePatchVersionCompatCheck) {
            holdFor(
                HomeDialog.UnsupportedVersion(
                    unsupportedVersionState(app, versionSupport.isExperimental),
                ),
                app,
                allowIncompatible = false,
            )
            return
        }

        if (versionSupport.isExperimental && !disablePatchVersionCompatCheck) {
            val enabledExperimentalBundles = prefs.bundleExperimentalVersionsEnabled.getBlocking()
            val experimentalEnabled = versionSupport.experimentalUids.any { uid ->
                uid.toString() in enabledExperimentalBundles
            }
            // Experimental versions pass only for bundles that allow them and once the user has
            // confirmed them for this package.
            val confirmed = experimentalEnabled &&
                app.packageName in prefs.experimentalVersionsConfirmed.get()
            if (!confirmed) {
                val state = unsupportedVersionState(app, true)
                holdFor(
                    if (experimentalEnabled) {
                        HomeDialog.ExperimentalVersion(state)
                    } else {
                        HomeDialog.UnsupportedVersion(state)
                    },
                    app,
                    allowIncompatible = false,
                )
                return
            }
        }

        processSelectedAppIgnoringSignature(app)
    }

    suspend fun isExpertMode(): Boolean = prefs.useExpertMode.get()

    // --- app info and patch dialog --------------------------------------------------------

    fun openInstalledAppInfo(packageName: String) {
        // Any earlier copy is closed first so only one app-info surface is open.
        dismissInstalledAppInfo()
        // The counter gives each opening a distinct value, even for the same package.
        dialogs.open(HomeDialog.AppInfo(packageName, ++appInfoOpenings))
    }

    /** Drop every copy of the app-info surface, whichever way it was shown. */
    fun dismissInstalledAppInfo() {
        dialogs.closeAll { it is HomeDialog.AppInfo }
    }

    fun showPatchDialog(packageName: String, repatchPackageName: String? = null) {
        // The session exists before the guards run, since the guarded action reads it.
        session = sessionFor(packageName, repatchPackageName)
        // Patcher processes are started ahead so they are ready when patching begins.
        patcherProcesses.startAhead()
        guardPatching { showPatchDialogInternal(packageName) }
    }

    fun repatch(app: InstalledApp) {
        // The tracking key becomes the repatch target, while the original package drives bundle
        // lookups.
        showPatchDialog(app.originalPackageName, app.trackingKey)
    }

    fun appNameFor(
        packageName: String,
        displayNames: Map<String, String> = patchBundleRepository.appDisplayNames.value,
    ): String =
        displayNames[packageName]
            ?: pickedApk?.takeIf { it.app.packageName == packageName }?.label
            ?: KnownApps.getAppName(packageName)

    fun sessionFor(packageName: String, repatchPackageName: String? = null): PatchFlowSession {
        val versions = compatibleVersions.value[packageName].orEmpty()
        return PatchFlowSession(
            packageName = packageName,
            appName = appNameFor(packageName),
            repatchPackageName = repatchPackageName,
            recommendedVersion = recommended(versions),
            compatibleVersions = versions,
            selectedVersion = recommendedEntry(versions),
        )
    }

    /** The bundle this run is tied to: the session's own, or in expert mode the one behind the
     *  selected version when it matches the app's version. */
    fun chosenBundleUidFor(app: SelectedApp): Int? {
        val currentSession = session ?: return null
        // A bundle fixed on the session always wins.
        currentSession.bundleUid?.let { return it }
        if (!prefs.useExpertMode.getBlocking()) return null
        // In expert mode the picked version's bundle counts only when that version is the app's
        // own.
        return currentSession.selectedVersion
            ?.takeIf { it.target.version == app.version }
            ?.bundleUid
    }

    fun downloadTarget(session: PatchFlowSession): BundledAppTarget? {
        // Without a requested version there is nothing to target.
        val requestedVersion = session.requestedVersion ?: return null
        session.selectedVersion
            ?.takeIf { it.target.version == requestedVersion }
            ?.let { return it }
        // Falls back to the first entry of that version, restricted to the session's bundle when
        // one is set.
        return session.compatibleVersions.firstOrNull { target ->
            target.target.version == requestedVersion &&
                (session.bundleUid == null || target.bundleUid == session.bundleUid)
        }
    }

    private suspend fun showPatchDialogInternal(packageName: String) {
        val savedApk = withContext(Dispatchers.IO) { localApkSources.saved(packageName) }
        session = session?.copy(savedApk = savedApk)

        val versions = offered(compatibleVersions.value[packageName].orEmpty())
        val installableVersions = versions.filter { installableOnDevice(it) }

        // Only block when bundles do offer versions but none install on this device. A bundle-less
        // app falls through so ApkAvailability can ask the user for an APK to patch.
        if (installableVersions.isEmpty() && versions.isNotEmpty()) {
            dialogs.advanceTo(HomeDialog.NoCompatibleVersions(packageName))
            return
        }

        // Simple mode: with several bundles carrying the package we cannot just pick one, so ask for
        // the source first.
        if (!isExpertMode() && session?.bundleUid == null) {
            val sources = withContext(Dispatchers.IO) {
                patchBundleRepository.simpleSourceChoices(packageName)
            }
            // With a single source, or none, the flow continues without asking.
            if (sources.size > 1) {
                dialogs.advanceTo(HomeDialog.SimpleBundleSelect(packageName, sources))
                return
            }
        }

        continueApkSelectionFlow(packageName)
    }

    /** Continue with the source the user picked in [HomeDialog.SimpleBundleSelect]. */
    fun proceedWithSelectedBundle(
        state: HomeDialog.SimpleBundleSelect,
        selectedUid: Int,
        rememberForApp: Boolean,
    ) {
        moveOn {
            session = session?.copy(bundleUid = selectedUid)
            // An app held by the source dialog resumes patching with the chosen bundle; otherwise
            // the run goes back to choosing an APK.
            proceedWithSelectedBundle(state, rememberForApp, selectedUid)
        }
    }

    /** Keeps only [bundleUid] of the [candidateUids] offering [packageName] for it, muting the others. */
    internal suspend fun rememberBundleChoice(packageName: String, bundleUid: Int, candidateUids: Set<Int>) =
        sourceMuteRepository.keepOnly(packageName, bundleUid, candidateUids)

    internal suspend fun continueApkSelectionFlow(packageName: String) {
        // Read once and used for all of the lookups below.
        val expertMode = isExpertMode()
        // The lookups run side by side; a failing one fails the whole step.
        coroutineScope {
            // The saved APK is only looked up again when the session doesn't already hold one.
            val savedJob = if (session?.savedApk == null) {
                async(Dispatchers.IO) { localApkSources.saved(packageName) }
            } else {
                null
            }
            val installedJob = async(Dispatchers.IO) { localApkSources.installed(packageName) }
            val hiddenJob = async(Dispatchers.IO) { sourceMuteRepository.hiddenVersionCount(packageName) }
            savedJob?.await()?.let { session = session?.copy(savedApk = it) }
            // Passing expert mode as replaceChoice means the installed APK is only offered as a
            // source in expert mode.
            applyInstalledAppSource(installedJob.await(), expertMode)
            // The lookups can outlast the run; if the session was cleared meanwhile, nothing is
            // written back and the step ends here.
            val readySession = session ?: run {
                session = null
                return@coroutineScope
            }
            session = readySession.copy(
                hiddenSources = hiddenJob.await(),
            )
        }

        // Outside expert mode a saved copy of the recommended version is used directly.
        val currentSession = session ?: return
        val saved = currentSession.savedApk
        val recommendedVersion = currentSession.recommendedVersion

        // In simple mode a saved APK whose version equals the recommended one skips the
        // availability dialog entirely.
        if (!expertMode && saved != null && recommendedVersion != null && saved.version == recommendedVersion.version) {
            handleSavedApkSelection()
            return
        }

        dialogs.advanceTo(HomeDialog.ApkAvailability)
    }

    /** Takes the installed app's state into the session; its APK is only offered when [replaceChoice] is set. */
    fun applyInstalledAppSource(source: InstalledAppSource, replaceChoice: Boolean = true) {
        session = session?.let { current ->
            current.copy(
                installedApk = patchableBy(source.apk.takeIf { replaceChoice }, current.compatibleVersions),
                installedVersion = source.version,
                stockAppInstalled = source.hasStockInstall,
            )
        }
    }

    fun selectVersion(version: BundledAppTarget) {
        // versionPicked marks an explicit choice, which then decides the download source and goes
        // into the run request.
        session = session?.copy(selectedVersion = version, versionPicked = true)
    }

    fun handleInstalledApkSelection() {
        val installedApk = session?.installedApk
        val packageName = session?.packageName

        if (installedApk != null && packageName != null) {
            // An installed app's copy goes straight past the split, signature and version checks.
            launchApkSelection(
                logMessage = "Failed to prepare installed APK",
                failureMessage = R.string.home_invalid_apk_io_error,
                prepare = { apks.copyInstalled(packageName, installedApk) },
                proceed = ::processSelectedAppIgnoringSignature,
            )
        } else {
            endRun()
        }
    }

    /** Prepares an APK off the main thread and, on success, moves on with it. */
    fun launchApkSelection(
        logMessage: String,
        failureMessage: Int?,
        prepare: suspend () -> SelectedApp.Local?,
        proceed: suspend (SelectedApp.Local) -> Unit,
    ) {
        scope.launch {
            // The flag is cleared in finally, so a failing or cancelled proceed step doesn't leave
            // the progress state on.
            processingApkSelection = true
            try {
                val selectedApp = withContext(Dispatchers.IO) {
                    try {
                        // Exceptions from prepare are logged and treated like a null result, which
                        // ends the run.
                        prepare()
                    } catch (e: Exception) {
                        Log.e(tag, logMessage, e)
                        null
                    }
                }
                if (selectedApp != null) {
                    proceed(selectedApp)
                } else {
                    failureMessage?.let { messages.show(it) }
                    endRun()
                }
            } finally {
                processingApkSelection = false
            }
        }
    }

    /** Continues the run with the installed app the download helper pointed at. */
    fun handleHelperInstalledAppSelection(packageName: String) {
        scope.launch {
            val currentPackage = session?.packageName
            // With no run in progress, the helper may only start one for a package some bundle
            // offers versions for.
            if (currentPackage == null) {
                if (packageName !in compatibleVersions.value.keys) {
                    messages.show(R.string.home_apk_helper_installed_unavailable)
                    endRun()
                    return@launch
                }
                session = sessionFor(packageName)
            } else if (currentPackage != packageName) {
                stopHelperHandoff(
                    packageName = currentPackage,
                    message = R.string.home_apk_helper_wrong_package,
                )
                return@launch
            }

            processingApkSelection = true

            val source = withContext(Dispatchers.IO) {
                localApkSources.installed(packageName)
            }
            applyInstalledAppSource(source)
            // Null here means either no installed APK or one the bundles can't patch; the message
            // tells which.
            val installedApk = session?.installedApk
            if (installedApk == null) {
                stopHelperHandoff(
                    packageName = packageName,
                    message = if (source.apk == null) {
                        R.string.home_apk_helper_installed_unavailable
                    } else {
                        R.string.home_apk_helper_installed_incompatible
                    },
                )
                return@launch
            }

            // An installed APK whose patch state is unknown isn't used; the user picks an APK from
            // the availability dialog instead.
            if (!installedApk.patchStateUnknown) {
                handleInstalledApkSelection()
                return@launch
            }

            stopHelperHandoff(packageName)
        }
    }

    private suspend fun stopHelperHandoff(
        packageName: String,
        message: Int? = null,
    ) {
        // Cleared before any dialog opens, since the loading state is shown while set.
        processingApkSelection = false
        message?.let(messages::show)
        // A saved APK already in the session saves a second lookup.
        if (session?.savedApk != null) {
            dialogs.advanceTo(HomeDialog.ApkAvailability)
            return
        }
        val savedApk = withContext(Dispatchers.IO) {
            localApkSources.saved(packageName)
        }
        session = session?.copy(savedApk = savedApk)
        dialogs.advanceTo(HomeDialog.ApkAvailability)
    }

    fun loadInstalledAppsForPicker() {
        // A second tap while loading doesn't start a parallel load.
        if (loadingInstalledApps) return

        scope.launch {
            // Cleared first so the picker never shows a previous load's list.
            installedAppsForPicker = emptyList()
            loadingInstalledApps = true
            dialogs.open(HomeDialog.InstalledAppPicker)
            try {
                // A failed load leaves the picker empty instead of closing it.
                installedAppsForPicker = try {
                    apks.installedApps()
                } catch (e: Exception) {
                    Log.e(tag, "Failed to load installed apps for picker", e)
                    emptyList()
                }
            } finally {
                loadingInstalledApps = false
            }
        }
    }

    fun handleInstalledAppPickerSelection(item: InstalledAppPickerItem) {
        // Set application name of selected app.
        session = session?.copy(appName = item.label)

        // Picker selections pass allowIncompatible = true, so only the version checks run on them.
        launchApkSelection(
            logMessage = "Failed to prepare APK from picker",
            failureMessage = R.string.home_invalid_apk_io_error,
            prepare = { apks.copyInstalled(item.packageName, item.info) },
            proceed = { selected -> processSelectedApp(selected, true) },
        )
    }

    fun handleApkSelection(uri: Uri?) {
        if (uri == null) {
            // A cancelled pick ends the run only when nothing but app-info surfaces is open.
            val onlyAppInfoOpen = dialogs.entries.all { it is HomeDialog.AppInfo }
            if (onlyAppInfoOpen) endRun()
            return
        }

        scope.launch {
            processingApkSelection = true
            try {
                when (val result = apks.load(uri)) {
                    is ApkLoadResult.Success -> {

                        // Storing the picked APK prepares the summary card.
                        pickedApk = result

                        // A session without a package takes its name from the picked APK.
                        if (session?.packageName == null) {
                            session = session?.copy(appName = appNameFor(result.app.packageName))
                        }

                        // A newly picked APK replaces any app a check dialog was holding, which is
                        // discarded first.
                        heldApp?.let(::discard)
                        heldApp = null
                        // The certificates read while loading are passed on so the signature check
                        // doesn't read the file again.
                        processSelectedApp(result.app, false, result.certificates)
                    }

                    is ApkLoadResult.Unreadable -> {
                        messages.show(R.string.home_invalid_apk_unreadable)
                    }

                    is ApkLoadResult.NotAnApk -> {
                        messages.show(R.string.home_invalid_apk_not_an_apk)
                    }

                    is ApkLoadResult.AlreadyPatched -> {
                        messages.show(R.string.home_invalid_apk_already_patched)
                    }

                    is ApkLoadResult.IoError -> {
                        messages.show(R.string.home_invalid_apk_io_error)
                    }
                }
            } finally {
                processingApkSelection = false
            }
        }
    }

    fun handleSavedApkSelection() {
        val savedApk = session?.savedApk
        val packageName = session?.packageName

        if (savedApk == null || packageName == null) {
            messages.show(R.string.home_app_info_repatch_no_original_apk)
            endRun()
            return
        }

        // When no saved copy comes back, prepare shows its own message, so no failure message is
        // passed here.
        launchApkSelection(
            logMessage = "Failed to load saved APK",
            failureMessage = null,
            prepare = {
                apks.useSaved(packageName, savedApk)
                    .also { selected ->
                        if (selected == null) {
                            messages.show(R.string.home_app_info_repatch_no_original_apk)
                        }
                    }
            },
            proceed = { selected -> processSelectedApp(selected, true) },
        )
    }

    /**
     * The bundles a download for this session can come from: the session's own bundle, else the
     * bundle of a picked version, else every bundle offering the requested version.
     */
    fun downloadSourceUids(session: PatchFlowSession): List<Int> {
        // Priority is the session's bundle, then an explicitly picked version's bundle, then every
        // bundle offering the requested version.
        session.bundleUid?.let { return listOf(it) }
        session.selectedVersion
            ?.takeIf { session.versionPicked }
            ?.let { return listOf(it.bundleUid) }
        return session.compatibleVersions
            .filter { it.target.version == session.requestedVersion }
            .map { it.bundleUid }
    }

    private fun unsupportedVersionState(
        app: SelectedApp,
        isExperimental: Boolean,
    ): UnsupportedVersionDialogState {
        val uid = chosenBundleUidFor(app)
        val rawVersions = compatibleVersions.value[app.packageName].orEmpty()

        val available = offered(rawVersions)

        // Keeps only the chosen bundle's versions; with no chosen bundle, or none of its versions
        // offered, every offered version is shown. For example, bundles 1 and 2 offering 3
        // versions between them with uid 2 chosen shows only bundle 2's.
        val narrowed = available
            .filter { uid != null && it.bundleUid == uid }
            .ifEmpty { available }
        return UnsupportedVersionDialogState(
            app.packageName,
            app.version ?: "unknown",
            app.versionCode,
            recommended(narrowed),
            narrowed,
            isExperimental,
        )
    }

    // --- blocking dialogs -----------------------------------------------------------------

    /**
     * Stops the run at one of the check dialogs, keeping the app it was checking until the
     * dialog is answered.
     */
    fun holdFor(
        dialog: HomeDialog,
        app: SelectedApp,
        allowIncompatible: Boolean = false,
    ) {
        // The held app replaces any earlier one.
        heldApp = app
        heldAllowsIncompatible = allowIncompatible
        dialogs.advanceTo(dialog)
    }

    /**
     * Run [next] on the app held when the dialog opened.
     *
     * A no-op if there isn't one.
     */
    fun resumeHeld(next: suspend (SelectedApp, Boolean) -> Unit) = moveOn {
        val app = heldApp ?: return@moveOn
        heldApp = null
        next(app, heldAllowsIncompatible)
    }

    /**
     * Run [action], but only if another isn't already running, so a second tap doesn't start
     * the same step again.
     */
    fun moveOn(action: suspend () -> Unit) {
        // A second call while a step is active is dropped, not queued.
        if (stepJob?.isActive == true) return
        stepJob = scope.launch { action() }
    }

    fun proceedWithSplitApk() {
        // Allowing incompatibility here skips the split and signature checks on the second pass;
        // the version checks still run.
        resumeHeld { app, _ -> processSelectedApp(app, true) }
    }

    fun proceedDespiteVersion(dialog: HomeDialog) {
        // Goes straight to patching with incompatible patches allowed, past every remaining check.
        resumeHeld { app, _ -> startPatchingInPatchMode(app, true) }
    }

    /**
     * Skips the local-file checks and takes the compatibility waiver from the preference, so the
     * version dialogs no longer apply.
     */
    fun proceedIgnoringSignature() = resumeHeld { app, _ -> processSelectedAppIgnoringSignature(app) }

    // --- installer choice -----------------------------------------------------------------

    fun resolvePrePatchInstallerChoice(useMount: Boolean) {
        resumeHeld { app, allowIncompatible ->
            usingMountInstall = useMount
            startPatchingWithApp(app, allowIncompatible)
        }
    }

    fun dismiss() {
        // A dismissed dialog also forgets the action it was holding.
        pendingPatchAction = null
        endRun()
    }

    suspend fun processSelectedAppIgnoringSignature(app: SelectedApp) {
        startPatchingInPatchMode(app, prefs.disablePatchVersionCompatCheck.getBlocking())
    }

    /** Asks for the installer first when it has to be chosen before patching. */
    private suspend fun startPatchingInPatchMode(
        app: SelectedApp,
        allowIncompatible: Boolean,
    ) {
        // Some installers ask for the install method before patching; the app is held until
        // answered.
        if (installerManager.promptsBeforePatching()) {
            holdFor(HomeDialog.PrePatchInstaller, app, allowIncompatible)
            return
        }

        // Otherwise the installer's default decides mount install.
        usingMountInstall = installerManager.mountsByDefault()
        startPatchingWithApp(app, allowIncompatible)
    }

    internal suspend fun startPatchingWithApp(
        app: SelectedApp,
        allowIncompatible: Boolean,
        chosenBundleUid: Int? = chosenBundleUidFor(app),
        configuration: PickedConfiguration? = null,
    ) {
        val currentSession = session
        val request = RunRequest(
            app,
            usingMountInstall,
            allowIncompatible,
            chosenBundleUid,
            currentSession?.versionPicked == true,
            currentSession?.repatchPackageName,
            configuration,
        )

        when (val plan = runPlanner.plan(request)) {
            RunPlan.NoPatches -> {
                messages.show(R.string.home_no_patches_available)
                discard(app)
                endRun()
            }

            is RunPlan.Expert -> {
                // The count of invalid saved entries removed is reported before the expert dialog
                // opens.
                if (plan.removedPatchCount > 0) {
                    val message = application.resources.getQuantityString(
                        R.plurals.home_app_info_repatch_cleaned_invalid_data,
                        plan.removedPatchCount,
                        plan.removedPatchCount.toString(),
                    )
                    messages.show(message)
                }
                expertMode.open(
                    app,
                    plan.loaded,
                    plan.mutedUids,
                    plan.initialTabUid,
                    plan.patches,
                    plan.options,
                    plan.newPatches,
                    allowIncompatible,
                    plan.target,
                )
                dialogs.advanceTo(HomeDialog.ExpertMode)
            }

            is RunPlan.ChooseSource -> {
                // The app stays held so proceedWithSelectedBundle can resume it once a source is
                // picked.
                holdFor(
                    dialog = HomeDialog.SimpleBundleSelect(app.packageName, plan.candidates),
                    app = app,
                    allowIncompatible = allowIncompatible,
                )
            }

            is RunPlan.Start -> proceedWithPatching(
                app = app,
                patches = plan.patches,
                options = plan.options,
                useSavedSelection = false,
                allowIncompatiblePatches = plan.allowIncompatible,
                enabledBundles = plan.includedUids,
            )
        }
    }

    private var pendingPatchAction: (suspend () -> Unit)? = null

    fun proceedWithPatching(
        app: SelectedApp,
        patches: Map<Int, Set<String>>,
        options: Map<Int, Map<String, Map<String, Any?>>>,
        useSavedSelection: Boolean,
        allowIncompatiblePatches: Boolean,
        enabledBundles: Set<Int>?,
    ) {
        // Even with no receiver set, the dialogs close and the run ends.
        onStartQuickPatch?.invoke(
            Patcher.ViewModelParams(
                app,
                patches,
                options,
                useSavedSelection,
                enabledBundles,
                session?.repatchPackageName,
                allowIncompatiblePatches,
                // The install choice travels with the parameters.
                usingMountInstall,
            ),
        )
        dialogs.closeAll()
        endRun()
    }

    /**
     * Starts the run again from patch parameters handed back by the patcher screen, reusing the
     * user's own selection when it was made by hand.
     */
    fun reopenPatchSelection(params: Patcher.ViewModelParams) {
        // A local file that is gone can't be patched again.
        val selectedApp = params.selectedApp
        // A local file deleted since the last run can't be patched again.
        if (selectedApp is SelectedApp.Local && !selectedApp.file.exists()) {
            messages.show(R.string.home_invalid_apk_io_error)
            return
        }
        session = sessionFor(
            packageName = params.selectedApp.packageName,
            repatchPackageName = params.targetPackageName,
        )
        // The earlier install choice is restored because the run request reads it.
        usingMountInstall = params.useMount

        scope.launch {
            startPatchingWithApp(
                app = params.selectedApp,
                allowIncompatible = params.allowIncompatible,
                configuration = if (params.selectedByHand) {
                    PickedConfiguration(params.selectedPatches, params.options)
                } else {
                    null
                },
            )
        }
    }

    fun proceedExpertMode() = moveOn {
        val app = expertMode.app ?: return@moveOn
        val bundles = expertMode.bundles
        // Bundles without a uid are left out of the enabled set.
        val enabledBundles = bundles.mapNotNullTo(mutableSetOf()) { it.uid }
        val selectedPatches = expertMode.runSelection
        val options = expertMode.options
        val allowIncompatible = expertMode.allowIncompatible
        // The patcher gets sanitized options, while the saved configuration keeps the options as
        // entered.
        val sanitizedOptions = PatchSelectionUtils.sanitizeForPatcher(options)
        // Input paths the patcher could not read are reported before anything is saved.
        val unreadableInputPaths = withContext(Dispatchers.IO) {
            PatchSelectionUtils.unreadableInputPaths(
                sanitizedOptions,
                selectedPatches,
                bundles,
                app,
            )
        }
        // Nothing is saved or started while any input path is unreadable.
        if (unreadableInputPaths.isNotEmpty()) {
            expertMode.reportUnreadablePaths(unreadableInputPaths)
            return@moveOn
        }
        val selectionKey = pendingConfigurationKey(
            app.packageName,
            session?.repatchPackageName,
            selectsRename(selectedPatches) { uid, patchName -> patchDeclaresPackageName(bundles, uid, patchName) },
        )
        // With no key, nothing is saved and patching still proceeds.
        if (selectionKey != null) {
            savedConfiguration.save(
                selectionKey,
                selectedPatches,
                enabledBundles,
                options,
                PatchBundleInfo.Extensions.patchNamesByUid(bundles),
                PatchBundleInfo.Extensions.otherBuildPatchesByUid(bundles),
            )
        }
        proceedWithPatching(
            app = app,
            patches = selectedPatches,
            options = sanitizedOptions,
            useSavedSelection = true,
            allowIncompatiblePatches = allowIncompatible,
            enabledBundles = enabledBundles,
        )
        // Cleared after the hand-off; endRun in proceedWithPatching leaves the expert-mode state
        // alone.
        expertMode.clear()
    }

    fun proceedExpertModeWithoutUnreadablePaths() {
        // The unreadable paths are dropped first so the retry passes that check.
        expertMode.dropUnreadablePaths()
        proceedExpertMode()
    }

    fun dismissExpertMode() {
        expertMode.app?.let(::discard)
        expertMode.clear()
        dismiss()
    }

    fun guardPatching(action: suspend () -> Unit) {
        // The guards run in order: a running batch blocks outright, low disk space asks first,
        // then outdated bundles.
        if (batchPatchCoordinator.isRunning) {
            messages.show(R.string.batch_patch_in_progress)
            return
        }
        // The threshold is 1_000_000_000 bytes; 900 MB free on the files partition shows the
        // low-space dialog with the action kept for later.
        val availableSpace = StatFs(application.filesDir.absolutePath).availableBytes
        if (availableSpace < MINIMUM_DISK_SPACE_BYTES) {
            pendingPatchAction = action
            dialogs.advanceTo(HomeDialog.LowDiskSpace(availableSpace))
            return
        }
        guardOutdatedPatches(action)
    }

    fun guardOutdatedPatches(action: suspend () -> Unit) {
        if (patchBundleRepository.pendingUpdates.value.isNotEmpty()) {
            pendingPatchAction = action
            dialogs.advanceTo(HomeDialog.OutdatedPatches)
            return
        }

        moveOn { action() }
    }

    /**
     * Taking the action clears it, so a dialog can resume it at most once.
     */
    fun takePendingPatchAction(): (suspend () -> Unit)? =
        pendingPatchAction.also { pendingPatchAction = null }

    fun refreshBundlesAndContinuePatching() {
        val action = takePendingPatchAction() ?: return
        // The dialog closes before the update so it can't be answered twice.
        dialogs.close(HomeDialog.OutdatedPatches)
        moveOn {
            // The bundle update is awaited so the kept action runs against the refreshed bundles.
            patchBundleRepository.updateCheckAndAwait(true)
            action()
        }
    }

    fun dismissOutdatedPatchesDialogAndProceed() {
        val action = takePendingPatchAction() ?: return
        moveOn { action() }
    }

    fun dismissLowDiskSpaceDialogAndProceed() {
        val action = takePendingPatchAction() ?: return
        // Dismissing the low-space warning still goes through the outdated-bundles check.
        guardOutdatedPatches(action)
    }

    // --- download ---------------------------------------------------------------------------

    fun resolveDownloadRedirect() {
        val currentSession = session ?: return
        val packageName = currentSession.packageName ?: return
        val requestedVersion = currentSession.requestedVersion
        val targetedVersion = downloadTarget(currentSession)

        // The search URL is set at once so the dialog has a link before the redirect resolves.
        session = currentSession.copy(
            downloadUrl = downloadUrlResolver.apiSearchUrl(
                packageName,
                requestedVersion,
                targetedVersion,
            ),
        )
        // Only the latest redirect lookup may write the URL.
        downloadRedirectJob?.cancel()
        downloadRedirectJob = scope.launch {
            val redirectedUrl = withContext(Dispatchers.IO) {
                downloadUrlResolver.resolveRedirect(packageName, requestedVersion, targetedVersion)
            }
            // If the run ended meanwhile the session is null and the result is dropped.
            session = session?.copy(downloadUrl = redirectedUrl)
        }
    }

    override fun createApkDownloadHelperIntent(launcher: ComponentName): Intent? {
        val currentSession = session ?: return null
        val packageName = currentSession.packageName ?: return null
        val requestedVersion = currentSession.requestedVersion
        val targetedVersion = downloadTarget(currentSession)

        return createApkDownloadHelperRequest(
            launcher,
            application.packageName,
            packageName,
            currentSession.appName,
            requestedVersion,
            currentSession.compatibleVersions,
            appMetadata[packageName],
            usingMountInstall && currentSession.stockAppInstalled != true,
            downloadUrlResolver.apiSearchUrl(
                packageName,
                requestedVersion,
                targetedVersion,
            ),
            downloadUrlResolver.webSearchUrl(packageName, requestedVersion),
        )
    }

    override fun onHelperApkReceived(uri: Uri) {
        handleApkSelection(uri)
    }

    override fun onHelperInstalledAppChosen(packageName: String) {
        handleHelperInstalledAppSelection(packageName)
    }

    fun showDownloadInstructions() {
        dialogs.open(HomeDialog.DownloadInstructions)
        resolveDownloadRedirect()
    }

    /** Opens the download page and, once it has been handed off, leads on to the file picker. */
    fun handleDownloadInstructionsContinue(
        openLink: (String) -> Boolean,
    ) {
        val currentSession = session ?: return
        val url = currentSession.downloadUrl ?: return

        // The download is only watched for, and the picker prompt opened, when the link actually
        // opened.
        if (openLink(url)) {
            // Watch for the download of this session's package.
            currentSession.packageName?.let(downloadedApk::expect)
            dialogs.open(HomeDialog.FilePickerPrompt)
        } else {
            Log.w(tag, "Failed to open URL")
            messages.show(R.string.sources_management_failed_to_open_url)
            endRun()
        }
    }

    fun startOtherAppsFlow(appName: String) {
        // Any previous run is torn down first; this session has no package until an APK is picked.
        endRun()
        session = PatchFlowSession(
            packageName = null,
            appName = appName,
        )
        patcherProcesses.startAhead()
        dialogs.open(HomeDialog.FilePickerPrompt)
    }

    fun backFromApkSource() {
        (dialogs.top as? HomeDialog.ApkSource)?.let(dialogs::close)

        // The run continues while another APK source dialog is still open behind it.
        val hasHiddenApkSource = dialogs.entries.any { it is HomeDialog.ApkSource }
        // The run ends only once no APK source dialog remains.
        if (!hasHiddenApkSource) endRun()
    }

    // --- run teardown ---------------------------------------------------------------------

    fun endRun() {
        // The redirect job and download watch are stopped so neither writes into a later run.
        downloadRedirectJob?.cancel()
        downloadedApk.clear()
        heldApp?.let(::discard)
        heldApp = null
        // App-info surfaces are kept when the other dialogs close.
        session = null
        // App-info surfaces outlive the run.
        dialogs.closeAll { it !is HomeDialog.AppInfo }
    }

    /**
     * The user left the patch flow part-way. Stop the in-flight step instead of just closing the
     * dialogs, so the abandoned step doesn't complete against the cleared state.
     */
    fun cancel() {
        // The in-flight step is stopped before the state it would write is cleared.
        stepJob?.cancel()
        expertMode.app?.let(::discard)
        expertMode.clear()
        pendingPatchAction = null
        dialogs.closeAll()
        endRun()
    }

    /**
     * The screen that owns this one is going away for the last time, so anything this flow is
     * still holding gets discarded.
     */
    fun close() {
        // Only held apps are discarded; the session and dialogs are left as they are.
        heldApp?.let(::discard)
        expertMode.app?.let(::discard)
    }

    private companion object {
        /**
         * About 1 GB, in decimal units.
         */
        const val MINIMUM_DISK_SPACE_BYTES = 1_000_000_000L
    }
}
