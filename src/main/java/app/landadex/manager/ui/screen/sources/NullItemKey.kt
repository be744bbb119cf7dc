/*
 * A key function that ignores its argument and always returns null.
 */
package app.landadex.manager.ui.screen.sources

private object NullItemKey : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
