/*
 * Holds one home-screen category section: its title, app items, optional source details, and flags
 * for collapsing and editing.
 */
package app.landadex.manager.ui.screen.home

data class HomeCategoryGroup(
    val id: String?,
    val sourceUid: Int? = null,
    val sourceAvatarUrl: String? = null,
    val sourceFallbackAvatarUrl: String? = null,
    val sourceIsDefault: Boolean = false,
    val title: String,
    val items: List<app.landadex.manager.ui.model.HomeAppItem>,
    val collapsed: Boolean,
    val collapsible: Boolean,
    val editable: Boolean
)
