/*
 * Draws one of two settings-screen pieces from a single callable object, and the constructor used
 * picks the variant. The first constructor gives a padded accent-color presets row whose picks go
 * to the theme view model. The second gives a centered icon above a one-line label, both styled by
 * the dynamicColor flag. The two variants share fields, so what a field holds depends on classId,
 * and invoke casts it back to match.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.pelbetix.manager.ui.viewmodel.ThemeSettingsViewModel

// classId 0: accent color presets row; classId 1: icon with a label below it.
class AppearanceTabContentLambda3 {
    val classId: Int
    /**
     * Holds the current custom accent hex when classId is 0, and the label text under the icon
     * when classId is 1.
     */
    val customAccentColorHex: String
    /**
     * Typed Any because it holds a ThemeSettingsViewModel for classId 0 and an ImageVector for
     * classId 1; each branch of invoke casts it back.
     */
    val themeViewModel: Any
    val dynamicColor: Boolean

    constructor(customAccentColorHex: String, themeViewModel: ThemeSettingsViewModel, dynamicColor: Boolean) {
        this.classId = 0
        this.customAccentColorHex = customAccentColorHex
        this.themeViewModel = themeViewModel
        this.dynamicColor = dynamicColor
    }

    /**
     * Stores the icon in themeViewModel and the label in customAccentColorHex, which is where
     * invoke's else branch reads them.
     */
    constructor(dynamicColor: Boolean, icon: ImageVector, label: String) {
        this.classId = 1
        this.dynamicColor = dynamicColor
        this.themeViewModel = icon
        this.customAccentColorHex = label
    }

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                Column(modifier = Modifier.padding(16.dp)) {
                    val viewModel = themeViewModel as ThemeSettingsViewModel
                    // remember keyed on viewModel keeps one callback instance across
                    // recompositions until the view model changes.
                    AccentColorPresetsRow(
                        customAccentColorHex,
                        remember(viewModel) { { viewModel.setCustomAccentColor(it) } },
                        dynamicColor
                    )
                }
            }
            else -> {
                Column(
                    modifier = Modifier.fillMaxSize().padding(8.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // With dynamicColor true the icon and label use onPrimaryContainer and the
                    // label is Medium weight; otherwise they use onSurface and Normal weight.
                    Icon(
                        imageVector = themeViewModel as ImageVector,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = if (dynamicColor) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        }
                    )
                    Spacer(Modifier.height(4.dp))
                    // Long labels are cut to a single line that ends in an ellipsis.
                    Text(
                        text = customAccentColorHex,
                        color = if (dynamicColor) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        },
                        fontWeight = if (dynamicColor) FontWeight.Medium else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}
