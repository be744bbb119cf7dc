/*
 * Holds a classId, a boolean, two untyped values and saved flags. Invoking it selects which
 * composable to call again. Each branch casts first and second to the types that its target needs.
 * A value of the wrong type therefore fails with a ClassCastException only when the lambda is
 * invoked, not when it is built.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.sqlite.SQLite

import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.ui.screen.settings.appearance.AccentColorSelector
import app.pelbetix.manager.ui.screen.shared.WindowSize
import app.pelbetix.manager.ui.viewmodel.PatcherViewModel

import brut.util.AaptManager

import coil.util._Bitmaps

internal class PatcherSectionLambda : (Composer, Int) -> Unit {
    /**
     * All five fields are set once by a constructor and are only read afterwards, in invoke.
     */
    private var flag: Boolean = false
    private var changed: Int = 0
    private var first: Any? = null
    private var second: Any? = null
    private var classId: Int = 0

    /**
     * Takes classId directly, so any branch of invoke can be chosen. It differs from the third
     * constructor only in the order of its parameters.
     */
    constructor(first: Any?, second: Any?, flag: Boolean, changed: Int, classId: Int) {
        this.first = first
        this.second = second
        this.flag = flag
        this.changed = changed
        this.classId = classId
    }

    /**
     * Always selects the dialog branch by fixing classId at 4. The trailing ignored argument is
     * discarded.
     */
    constructor(flag: Boolean, changed: Int, function: () -> Unit, function1: (Composer?, Int) -> Unit, ignored: Int) {
        this.flag = flag
        this.changed = changed
        this.first = function
        this.second = function1
        this.classId = 4
    }

    constructor(flag: Boolean, first: Any?, second: Any?, changed: Int, classId: Int) {
        this.flag = flag
        this.first = first
        this.second = second
        this.changed = changed
        this.classId = classId
    }

    override fun invoke(composer: Composer, changed: Int) {
        // Ids 0 to 3 map to progress details, a selection handle, a bundle icon and the accent
        // colour selector. Every other id falls to the dialog branch.
        when (classId) {
            0 -> {
                val changed2 = Updater.updateChangedFlags(this.changed or 1)
                AaptManager.ProgressDetailsSection(this.flag, first as PatcherViewModel, second as WindowSize, composer as ComposerImpl, changed2)
            }
            1 -> {
                val changed3 = Updater.updateChangedFlags(this.changed or 1)
                _Bitmaps.TextFieldSelectionHandle(this.flag, first as ResolvedTextDirection, second as TextFieldSelectionManager, composer as ComposerImpl, changed3)
            }
            2 -> {
                val changed4 = Updater.updateChangedFlags(this.changed or 1)
                _Bitmaps.BundleIcon(first as PatchBundleSource, second as Modifier, this.flag, composer as ComposerImpl, changed4)
            }
            3 -> {
                val changed5 = Updater.updateChangedFlags(this.changed or 1)
                AccentColorSelector(selectedColor = first as String, onColorSelected = second as (String) -> Unit, enabled = this.flag, composer = composer as ComposerImpl, changed = changed5)
            }
            else -> {
                // This branch sends the fixed value 385 instead of the saved flags. The saved
                // flags go to ProcessRuntimeDialog as a separate ordinary argument.
                val changed6 = Updater.updateChangedFlags(385)
                SQLite.ProcessRuntimeDialog(this.flag, this.changed, first as () -> Unit, second as (Composer, Int) -> Unit, composer as ComposerImpl, changed6)
            }
        }
    }
}
