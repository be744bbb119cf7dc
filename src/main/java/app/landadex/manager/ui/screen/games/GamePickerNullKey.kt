/*
 * Key lambda that returns null for every item it is given.
 */
package app.landadex.manager.ui.screen.games

internal object GamePickerNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
