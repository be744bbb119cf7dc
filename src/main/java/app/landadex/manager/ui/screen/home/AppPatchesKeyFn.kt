/*
 * Returns the key function's result for the item at an index.
 */
package app.landadex.manager.ui.screen.home

private class AppPatchesKeyFn(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
