package app.landadex.manager.ui.screen.home

import app.landadex.manager.data.room.apps.installed.InstallType

/**
 * Install action for the saved copy; always returns true.
 */
private class InstallSavedCopyAction : suspend (String, InstallType) -> Boolean {
    /**
     * Reports success for any name and install type without doing any work.
     */
    override suspend fun invoke(name: String, type: InstallType): Boolean =
        true
}
