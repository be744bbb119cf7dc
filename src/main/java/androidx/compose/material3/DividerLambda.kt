/*
 * Stores one divider call's arguments and replays that call when invoked with the ComposerImpl
 * passed as its first argument. The constructor that was used fixes classId, so each object always
 * draws the same divider variant.
 */
package androidx.compose.material3

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.room.Room

class DividerLambda : Function2<Any?, Any?, Any?> {
    // 0 draws a horizontal divider, 1 draws a markdown divider
    @JvmField val classId: Int
    @JvmField val modifier: Modifier
    @JvmField val thickness: Float
    @JvmField val color: Long
    @JvmField val changed: Int
    @JvmField val changed1: Int

    /**
     * The Float comes before the Long here, and that argument order alone selects classId 0.
     */
    constructor(modifier: Modifier, thickness: Float, color: Long, changed: Int, changed1: Int) {
        this.classId = 0
        this.modifier = modifier
        this.thickness = thickness
        this.color = color
        this.changed = changed
        this.changed1 = changed1
    }

    /**
     * The Long comes before the Float here, which picks this overload and classId 1.
     */
    constructor(modifier: Modifier, color: Long, thickness: Float, changed: Int, changed1: Int) {
        this.classId = 1
        this.modifier = modifier
        this.color = color
        this.thickness = thickness
        this.changed = changed
        this.changed1 = changed1
    }

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        // Any classId other than 0 takes the markdown branch, but only 0 or 1 are ever set.
        when (this.classId) {
            0 -> {
                val composerImpl = obj as ComposerImpl
                obj2 as Int
                // The changed value goes in with its lowest bit forced on, while changed1 passes
                // through unchanged.
                CardKt.HorizontalDivider_9IZ8Weo(this.thickness, Updater.updateChangedFlags(this.changed or 1), this.changed1, this.color, composerImpl, this.modifier)
                return Unit
            }
            else -> {
                val composerImpl2 = obj as ComposerImpl
                obj2 as Int
                Room.MarkdownDivider_aM_cp0Q(this.thickness, Updater.updateChangedFlags(this.changed or 1), this.changed1, this.color, composerImpl2, this.modifier)
                return Unit
            }
        }
    }
}
