/*
 * Re-runs HeaderPreview during recomposition with the captured bitmap, scale, offsets, enabled
 * flag, change callback and content.
 */
package app.pelbetix.manager.ui.screen.shared

import android.graphics.Bitmap

/**
 * Recomposition entry point of the header preview.
 */
class HeaderPreviewComposable(
    private val bitmap: Bitmap,
    private val scale: Float,
    private val offsetX: Float,
    private val offsetY: Float,
    private val enabled: Boolean,
    private val onChange: (Boolean) -> Unit,
    private val content: Function2<Any?, Any?, Any?>,
    @Suppress("UNUSED_PARAMETER") changed: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val comp = composer as androidx.compose.runtime.ComposerImpl
        // The constructor's changed argument and invoke's changed argument are both unused; a
        // fixed constant is passed through updateChangedFlags instead.
        val merged = androidx.compose.runtime.Updater.updateChangedFlags(1794049)
        HeaderPreview(bitmap, scale, offsetX, offsetY, enabled, onChange, content, comp, merged)
        return Unit
    }
}
