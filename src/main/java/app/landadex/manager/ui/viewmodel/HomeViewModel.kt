package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.content.Intent
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.data.platform.NetworkInfo
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.batch.BatchRunState
import app.landadex.manager.domain.batch.SavedBatchQueue
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.domain.manager.AutoUpdates
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.ManagerUpdateRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.PM
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * The home screen's state: the Apps page's list ([apps]), the patch sources ([sources]), the patch
 * flow started from a card ([patchFlow]), and what the alerts tell (manager update, source updates,
 * batch runs). At start it checks the sources for updates as [PreferencesManager.autoUpdates] says.
 */
class HomeViewModel internal constructor(
    private val app: Application,
    private val messages: UserMessages,
    val patchBundleRepository: PatchBundleRepository,
    private val installedAppRepository: InstalledAppRepository,
    private val managerUpdateRepository: ManagerUpdateRepository,
    val prefs: PreferencesManager,
    private val pm: PM,
    private val batchPatchCoordinator: BatchPatchCoordinator,
    appVersionCatalog: AppVersionCatalog,
    private val batchUninstaller: BatchUninstaller,
    private val networkInfo: NetworkInfo,
) : ViewModel(), KoinComponent {
    /** The versions each package's patches support, by package. */
    private val compatibleVersionsFlow: StateFlow<Map<String, List<BundledAppTarget>>> =
        appVersionCatalog.compatibleVersions.stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    /** The versions each package's patches support, by package, as they are now. */
    val compatibleVersions: Map<String, List<BundledAppTarget>> get() = compatibleVersionsFlow.value

    val apps: HomeApps = get()
    val sources: HomeSources = get { parametersOf(apps) }
    val patchFlow: PatchFlow = get { parametersOf(compatibleVersionsFlow) }

    /** The names the sources give the apps, by package. */
    val appDisplayNamesFlow: StateFlow<Map<String, String>> = patchBundleRepository.appDisplayNames

    /** What the enabled sources tell about each app, by package. */
    val bundleAppMetadataFlow: StateFlow<Map<String, BundleAppMetadata>> = patchBundleRepository.appMetadata

    /** How many patches the enabled sources hold; 0 while none have loaded. */
    val availablePatches: Flow<Int> = PatchCountFlow(patchBundleRepository.enabledBundlesInfoFlow)

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /** The batch run being planned, run or just finished. */
    val batchRun: StateFlow<BatchRunState?> = batchPatchCoordinator.state

    /** The batch queue kept for later. */
    val savedBatchQueue: StateFlow<SavedBatchQueue?> =
        batchPatchCoordinator.savedQueue.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val batchPatchRunning: Boolean get() = batchPatchCoordinator.isRunning

    /** Whether source updates wait to be downloaded until the device is online. */
    val bundleDownloadWaiting: StateFlow<Boolean> = combine(
        patchBundleRepository.pendingUpdates,
        prefs.autoUpdates.flow,
    ) { pending, autoUpdates ->
        pending.isNotEmpty() && autoUpdates == AutoUpdates.INSTALL && !networkInfo.isConnected()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** True until the installed apps have been read. */
    var installedAppsLoading by mutableStateOf(true)

    /** The version of the manager update found, if one was. */
    private var foundManagerVersion by mutableStateOf<String?>(null)
    val updatedManagerVersion: String? get() = foundManagerVersion

    fun setUpdatedManagerVersion(version: String) {
        foundManagerVersion = version
    }

    var showBundleUpdateSnackbar by mutableStateOf(false)
    var snackbarStatus by mutableStateOf(BundleUpdateStatus.Updating)

    var showAndroid11Dialog by mutableStateOf(false)

    /**
     * On Android 11 an app installed by another app loses its data on the next update unless the
     * installing app may request installs; patching waits until it may.
     */
    val android11BugActive: Boolean
        get() = Build.VERSION.SDK_INT == Build.VERSION_CODES.R && !app.packageManager.canRequestPackageInstalls()

    init {
        viewModelScope.launch { apps.installedAppsLoading.collect(InstalledAppsLoadingCollector(this@HomeViewModel)) }
        viewModelScope.launch { managerUpdateRepository.update.collect(ManagerUpdateCollector(this@HomeViewModel)) }
        viewModelScope.launch {
            combine(patchBundleRepository.bundleUpdateProgress, _isRefreshing) { progress, refreshing -> progress to refreshing }
                .collect(SnackbarStatusCollector(this@HomeViewModel))
        }
        viewModelScope.launch {
            when (prefs.autoUpdates.get()) {
                AutoUpdates.NEVER -> Unit
                AutoUpdates.CHECK -> checkForUpdates(install = false)
                AutoUpdates.INSTALL -> checkForUpdates(install = true)
            }
        }
    }

    private suspend fun checkForUpdates(install: Boolean) {
        runCatching { managerUpdateRepository.check() }
        patchBundleRepository.updateCheckAndAwait(install = install, quiet = true)
    }

    /** Checks the manager and the sources for updates now, as asked from a notification or the settings. */
    fun triggerUpdateCheck() {
        viewModelScope.launch {
            checkForUpdates(install = prefs.autoUpdates.get() == AutoUpdates.INSTALL)
        }
    }

    /** Reads the apps again and checks the sources for updates (pull to refresh). */
    fun refresh() {
        if (_isRefreshing.value) return
        _isRefreshing.value = true
        apps.refresh()
        viewModelScope.launch {
            try {
                patchBundleRepository.updateCheckAndAwait(install = prefs.autoUpdates.get() == AutoUpdates.INSTALL)
            } finally {
                _isRefreshing.value = false
            }
        }
    }

    /**
     * A card was tapped: an app not patched yet starts the patch flow, once the sources have loaded
     * and no Android 11 workaround is due. A patched app opens its info instead (done by the caller).
     */
    fun handleAppClick(
        packageName: String,
        availablePatches: Int,
        android11BugActive: Boolean,
        installedApp: InstalledApp?,
    ) {
        when {
            installedApp != null -> Unit
            availablePatches <= 0 -> messages.show(R.string.home_sources_are_loading)
            android11BugActive -> showAndroid11Dialog = true
            else -> patchFlow.showPatchDialog(packageName)
        }
    }

    /** Uninstalls the patched apps among [items]; each one gone is looked at again. */
    fun uninstallApps(items: List<HomeAppItem>) {
        val targets = items.mapNotNull { item ->
            val installed = item.installedApp ?: return@mapNotNull null
            BatchUninstaller.Target(installed.currentPackageName, installed.installType, installed)
        }
        if (targets.isEmpty()) return
        viewModelScope.launch {
            batchUninstaller.uninstall(targets) { apps.notifyAppStateChanged(it.packageName) }
        }
    }

    /** A patched app was installed again from its saved APK, as [packageName] by [installType]. */
    suspend fun onAppReinstalled(installedApp: InstalledApp, packageName: String, installType: InstallType) {
        installedAppRepository.recordReinstall(installedApp, packageName, installType)
        apps.notifyAppStateChanged(installedApp.currentPackageName)
    }

    /** The patches each enabled source holds for [packageName], universal ones included, by uid. */
    fun getPatchesForPackage(packageName: String): Map<Int, List<PatchInfo>> =
        patchBundleRepository.bundleInfoFlow.value
            .filterValues { it.enabled }
            .mapValues { (_, info) -> info.patches.filter { it.isUniversal || it.compatibleWith(packageName) } }
            .filterValues { patches -> patches.any { !it.isUniversal } }

    /** [getPatchesForPackage] once the sources have loaded. */
    suspend fun loadPatchesForPackage(packageName: String): Map<Int, List<PatchInfo>> {
        patchBundleRepository.allBundlesInfoFlow.first()
        return getPatchesForPackage(packageName)
    }

    fun getBundleDisplayName(uid: Int): String? = patchBundleRepository.getNameForUid(uid)

    /** The names of the patches the tracked [packageName] was patched with, by source uid. */
    suspend fun getAppliedPatchesForPackage(packageName: String): Map<Int, List<String>> =
        installedAppRepository.get(packageName)?.selectionPayload?.bundles.orEmpty()
            .associate { it.bundleUid to it.patches }

    /** The installed package of [item] that can be opened, if there is one. */
    fun launchablePackage(item: HomeAppItem): String? {
        val packageName = item.installedApp?.currentPackageName ?: item.packageName.takeIf { item.packageInfo != null }
        return packageName?.takeIf { pm.application.packageManager.getLaunchIntentForPackage(it) != null }
    }

    fun openApp(packageName: String) {
        val intent = app.packageManager.getLaunchIntentForPackage(packageName) ?: return
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onCleared() {
        apps.close()
        patchFlow.close()
        super.onCleared()
    }
}
