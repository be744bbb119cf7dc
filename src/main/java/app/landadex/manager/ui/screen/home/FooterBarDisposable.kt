/*
 * Disposal clears the footer bar host's content, so the footer does not outlive the effect.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.DisposableEffectResult

internal class FooterBarDisposable(
    private val footerBar: HomeFooterBarHost
) : DisposableEffectResult {
    override fun dispose() {
        footerBar.content = null
    }
}
