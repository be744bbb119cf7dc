package app.landadex.manager.ui.screen.sources

/**
 * An action that toggles the list options ([state].toggleListOptions()).
 */
class ToggleListOptionsAction(private val state: SourcesPageState) : () -> Unit {
    /**
     * Marked operator so the instance can be called like a function; the flag lives in state.
     */
    override operator fun invoke() {
        state.toggleListOptions()
    }
}
