/*
 * Asks the root installer for root access, ignoring the result and any thrown exception.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import app.pelbetix.manager.domain.installer.RootInstaller

internal suspend fun checkRootAccess(installer: RootInstaller) {
    runCatching { installer.hasRootAccess() }
}
