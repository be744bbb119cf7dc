/*
 * Singleton no-argument callback whose invoke does nothing when called.
 */
package app.landadex.manager.ui.screen.home

object EmptyCallback1 : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
