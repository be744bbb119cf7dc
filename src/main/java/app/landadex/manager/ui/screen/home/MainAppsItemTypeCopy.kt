package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class MainAppsItemTypeCopy(private val items: List<HomeAppItem>) : (Int) -> Any? {
    // Default content type: the element is read, but no type is given
    override fun invoke(index: Int): Any? {
        // Throws for an index outside items. Returning null gives every item the same content
        // type.
        items[index]
        return null
    }
}
