package app.landadex.manager.domain.manager

/** The order of the app list on the Apps page. */
enum class HomeAppSortMode {
    MANUAL,
    NAME_ASC,
    NAME_DESC
}
