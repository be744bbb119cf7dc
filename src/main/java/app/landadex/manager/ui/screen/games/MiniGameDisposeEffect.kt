/*
 * Effect cleanup that pauses the active game when Compose disposes the effect.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.DisposableEffectResult

internal class MiniGameDisposeEffect(private val state: MiniGameState) : DisposableEffectResult {
    override fun dispose() {
        state.pauseActiveGame()
    }
}
