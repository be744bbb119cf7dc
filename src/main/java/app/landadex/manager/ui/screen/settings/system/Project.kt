/*
 * Describes a project and exposes it as a PeopleRepository.Person with the same name and URL.
 */
package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.domain.repository.PeopleRepository

data class Project(
    val name: String,
    val organization: String,
    val url: String,
    private val ownPicture: Boolean = false
) {
    /**
     * The picture is the organization's GitHub avatar only when ownPicture is true; otherwise it
     * is null.
     */
    val person = PeopleRepository.Person(
        name,
        url,
        if (ownPicture) "https://github.com/$organization.png?size=96" else null
    )
}
