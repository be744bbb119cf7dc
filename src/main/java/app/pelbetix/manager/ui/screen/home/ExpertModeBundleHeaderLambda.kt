/*
 * Wraps a bundle header render as a two-argument function object, so it can be called later with a
 * composer and a changed value.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import brut.util.BrutIO

internal class ExpertModeBundleHeaderLambda(
    private val text: String,
    private val level: Int,
    private val index: Int,
    private val onClick: () -> Unit,
    changed: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The composer must be a non-null ComposerImpl or the cast throws. The flags passed on
        // always come from Updater.updateChangedFlags(1), whatever changed value invoke receives.
        BrutIO.BundleHeader(text, level, index, onClick, composer as ComposerImpl, Updater.updateChangedFlags(1))
        return Unit
    }
}
