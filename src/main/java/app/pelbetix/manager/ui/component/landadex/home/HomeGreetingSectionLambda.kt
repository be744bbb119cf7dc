/*
 * Holds one of two composable calls behind a single Function2<Composer, Int, Unit>: kind 0 reruns
 * DecodeUtils.HomeGreetingSection and kind 1 reruns Util.ColorPreviewDot. The constructor used
 * fixes kind, and text, modifier and flags are kept for the later call.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import coil.decode.DecodeUtils
import kotlin.jvm.functions.Function2
import org.slf4j.helpers.Util

class HomeGreetingSectionLambda private constructor(val kind: Int, val text: String, val modifier: Modifier, val flags: Int) :
    Function2<Composer, Int, Unit> {

    constructor(text: String, modifier: Modifier, flags: Int) : this(0, text, modifier, flags)

    // The trailing argument only selects the color preview variant; its value is not kept.
    constructor(text: String, modifier: Modifier, flags: Int, variant: Int) : this(1, text, modifier, flags)

    public override fun invoke(composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        // For kind 0 the stored flags are the changed value, with bit 0 set to force the call. For
        // kind 1 they go to ColorPreviewDot as an ordinary argument, and the fixed 385 is used as
        // the changed value instead.
        when (kind) {
            0 -> {
                val updateChangedFlags = updateChangedFlags(flags or 1)
                DecodeUtils.HomeGreetingSection(text, modifier, impl, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = updateChangedFlags(385)
                Util.ColorPreviewDot(text, modifier, flags, impl, updateChangedFlags)
            }
        }
    }

}
