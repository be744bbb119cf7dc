package app.landadex.manager.domain.repository

import app.landadex.manager.BuildConfig
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.network.dto.AppUpdateCheck
import app.landadex.manager.network.dto.ReleaseAsset
import app.landadex.manager.network.utils.APIResponse
import app.landadex.manager.util.ChangelogEntry
import app.landadex.patcher.patch.compareVersions
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The manager's own updates: the newest release the project's API offers (its pre-release channel
 * while the manager pre-releases setting is on) and the manager's changelog.
 */
class ManagerUpdateRepository(
    private val api: LandadexAPI,
    private val prefs: PreferencesManager,
) {
    private val _update = MutableStateFlow<ReleaseAsset?>(null)

    /** The newer release the last check found; null when there is none or none was found yet. */
    val update: StateFlow<ReleaseAsset?> = _update.asStateFlow()

    /** Asks for the latest release and compares its version with this build's. */
    suspend fun check(): AppUpdateCheck {
        val response = try {
            api.getAppUpdate(prefs.useManagerPrereleases.get())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return AppUpdateCheck.Failed
        }
        val asset = (response as? APIResponse.Success)?.data ?: return AppUpdateCheck.Failed
        val newer = compareVersions(BuildConfig.VERSION_NAME, asset.version) < 0
        _update.value = asset.takeIf { newer }
        return if (newer) AppUpdateCheck.Available(asset) else AppUpdateCheck.UpToDate
    }

    /** The manager's changelog, newest first; with pre-releases on, up to the first stable release. */
    suspend fun changelog(): List<ChangelogEntry> =
        api.fetchChangelogFromUrl(CHANGELOG_URL, prefs.useManagerPrereleases.get())

    companion object {
        /** The repository of the manager. */
        val MANAGER_REPO = LandadexAPI.RepoConfig("example-org", "example-manager")

        val CHANGELOG_URL =
            "${LandadexAPI.RAW_URL}/${MANAGER_REPO.owner}/${MANAGER_REPO.name}/main/CHANGELOG.md"
    }
}
