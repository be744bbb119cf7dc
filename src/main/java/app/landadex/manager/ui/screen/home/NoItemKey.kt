/*
 * Key function that returns null for every argument, including null.
 */
package app.landadex.manager.ui.screen.home

object NoItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
