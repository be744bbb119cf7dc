/*
 * Content-type function that returns null for every item.
 */
package app.landadex.manager.ui.screen.home

internal object AppPatchesNullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
