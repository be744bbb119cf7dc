/*
 * A content-type function that ignores its argument and always returns null.
 */
package app.landadex.manager.ui.screen.sources

private object NullItemContentType : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
