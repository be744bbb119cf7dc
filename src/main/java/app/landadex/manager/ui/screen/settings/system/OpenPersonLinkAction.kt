/*
 * No-argument action that hands the captured person's URL to onOpen; invoke and openPersonUrl do
 * the same thing.
 */
package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.domain.repository.PeopleRepository

class OpenPersonLinkAction(
    private val onOpen: (String) -> Unit,
    private val person: PeopleRepository.Person
) : () -> Unit {
    override fun invoke() {
        openPersonUrl()
    }

    fun openPersonUrl() {
        onOpen(person.url)
    }
}
