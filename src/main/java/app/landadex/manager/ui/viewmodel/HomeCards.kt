/*
 * Holds the visible cards, hidden entries and source groups together.
 */
package app.landadex.manager.ui.viewmodel

data class HomeCards(
    val visible: List<VisibleHomeAppCard>,
    val hidden: List<HiddenHomeAppEntry>,
    val sourceGroups: List<HomeSourceGroup>
)
