package app.landadex.manager.ui.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.data.platform.NetworkInfo
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.installer.SessionInstaller
import app.landadex.manager.domain.installer.selfRelaunchCommand
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.ManagerUpdateRepository
import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.network.dto.AppUpdateCheck
import app.landadex.manager.network.dto.ReleaseAsset
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.ChangelogEntry
import io.ktor.client.request.url
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The manager's own update: the changelog, downloading the new APK and installing it with the
 * preferred installer (through root, the app is started again once the new version is in place).
 */
class UpdateViewModel(
    private val application: Application,
    private val userMessages: UserMessages,
    private val api: LandadexAPI,
    private val repository: ManagerUpdateRepository,
    private val installer: SessionInstaller,
    private val networkInfo: NetworkInfo,
    private val prefs: PreferencesManager,
    private val installerManager: InstallerManager,
    private val rootInstaller: RootInstaller,
) : ViewModel() {
    enum class State { IDLE, CHECKING, DOWNLOADING, CAN_INSTALL, INSTALLING, SUCCESS, FAILED }

    var state by mutableStateOf(State.IDLE)
        private set

    /** Share of the download done, from 0 to 1. */
    var downloadProgress by mutableFloatStateOf(0f)
        private set

    /** The newer release, once a check found one. */
    val update: StateFlow<ReleaseAsset?> = repository.update

    var changelog by mutableStateOf<List<ChangelogEntry>?>(null)
        private set
    var changelogFailed by mutableStateOf(false)
        private set

    /** How many changelog entries are shown; the rest are the older ones. */
    var shownManagerEntries by mutableIntStateOf(1)
        private set

    private val apkFile get() = application.cacheDir.resolve("manager-update.apk")
    private var work: Job? = null

    fun loadChangelog() = viewModelScope.launch {
        changelogFailed = false
        changelog = try {
            repository.changelog()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            changelogFailed = true
            null
        }
    }

    /** Shows every changelog entry, not only the latest. */
    fun showOlderManagerEntries() {
        shownManagerEntries = changelog?.size ?: shownManagerEntries
    }

    fun resetOlderManagerEntries() {
        shownManagerEntries = 1
    }

    fun checkForUpdate() {
        if (work?.isActive == true) return
        work = viewModelScope.launch {
            state = State.CHECKING
            state = when (repository.check()) {
                AppUpdateCheck.Failed -> {
                    userMessages.show(R.string.manager_update_check_failed)
                    State.FAILED
                }
                else -> State.IDLE
            }
        }
    }

    /** Downloads the newer release; then it can be installed. */
    fun downloadUpdate() {
        val release = update.value ?: return
        if (work?.isActive == true) return
        if (!networkInfo.isConnected()) {
            userMessages.show(R.string.no_network_toast)
            return
        }
        work = viewModelScope.launch {
            state = State.DOWNLOADING
            downloadProgress = 0f
            state = try {
                api.client.downloadToFile(apkFile, { url(release.downloadUrl) }) { read, total ->
                    if (total != null && total > 0) downloadProgress = read.toFloat() / total
                }
                State.CAN_INSTALL
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                apkFile.delete()
                userMessages.show(R.string.manager_update_download_failed)
                State.FAILED
            }
        }
    }

    /** Installs the downloaded release with the preferred installer. */
    fun installUpdate() {
        if (state != State.CAN_INSTALL || work?.isActive == true) return
        work = viewModelScope.launch {
            state = State.INSTALLING
            state = try {
                val token = installerManager.getPreferredToken()
                if (token is InstallerManager.Token.Root && rootInstaller.hasRootAccess()) {
                    // The install ends this process; the command started first opens the new version.
                    selfRelaunchCommand(application)?.let { rootInstaller.execute(it) }
                    rootInstaller.installPackage(apkFile, token.asPlayStore)
                    State.SUCCESS
                } else {
                    when (val result = installer.install(listOf(apkFile), application.packageName)) {
                        SessionInstaller.Result.Success -> State.SUCCESS
                        SessionInstaller.Result.Cancelled -> State.CAN_INSTALL
                        is SessionInstaller.Result.Failure -> {
                            userMessages.show(R.string.manager_update_install_failed, result.message.orEmpty())
                            State.CAN_INSTALL
                        }
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                userMessages.show(R.string.manager_update_install_failed, e.message.orEmpty())
                State.CAN_INSTALL
            }
        }
    }

    /**
     * Called once the install has had time to finish: when it is still waiting (the system's
     * confirmation was left), the update can be installed again.
     */
    fun resetIfInstallCancelled() {
        if (state == State.INSTALLING && apkFile.exists()) {
            work?.cancel()
            state = State.CAN_INSTALL
        }
    }
}
