/*
 * A function that ignores its argument and always returns null.
 */
package app.landadex.manager.ui.screen.home

internal object HiddenAppsDialogItemsNullFunction : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
