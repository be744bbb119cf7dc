/*
 * Implements a single (ComposerImpl, Int) callback for several unrelated composables, and classId
 * picks which one invoke calls. The secondary constructors fix classId and put their arguments
 * into the two untyped slots arg0 and arg2 plus flag. invoke casts those slots back to the types
 * its branch expects, so a slot holding the wrong type throws ClassCastException only when the
 * callback runs. In most branches intArg holds the caller's changed bitmask, but classId 0 and the
 * fallback branch pass it on as a plain argument instead.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.android.selection.GraphemeClusterSegmentFinderApi29
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.tracing.Trace

import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.ui.component.landadex.shared.WindowSize
import app.pelbetix.manager.ui.viewmodel.PatcherViewModel

import coil.size.Dimension
import coil.util._Collections

class PatchProfilesComposeLambda19(
    private val intArg: Int,
    private val classId: Int,
    private val arg0: Any?,
    private val arg2: Any?,
    private val flag: Boolean,
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * Sets classId 1, with the modifier in arg0, onClick in arg2 and changed kept as intArg.
     */
    constructor(modifier: Modifier, onClick: () -> Unit, selected: Boolean, changed: Int) : this(changed, 1, modifier, onClick, selected)
    /**
     * Sets classId 0, with text in arg0, onClick in arg2 and showDivider in flag. updateChanged
     * becomes intArg, and alpha is not kept.
     */
    constructor(text: String, showDivider: Boolean, onClick: () -> Unit, alpha: Int, updateChanged: Int) : this(updateChanged, 0, text, onClick, showDivider)
    /**
     * Sets classId 3, with the source in arg0 and onDismiss in arg2.
     */
    constructor(onDismiss: () -> Unit, source: PatchBundleSource, flag: Boolean, changed: Int) : this(changed, 3, source, onDismiss, flag)
    /**
     * Sets classId 5, which no branch matches, so invoke reaches the else branch. Here count, not
     * a changed mask, goes into intArg.
     */
    constructor(flag: Boolean, count: Int, onDismiss: () -> Unit, content: Function2<Composer, Int, Unit>, changed: Int) : this(count, 5, content, onDismiss, flag)

    // Each classId selects which composable this shared lambda class renders
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                // Flags come from the constant 1, and intArg is passed last as a separate
                // argument.
                val changedFlags = Updater.updateChangedFlags(1)
                val clickAction = arg2 as Function0<Unit>
                _Collections.ProfileActionText(arg0 as String, flag, clickAction, composer, changedFlags, intArg)
            }
            1 -> {
                // ORing in 1 sets the lowest bit, so a changed value of 6 becomes 7 before
                // updateChangedFlags sees it.
                val changedFlags = Updater.updateChangedFlags(intArg or 1)
                val clickAction = arg2 as Function0<Unit>
                Dimension.SelectionHandleIcon(arg0 as Modifier, clickAction, flag, composer, changedFlags)
            }
            // classIds 2 and 4 have no secondary constructor and can only be built through the
            // primary one.
            2 -> {
                val changedFlags = Updater.updateChangedFlags(intArg or 1)
                val rawData = arg0 as ResolvedTextDirection
                val obj = arg2 as TextFieldSelectionManager
                Trace.TextFieldSelectionHandle(flag, rawData, obj, composer, changedFlags)
            }
            3 -> {
                val changedFlags = Updater.updateChangedFlags(intArg or 1)
                val source = arg0 as PatchBundleSource
                GraphemeClusterSegmentFinderApi29.BundlePatchesDialog(arg2 as Function0<Unit>, source, flag, composer, changedFlags)
            }
            4 -> {
                val changedFlags = Updater.updateChangedFlags(intArg or 1)
                Dimension.ProgressDetailsSection(flag, arg0 as PatcherViewModel, arg2 as WindowSize, composer, changedFlags)
            }
            else -> {
                // Uses the fixed value 385 because in this branch intArg carries the count, which
                // ProcessRuntimeDialog receives as its second argument.
                val changedFlags = Updater.updateChangedFlags(385)
                val clickAction = arg2 as Function0<Unit>
                val clipModifier = arg0 as Function2<Composer, Int, Unit>
                GraphemeClusterSegmentFinderApi29.ProcessRuntimeDialog(flag, intArg, clickAction, clipModifier, composer, changedFlags)
            }
        }
    }
}
