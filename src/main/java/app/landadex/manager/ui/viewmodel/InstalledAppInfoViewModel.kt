package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.domain.apk.InstalledPatchState
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.installer.UninstallCancelledException
import app.landadex.manager.domain.links.AppLinksManager
import app.landadex.manager.domain.links.AppLinksStatus
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.AppCoroutineScope
import app.landadex.manager.util.PM
import app.landadex.manager.util.simpleMessage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The info of one patched app the manager knows ([packageName], its current package): what it
 * was patched with and from which sources, its saved APK (size, ABIs), whether it is installed
 * and verified as the patched build, its links; and uninstalling it or deleting its saved APKs.
 */
class InstalledAppInfoViewModel(
    val packageName: String,
    private val application: Application,
    userMessages: UserMessages,
    private val pm: PM,
    internal val installedAppRepository: InstalledAppRepository,
    private val patchBundleRepository: PatchBundleRepository,
    private val rootInstaller: RootInstaller,
    private val installerManager: InstallerManager,
    internal val originalApkRepository: OriginalApkRepository,
    private val coroutineScopeProvider: AppCoroutineScope,
    private val localApkSources: LocalApkSources,
    private val appLinksManager: AppLinksManager,
    private val prefs: PreferencesManager,
    private val appVersionCatalog: AppVersionCatalog,
) : ViewModel() {
    internal val messages = userMessages

    var installedApp: InstalledApp? by mutableStateOf(null)
        internal set
    var loading by mutableStateOf(true)
        internal set

    /** The installed package, null when the app isn't installed. */
    var appInfo: PackageInfo? by mutableStateOf(null)
        internal set
    var installedOnDevice by mutableStateOf(false)
        internal set

    /** Whether the installed app is the patched build the record tells of. */
    var patchState: InstalledPatchState? by mutableStateOf(null)
        private set

    /** The patches applied, per source uid. */
    var appliedPatches: Map<Int, Set<String>>? by mutableStateOf(null)
        internal set

    /** Whether the original APK of the app is kept, and whether removing this app deletes it. */
    var hasOriginalApk by mutableStateOf(false)
        internal set
    var deletesOriginalApk by mutableStateOf(false)
        internal set

    /** The saved patched APK and the ABIs of its native code. */
    var savedApk: File? by mutableStateOf(null)
        private set
    var savedApkAbis: List<String> by mutableStateOf(emptyList())
        private set

    var appLinks: AppLinksStatus? by mutableStateOf(null)
        private set

    /** The user set the links banner aside for this app. */
    var appLinksIgnored by mutableStateOf(false)
        private set

    /** Told the package names whose state changed (uninstalled, removed, reinstalled). */
    var onAppStateChanged: ((String) -> Unit)? = null

    /** Closes the surface showing this app. */
    var onBackClick: () -> Unit = {}

    init {
        viewModelScope.launch {
            installedAppRepository.getAll()
                .map { apps -> apps.firstOrNull { it.currentPackageName == packageName } }
                .distinctUntilChanged()
                .collect(AppInfoCollector(this@InstalledAppInfoViewModel))
        }
    }

    /** Reads again what is on the device and in storage for [app]. */
    suspend fun refreshAppState(app: InstalledApp) {
        val snapshot = localApkSources.trackedAppSnapshot(app)
        val saved = withContext(Dispatchers.IO) {
            installedAppRepository.savedPatchedApkFiles(app).firstOrNull(File::exists)
        }
        appInfo = snapshot.installedPackageInfo
        installedOnDevice = snapshot.installedPackageInfo != null
        patchState = snapshot.patchState
        savedApk = saved
        savedApkAbis = saved?.let { InstalledApkAbisReader(it).read() }.orEmpty()
        appLinks = if (installedOnDevice) appLinksManager.getStatus(app.currentPackageName) else null
    }

    /** The name of the source [uid] as recorded with the patches, else as it is named now. */
    fun sourceName(uid: Int): String =
        installedApp?.selectionPayload?.bundles?.firstOrNull { it.bundleUid == uid }?.bundleName
            ?: patchBundleRepository.getNameForUid(uid)
            ?: uid.toString()

    /** Reads the links again, e.g. after the user changed them in the system settings. */
    fun refreshAppLinks() {
        viewModelScope.launch {
            appLinks = if (installedOnDevice) appLinksManager.getStatus(packageName) else null
        }
    }

    fun ignoreAppLinks() {
        appLinksIgnored = true
    }

    /** Opens the installed app. */
    fun launch() {
        val intent = application.packageManager.getLaunchIntentForPackage(packageName) ?: return
        application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The request that installs the saved patched APK again, recording it as installed. */
    fun savedApkInstallRequest(): InstallQueueRequest? {
        val app = installedApp ?: return null
        val file = savedApk?.takeIf(File::exists) ?: return null
        return InstallQueueRequest(
            file = file,
            appName = appInfo?.let(pm::label) ?: app.appLabel ?: app.currentPackageName,
            originalPackageName = app.originalPackageName,
            installedApp = app,
            builtForMount = app.installType == InstallType.MOUNT,
            onPersistApp = { installed, installType ->
                installedAppRepository.recordReinstall(app, installed, installType)
                true
            },
            onPackageChanged = {
                onAppStateChanged?.invoke(it)
                viewModelScope.launch { refreshAppState(app) }
            },
        )
    }

    /** Uninstalls the app the way it was installed; the app-lifetime scope sees it through. */
    fun uninstall() {
        val app = installedApp ?: return
        coroutineScopeProvider.launch {
            try {
                installerManager.uninstallPackage(app.currentPackageName, app.installType)
                // A mount leaves no app of its own behind: its record goes with the module.
                if (app.installType == InstallType.MOUNT) installedAppRepository.delete(app)
                withContext(Dispatchers.Main) { notifyUninstalled(app) }
            } catch (_: UninstallCancelledException) {
                // The user closed the system's confirmation.
            } catch (error: Exception) {
                messages.show(R.string.uninstall_app_fail, error.simpleMessage())
            }
        }
    }

    /**
     * Deletes the saved patched APKs of the app, and its original APK unless [preserveOriginal].
     * A record that only stood for the saved APK goes with it.
     */
    fun deleteSavedApks(preserveOriginal: Boolean) {
        val app = installedApp ?: return
        viewModelScope.launch {
            installedAppRepository.deleteSavedPatchedApks(listOf(app))
            removeOriginalApkIfNeeded(preserveOriginal, app)
            if (installedAppRepository.get(app.currentPackageName) == null) {
                applyRemovalState(app)
            } else {
                refreshAppState(app)
                onAppStateChanged?.invoke(app.currentPackageName)
            }
        }
    }
}
