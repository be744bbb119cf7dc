package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.SelectionPanelHost

/** Saves the current selection as a new named set. */
internal class SaveSetAction(private val host: SelectionPanelHost) : (String) -> Unit {
    /**
     * The name reaches host as given, including empty or blank.
     */
    override fun invoke(name: String) = host.saveSet(name)
}
