package app.landadex.manager.ui.screen.settings.system

// Default content type of a lazy list item: none.
internal object SelectionListDefaultKey : (Any?) -> Any? {
    /**
     * The item is ignored, so every row gets the same null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
