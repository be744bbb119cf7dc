/*
 * Draws the selection indicator for one installer option. Entries whose token is None or a
 * Component get their icon when they have one. Every other case, including any entry without an
 * icon, gets a radio button.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable

import app.pelbetix.manager.domain.installer.InstallerManager

@Composable
private fun InstallerOptionContent(
    option: InstallerManager.Entry,
    selectedOption: Boolean,
    enabled: Boolean,
) {
    option.icon?.let { icon ->
        if (option.token == InstallerManager.Token.None || option.token is InstallerManager.Token.Component) {
            InstallerIcon(
                drawable = icon,
                selected = selectedOption,
                enabled = enabled || selectedOption,
            )
        } else {
            RadioButton(
                selected = selectedOption,
                onClick = null,
                enabled = enabled,
            )
        }
    } ?: RadioButton(
        selected = selectedOption,
        onClick = null,
        enabled = enabled,
    )
}
