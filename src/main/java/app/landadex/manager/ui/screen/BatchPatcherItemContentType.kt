/*
 * Turns a per-item content-type function into an index-based one; an index outside items throws.
 */
package app.landadex.manager.ui.screen

private class BatchPatcherItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
