package app.landadex.manager.ui.screen.sources

/**
 * An action that closes the Add Source dialog by calling [state].closeAddSource().
 */
class CloseAddSourceAction(private val state: SourcesPageState) : () -> Unit {
    /**
     * Holds no state of its own, so every call acts on the same captured state object.
     */
    override fun invoke() {
        state.closeAddSource()
    }
}
