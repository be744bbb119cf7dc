/*
 * A content-type function that returns null for every item, whatever it is.
 */
package app.landadex.manager.ui.screen.sources

object SourceAppsNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
