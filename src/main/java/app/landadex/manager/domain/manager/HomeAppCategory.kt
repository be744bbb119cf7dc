package app.landadex.manager.domain.manager

import kotlinx.serialization.Serializable

/** A category the user made on the Apps page to group apps under. */
@Serializable
data class HomeAppCategory(
    val id: String,
    val name: String,
    val collapsed: Boolean = false,
)

/**
 * The user's categories in their order, and which category each app is in (package name to
 * category id). Apps without an entry are uncategorized.
 */
data class HomeAppCategoryState(
    val categories: List<HomeAppCategory>,
    val assignments: Map<String, String>,
    val uncategorizedCollapsed: Boolean = false,
)

/** How the Apps page groups the apps: not at all, by patch source, or by the user's categories. */
enum class HomeAppCategoryViewMode {
    ALL_APPS,
    SOURCES,
    CUSTOM,
}
