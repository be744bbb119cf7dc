package app.landadex.manager.ui.screen.home

/**
 * Close the category bar.
 */
internal fun closeCategoryBar(state: HomeAppsSectionState) {
    // Delegates entirely to the state and adds no behavior of its own.
    state.closeCategoryBar()
}
