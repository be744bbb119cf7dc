/*
 * Key function that ignores its argument and always returns null.
 */
package app.landadex.manager.ui.screen

private object BatchPatcherItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
