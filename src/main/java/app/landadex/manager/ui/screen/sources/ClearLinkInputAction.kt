/*
 * A reusable callback that clears the remote link input when invoked.
 */
package app.landadex.manager.ui.screen.sources

private class ClearLinkInputAction(private val receiver: RemoteLinksState) : () -> Unit {
    override fun invoke() {
        receiver.clearInput()
    }
}
