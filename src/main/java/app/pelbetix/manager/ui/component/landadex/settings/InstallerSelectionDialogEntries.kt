package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.installer.InstallerManager

/**
 * Keeps the current token if it is still among the options. Otherwise it replaces the current
 * token.
 */
internal fun ensureSelectionInOptions(options: List<InstallerManager.Entry>, selectedToken: InstallerManager.Token?, currentSelection: MutableState<InstallerManager.Token?>) {
    val availableTokens = options.map(InstallerManager.Entry::token)
    if (currentSelection.value in availableTokens) return

    // Fall back to the first available installer, then the first listed one, then the given selection.
    currentSelection.value = options.firstOrNull {
        it.availability.available
    }?.token ?: availableTokens.firstOrNull() ?: selectedToken
}
