package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * Folds a dialog's header away as the content below it scrolls, and unfolds it again
 * (see [LocalDialogHeaderCollapse]).
 */
class DialogHeaderCollapse {
    // Counts user drags. An animation started before a newer drag stops writing the fold.
    private var drags = 0

    /** How far the header has folded away, in pixels. */
    private val foldedState = mutableFloatStateOf(0f)
    /**
     * Backed by Compose state, so layouts that read it re-measure when it changes. The setter does
     * not clamp. Only the scroll handler and measured() keep it within 0..range.
     */
    var folded: Float
        get() = foldedState.floatValue
        set(value) { foldedState.floatValue = value }

    /** The header's height when unfolded. */
    private var range = 0

    /**
     * Handles only post-scroll, so the content scrolls first and the header reacts to the result.
     */
    val connection = object : NestedScrollConnection {
        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource
        ): Offset {
            // Only user drags cancel an animation in progress; fling and other scroll sources do
            // not. Worked case: content scrolls forward by 30 px (consumed.y = -30) with folded at
            // 10, so folded becomes 40. A leftover pull of 20 px at the top takes it back to 20.
            if (source == NestedScrollSource.UserInput) drags++
            // Content scrolled forward folds the header; downward scroll left over at the
            // top unfolds it.
            folded = (folded - consumed.y - available.y.coerceAtLeast(0f))
                .coerceIn(0f, range.toFloat())
            // Nothing is consumed, so parents still receive the full scroll.
            return Offset.Zero
        }

        /**
         * Settles a partly folded header to whichever end is nearer. No velocity is consumed.
         */
        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
            if (folded > 0f && folded < range) {
                // With range 100, a fold of 40 eases to 0 and a fold of 50 eases to 100.
                easeTo(if (folded < range / 2f) 0f else range.toFloat())
            }
            return Velocity.Zero
        }
    }

    /** Unfolds the header. */
    internal suspend fun unfold() = easeTo(0f)

    /**
     * Animates the fold to [target].
     */
    suspend fun easeTo(target: Float) {
        // A newer user drag takes over from this animation.
        val drag = drags
        // Starts from the current fold and runs for 220 ms.
        animate(folded, target, animationSpec = tween(220)) { value, _ ->
            if (drags == drag) folded = value
        }
    }

    internal fun measured(height: Int) {
        range = height
        // Shrinking the header can shorten it under what's already folded.
        if (folded > height) folded = height.toFloat()
    }
}
