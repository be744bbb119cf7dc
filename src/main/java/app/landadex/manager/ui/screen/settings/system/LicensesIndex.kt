/*
 * Serializable root of the license data: licenses keyed by id, plus the library list.
 */
package app.landadex.manager.ui.screen.settings.system

import kotlinx.serialization.Serializable

@Serializable
class LicensesIndex(
    val licenses: Map<String, License>,
    val libraries: List<Library>,
)
