package app.landadex.manager.ui.viewmodel

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Code
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.BugReport
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.ManagerUpdateRepository
import app.landadex.manager.domain.repository.PeopleRepository
import app.landadex.manager.network.dto.AppUpdateCheck
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** A link the about dialog offers: its title, icon and address. */
data class AboutLink(@StringRes val title: Int, val icon: ImageVector, val url: String)

/**
 * The about dialog's data: whether the manager is up to date, and the project's contributors and
 * supporters.
 */
class AboutViewModel(
    private val peopleRepository: PeopleRepository,
    private val managerUpdateRepository: ManagerUpdateRepository,
    private val prefs: PreferencesManager,
) : ViewModel() {
    /** The contributors and supporters; null until they are loaded. */
    val people: StateFlow<PeopleRepository.People?> = peopleRepository.people

    /** Set when loading found nothing, neither from the server nor from the cache. */
    var peopleUnavailable by mutableStateOf(false)
        private set

    // Until the first check ends, no update line is shown: Failed shows the version alone.
    private val _updateCheck = MutableStateFlow<AppUpdateCheck>(AppUpdateCheck.Failed)
    val updateCheck: StateFlow<AppUpdateCheck> = _updateCheck.asStateFlow()

    fun loadPeople() {
        viewModelScope.launch { peopleUnavailable = !peopleRepository.refresh() }
    }

    fun checkForUpdate() {
        viewModelScope.launch { _updateCheck.value = managerUpdateRepository.check() }
    }

    companion object {
        val donateLink = AboutLink(R.string.about_donate, Icons.Rounded.Favorite, "https://landadex.software/donate")

        val links = listOf(
            AboutLink(R.string.about_website, Icons.Rounded.Language, "https://landadex.software"),
            AboutLink(R.string.about_source_code, Icons.Rounded.Code, "https://github.com/${ManagerUpdateRepository.MANAGER_REPO.owner}/${ManagerUpdateRepository.MANAGER_REPO.name}"),
            AboutLink(R.string.about_report_issue, Icons.Rounded.BugReport, "https://github.com/${ManagerUpdateRepository.MANAGER_REPO.owner}/${ManagerUpdateRepository.MANAGER_REPO.name}/issues"),
        )
    }
}
