/*
 * Draws the current step text for animated content. The text is centred across the full width and
 * coloured with the theme's primary colour. On compact windows it uses a smaller text style, and
 * on wider ones a larger one.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import app.pelbetix.manager.ui.screen.shared.WindowSize
import app.pelbetix.manager.ui.screen.shared.WindowWidthSizeClass

internal class CurrentStepIndicatorLambda(
    private val windowSize: WindowSize
) : (AnimatedContentScopeImpl, String?, ComposerImpl, Int) -> Unit {
    override fun invoke(animatedContentScope: AnimatedContentScopeImpl, s: String?, composer: ComposerImpl, changed: Int) {
        // A null step draws nothing, so the content can animate to an empty state.
        if (s != null) {
            // Each branch reads its style inside its own replace group with a distinct key. This
            // keeps the composer's slot layout separate for compact and non-compact widths.
            val bodyLarge = when (windowSize.widthSizeClass) {
                WindowWidthSizeClass.Compact -> {
                    composer.startReplaceGroup(153682563)
                    val named = composer.consume(LocalTypography).bodyLarge
                    composer.endReplaceGroup()
                    named
                }
                else -> {
                    composer.startReplaceGroup(153684581)
                    val named2 = composer.consume(LocalTypography).titleMedium
                    composer.endReplaceGroup()
                    named2
                }
            }
            val named3 = composer.consume(LocalColorScheme).primary
            // The bits describing s are moved down three places into Text's first argument slot,
            // and 0x30 fills the next slot. For example, changed = 0x20 gives (0x20 shr 3) and 0xE
            // = 0x4, so Text receives 0x34.
            Text(text = s, modifier = Modifier.fillMaxWidth(1.0f), color = named3, style = bodyLarge, composer = composer, changed = 0x30 or (changed shr 3 and 0xE), textAlign = TextAlign.Center)
        }
    }
}
