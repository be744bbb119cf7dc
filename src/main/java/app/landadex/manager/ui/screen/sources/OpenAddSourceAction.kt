package app.landadex.manager.ui.screen.sources

/**
 * An action that opens the Add Source dialog by calling [state].openAddSource().
 */
class OpenAddSourceAction(private val state: SourcesPageState) : () -> Unit {
    /**
     * Holds no state of its own, so every call opens through the same captured state object.
     */
    override fun invoke() {
        state.openAddSource()
    }
}
