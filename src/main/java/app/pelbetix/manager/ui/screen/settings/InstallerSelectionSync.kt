/*
 * Repairs a mutable installer selection against the current options in two passes, fallback and
 * then blocked-token avoidance, and writes the result back only once at the end.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.domain.installer.InstallerManager

// Moves the selection onto an offered installer, steering away from the blocked one when another exists.
internal fun syncInstallerSelection(
    options: List<InstallerManager.Entry>,
    selected: InstallerManager.Token?,
    blockedToken: InstallerManager.Token?,
    currentSelection: MutableState<InstallerManager.Token?>,
) {
    val availableTokens = options.map { it.token }
    var newSelection = currentSelection.value
    if (newSelection !in availableTokens) {
        // Fallback order is the preferred token if it is offered, then the first available entry,
        // then any entry, then the preferred token anyway when options is empty.
        newSelection =
            selected?.takeIf { it in availableTokens }
                ?: options.firstOrNull { it.availability.available }?.token
                    ?: availableTokens.firstOrNull()
                    ?: selected
    }

    // Blocking is checked with tokensEqual rather than ==. If every option is blocked, the
    // selection stays as it is.
    if (blockedToken != null && newSelection.tokensEqual(blockedToken)) {
        newSelection =
            options.firstOrNull {
                !it.token.tokensEqual(blockedToken) && it.availability.available
            }?.token
                ?: options.firstOrNull { !it.token.tokensEqual(blockedToken) }?.token
                ?: newSelection
    }

    currentSelection.value = newSelection
}
