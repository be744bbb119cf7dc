/*
 * Renders the current language option's flag as text, and classId picks the form. Mode 0 draws a
 * flat 40dp rounded tile and fills it by invoking a fresh instance in mode 1, so the tile and its
 * centered flag share one option. Mode 1 and every other value both center the flag in titleLarge
 * type, but they treat a null option differently.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.pelbetix.manager.ui.screen.shared.LanguageOption

class AppearanceTabContentLambda5 {
    val classId: Int
    val currentLanguageOption: LanguageOption?
    
    constructor(currentLanguageOption: LanguageOption?, classId: Int) {
        this.classId = classId
        this.currentLanguageOption = currentLanguageOption
    }
    
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                val shape = RoundedCornerShape(12.dp)
                
                Surface(
                    modifier = Modifier.size(40.dp),
                    shape = shape,
                    color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f),
                    tonalElevation = 0.dp,
                    shadowElevation = 0.dp
                ) {
                    AppearanceTabContentLambda5(currentLanguageOption, 1)()
                }
            }
            1 -> {
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.Center
                ) {
                    // A null option shows the globe emoji instead.
                    val flag = currentLanguageOption?.flag ?: "🌐"
                    Text(
                        text = flag,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }
            else -> {
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = currentLanguageOption!!.flag,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }
        }
    }
}
