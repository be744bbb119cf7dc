/*
 * Holds a nullable title together with a flag for whether edit actions are shown.
 */
package app.landadex.manager.ui.screen.home

data class CategoryDisplay(
    val title: String?,
    val showEditActions: Boolean
)
