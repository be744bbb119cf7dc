/*
 * Backs the settings page. Most setters launch a coroutine on viewModelScope that writes one
 * preference, so the UI sees the change through the preference flows rather than through the
 * call's result. Larger changes go to top-level functions that receive this model and use its
 * public prefs, repositories and installers. This class holds three pieces of state: the token
 * GitHub last rejected, the list of APK download helpers, and the preferred installer token. Each
 * one changes only when its check or refresh method is called. Selection resets and patch lookups
 * are suspend functions that the caller runs and waits on.
 */
package app.landadex.manager.ui.viewmodel

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.installer.ShizukuAccess
import app.landadex.manager.domain.installer.ShizukuStatus
import app.landadex.manager.ui.screen.shared.InstallerOption
import app.landadex.manager.util.PM
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.domain.manager.AfterPatching
import app.landadex.manager.domain.manager.AutoUpdates
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.RootPatchMode
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchOptionsRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.network.api.GitHubPatCheck
import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.runtime.jvm.JvmInstallation
import app.landadex.manager.worker.ScheduleInterval
import app.landadex.manager.worker.UpdateCheckWorker
import app.landadex.patcher.dex.BytecodeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.landadex.manager.ui.viewmodel.confirmInstallerSelection as confirmSelection
import app.landadex.manager.ui.viewmodel.refreshApkDownloadHelpers as findApkDownloadHelpers
import app.landadex.manager.domain.repository.SourceMuteRepository

/**
 * The settings page: writes the preferences its switches and choices stand for, and runs what
 * a change sets going (update check schedule, root check, token check, selection resets).
 */
class SettingsViewModel internal constructor(
    val prefs: PreferencesManager,
    val installerManager: InstallerManager,
    val rootInstaller: RootInstaller,
    private val app: Application,
    val selectionRepository: PatchSelectionRepository,
    val optionsRepository: PatchOptionsRepository,
    private val patchBundleRepository: PatchBundleRepository,
    private val api: LandadexAPI,
    private val jvmInstallation: JvmInstallation,
    private val pm: PM,
    val sourceMuteRepository: SourceMuteRepository,
) : ViewModel() {
    val appContext: Context get() = app

    /** Whether Google's services are on the device, which deliver update pushes. */
    val hasGms: Boolean = runCatching {
        // getPackageInfo throws when the package is not installed, so isSuccess turns a missing
        // package into false. The check runs once, when the model is built.
        app.packageManager.getPackageInfo(GMS_PACKAGE, 0)
    }.isSuccess

    /**
     * From Android 13 (TIRAMISU) on, posting notifications needs the runtime POST_NOTIFICATIONS
     * grant. Earlier versions have no such permission, so the app-level notification switch
     * decides.
     */
    fun hasNotificationPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(app).areNotificationsEnabled()
        }

    // The last token GitHub rejected; a saved token equal to it shows as rejected.
    private val rejectedGitHubPat = MutableStateFlow<String?>(null)

    /**
     * Recomputed whenever either the saved token or the rejected one changes. The comparison
     * itself is done by the top-level gitHubPatRejected function.
     */
    val gitHubPatRejected: Flow<Boolean> =
        combine(prefs.gitHubPat.flow, rejectedGitHubPat) { pat, rejected -> gitHubPatRejected(pat, rejected) }

    /**
     * Stays empty until refreshApkDownloadHelpers is called. Nothing fills it at construction.
     */
    private val _apkDownloadHelpers = MutableStateFlow<List<ApkDownloadHelperApp>>(emptyList())
    val apkDownloadHelpers: StateFlow<List<ApkDownloadHelperApp>> = _apkDownloadHelpers.asStateFlow()

    /**
     * The getter blocks the calling thread to read the preference, but the setter's write is only
     * launched. A get right after a set can therefore still return the old value.
     */
    var useCustomFilePicker: Boolean
        get() = prefs.useCustomFilePicker.getBlocking()
        set(value) {
            viewModelScope.launch { prefs.useCustomFilePicker.update(value) }
        }

    fun setExpertMode(enabled: Boolean) = viewModelScope.launch { prefs.useExpertMode.update(enabled) }

    fun setAutoUpdates(updates: AutoUpdates) = viewModelScope.launch { prefs.autoUpdates.update(updates) }

    fun toggleManagerPrereleases(
        current: Boolean,
        postNotification: Boolean,
        enabledBundles: Set<String>,
        onApplied: () -> Unit,
    ) = viewModelScope.launch {
        // This five-argument call resolves to the top-level function of the same name, not back to
        // this four-parameter member, so it does not recurse.
        toggleManagerPrereleases(this@SettingsViewModel, current, postNotification, enabledBundles, onApplied)
    }

    fun toggleBackgroundNotifications(
        current: Boolean,
        onShowPermissionDialog: () -> Unit,
        useManagerPrereleases: Boolean,
        patchesPrereleaseIds: Set<String>,
        updateCheckInterval: ScheduleInterval,
    ) = viewModelScope.launch {
        // As above, the six-argument call goes to the top-level function, which receives this
        // model as its first argument.
        toggleBackgroundNotifications(
            this@SettingsViewModel, current, onShowPermissionDialog,
            useManagerPrereleases, patchesPrereleaseIds, updateCheckInterval
        )
    }

    /** Stores the update check interval and, while the periodic check runs, reschedules it. */
    fun setUpdateCheckInterval(interval: ScheduleInterval) = viewModelScope.launch {
        // The interval is stored first, so it is kept even when no reschedule follows.
        prefs.updateCheckInterval.update(interval)
        // The worker is rescheduled only while background notifications are on and Google services
        // are absent. When Google services are present, nothing is scheduled here.
        if (prefs.backgroundUpdateNotifications.get() && !hasGms) {
            UpdateCheckWorker.schedule(app, interval)
        }
    }

    /** Asks GitHub about [token]; a rejection is remembered so the saved token shows as rejected. */
    suspend fun checkGitHubPat(token: String): GitHubPatCheck =
        api.checkGitHubPat(token).also { check ->
            if (check == GitHubPatCheck.Rejected) rejectedGitHubPat.value = token
            else if (rejectedGitHubPat.value == token) rejectedGitHubPat.value = null
        }

    fun setGitHubPat(token: String, includeInExports: Boolean) = viewModelScope.launch {
        // The token and its export flag are written together in a single edit block rather than by
        // two separate updates.
        prefs.edit {
            this[prefs.gitHubPat] = token
            this[prefs.includeGitHubPatInExports] = includeInExports
        }
    }

    fun refreshApkDownloadHelpers() {
        // The imported function is called through its alias because a call by the original name
        // inside this class would resolve to this member. The lookup runs on the caller's thread.
        _apkDownloadHelpers.value = findApkDownloadHelpers()
    }

    fun setApkDownloadHelperTrusted(packageName: String, trusted: Boolean) = viewModelScope.launch {
        val current = prefs.trustedApkDownloadHelpers.get()
        // Trusting adds the package name to the stored collection, and untrusting removes it. The
        // rest of the collection is written back as it was read.
        prefs.trustedApkDownloadHelpers.update(if (trusted) current + packageName else current - packageName)
    }

    fun setOpenApkDownloadHelperDirectly(enabled: Boolean) =
        viewModelScope.launch { prefs.openApkDownloadHelperDirectly.update(enabled) }

    fun setAutoDownloadApkHelpersInBatch(enabled: Boolean) =
        viewModelScope.launch { prefs.autoDownloadApkHelpersInBatch.update(enabled) }

    // Installer
    /** The installer patched apps are installed with. */
    var preferredInstallerToken by mutableStateOf<InstallerManager.Token>(InstallerManager.Token.Internal)
        private set

    /**
     * Must be called to load the stored choice. Until it completes, preferredInstallerToken shows
     * Internal.
     */
    fun refreshPreferredInstaller() = viewModelScope.launch {
        preferredInstallerToken = installerManager.getPreferredToken()
    }

    fun confirmInstallerSelection(token: InstallerManager.Token) = viewModelScope.launch {
        confirmSelection(token)
        // The token is read back from installerManager instead of being copied from the argument,
        // so the field matches what installerManager reports after confirmation.
        preferredInstallerToken = installerManager.getPreferredToken()
    }

    /**
     * The installers to choose from: the system's, root's (usable on a rooted device), other
     * installer apps, and [preferred] even when it is gone.
     */
    fun getInstallerEntries(preferred: InstallerManager.Token): List<InstallerOption> {
        // Root is checked once per call. Root entries are still listed on an unrooted device, just
        // marked unavailable.
        val rooted = rootInstaller.isDeviceRooted()
        // This list order is the order shown: system installer, root, root as Play Store, then one
        // Component entry per installer app that installerManager returns.
        val tokens = listOf(
            InstallerManager.Token.Internal,
            InstallerManager.Token.Root(),
            InstallerManager.Token.Root(asPlayStore = true),
        ) + installerManager.installerApps().map { InstallerManager.Token.Component(it) }
        // For example, Root() on an unrooted device gives !true || false = false, while Internal
        // gives true whether or not the device is rooted.
        val entries = tokens.map { token ->
            InstallerOption(token, installerLabel(token), available = !token.usesRoot || rooted)
        }
        // If no entry equals the stored preferred token, as with an installer app that is gone,
        // that token is appended as an unavailable entry so the current choice still appears.
        return if (entries.any { it.token == preferred }) entries
        else entries + InstallerOption(preferred, installerLabel(preferred), available = false)
    }

    /**
     * A Component entry is labelled with its app's label, or with the package name when the
     * package info can't be found.
     */
    private fun installerLabel(token: InstallerManager.Token): String = when (token) {
        InstallerManager.Token.Internal -> app.getString(R.string.installer_internal_name)
        is InstallerManager.Token.Root -> app.getString(
            if (token.asPlayStore) R.string.installer_root_play_store_name else R.string.installer_root_name
        )
        is InstallerManager.Token.Component ->
            pm.getPackageInfo(token.componentName.packageName)?.let(pm::label) ?: token.componentName.packageName
    }

    fun getShizukuStatus(): ShizukuStatus = ShizukuAccess.status()

    fun openShizukuApp() = ShizukuAccess.open(app)

    fun requestShizukuPermission() {
        ShizukuAccess.requestPermission()
    }

    fun setAfterPatching(afterPatching: AfterPatching) =
        viewModelScope.launch { prefs.afterPatching.update(afterPatching) }

    /**
     * SetRootPatchModeAction asks for root first when the mode is not STANDARD, then stores the
     * mode.
     */
    fun setRootPatchMode(mode: RootPatchMode) = viewModelScope.launch { SetRootPatchModeAction(mode, this@SettingsViewModel)() }

    fun setNoMountOnly(enabled: Boolean) = viewModelScope.launch { prefs.noMountOnly.update(enabled) }

    fun setIgnoreInstallTargetRules(enabled: Boolean) =
        viewModelScope.launch { prefs.ignoreInstallTargetRules.update(enabled) }

    fun setAutoUninstallWithShizuku(enabled: Boolean) =
        viewModelScope.launch { prefs.autoUninstallWithShizuku.update(enabled) }

    fun isDeviceRooted(): Boolean = rootInstaller.isDeviceRooted()

    /** Whether the root manager is Magisk; false without root access. */
    suspend fun isMagisk(): Boolean =
        runCatching { rootInstaller.hasRootAccess() && rootInstaller.execute("magisk -v").isSuccess }
            .getOrDefault(false)

    // Patcher
    fun setProcessRuntime(enabled: Boolean) = viewModelScope.launch { prefs.useProcessRuntime.update(enabled) }

    /**
     * The limit is stored as given. No range check is made here.
     */
    fun setMemoryLimit(limit: Int) = viewModelScope.launch { prefs.patcherProcessMemoryLimit.update(limit) }

    fun setBytecodeMode(mode: BytecodeMode) = viewModelScope.launch { prefs.bytecodeModePreference.update(mode) }

    fun setStripUnusedNativeLibs(enabled: Boolean) =
        viewModelScope.launch { prefs.stripUnusedNativeLibs.update(enabled) }

    fun setJvmRuntime(enabled: Boolean) = viewModelScope.launch { prefs.useJvmRuntime.update(enabled) }

    /** Whether this device can run the patcher in an embedded JVM. */
    fun getJvmRuntimeAvailable(): Boolean = jvmInstallation.isAvailable

    /**
     * Like the other toggles, this hands off to the top-level function of the same name with this
     * model as the first argument.
     */
    fun toggleExternalBatchPatch(current: Boolean) =
        viewModelScope.launch { toggleExternalBatchPatch(this@SettingsViewModel, current) }

    // Saved patch selections
    suspend fun resetAllSelections() = selectionRepository.reset()

    suspend fun resetSelectionsForPackage(packageName: String) =
        selectionRepository.resetSelectionForPackage(packageName)

    suspend fun resetSelectionsForPackageBundle(packageName: String, bundleUid: Int) =
        selectionRepository.resetSelectionForPackageAndBundle(packageName, bundleUid)

    /** The patches of source [bundleUid] for [packageName]. */
    suspend fun targetBundlePatchInfos(packageName: String, bundleUid: Int): List<PatchInfo> =
        patchBundleRepository.bundleInfoFlow.first()[bundleUid]
            ?.scoped(packageName, null, null, null)
            ?.compatible
            .orEmpty()

    /**
     * The LinkedHashSet keeps the order of targetBundlePatchInfos and drops repeated names. For
     * example, two patches both named X give one entry.
     */
    suspend fun targetBundlePatchNames(packageName: String, bundleUid: Int): Set<String> =
        targetBundlePatchInfos(packageName, bundleUid).mapTo(LinkedHashSet()) { it.name }

    private companion object {
        /**
         * The package that hasGms looks up.
         */
        const val GMS_PACKAGE = "com.google.android.gms"
    }
}
