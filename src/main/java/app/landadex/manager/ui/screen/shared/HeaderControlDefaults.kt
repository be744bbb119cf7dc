package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Size and colors for the controls in the page-header options row, derived from the local accent
 * when there is one and from the glass button colors otherwise.
 */
object HeaderControlDefaults {

    /** Touch size of every header control. */
    val Size = 40.dp

    /** Accent wash for a normal header control; [emphasized] raises the alpha from 0.18 to 0.45. */
    @Composable
    fun container(base: Color? = LocalAccent.current, emphasized: Boolean = false): Color =
        base?.copy(if (emphasized) 0.45f else 0.18f)
            ?: GlassButtonDefaults.containerColor(emphasized)

    /** Lead-variant fill — denser than [container]. */
    @Composable
    fun leadContainer(base: Color? = LocalAccent.current): Color =
        base?.copy(alpha = 0.30f)
            ?: GlassButtonDefaults.containerColor(true)

    /** Tint-ring border that marks an active state. `null` = no ring. */
    @Composable
    fun activeBorder(active: Boolean, base: Color? = LocalAccent.current): Color? =
        when {
            // An inactive control never gets a ring, even when an accent is present.
            !active -> null
            // At 0.6 alpha the ring is denser than the 0.18 or 0.45 accent wash behind it.
            base != null -> base.copy(alpha = 0.6f)
            else -> GlassButtonDefaults.borderColor(true)
        }

    /** Glyph color for content drawn on a button's resolved [container]. Without an accent it defers
     *  to the glass button's content color. */
    @Composable
    fun content(container: Color, emphasized: Boolean = false, base: Color? = LocalAccent.current): Color =
        if (base != null) appAccentContent(container)
        else GlassButtonDefaults.contentColor(emphasized)
}
