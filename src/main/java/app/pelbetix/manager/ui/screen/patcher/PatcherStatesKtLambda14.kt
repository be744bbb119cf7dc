/*
 * Replays one of two composables, and the constructor that was used decides which. The Drawable
 * constructor sets classId 1 and replays InstallerIconPreview; the InstallState constructor sets
 * classId 0 and replays SuccessInstructionsText. Both pass the saved flags with the force bit
 * added.
 */
package app.pelbetix.manager.ui.screen.patcher

import android.graphics.drawable.Drawable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import app.pelbetix.manager.ui.viewmodel.InstallViewModel
import app.pelbetix.manager.util.UtilKt
import kotlinx.datetime.TimeZoneKt

class PatcherStatesKtLambda14 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val target: Any?
    val firstFlag: Boolean
    val secondFlag: Boolean
    /**
     * Holds a String for classId 0 and a Modifier for classId 1. The casts in invoke depend on
     * that pairing, so the two constructors must keep it.
     */
    val detail: Any?
    val changed: Int

    constructor(drawable: Drawable?, firstFlag: Boolean, secondFlag: Boolean, modifier: Modifier?, changed: Int) {
        this.classId = 1
        this.target = drawable
        this.firstFlag = firstFlag
        this.secondFlag = secondFlag
        this.detail = modifier
        this.changed = changed
    }

    constructor(installState: InstallViewModel.InstallState?, text: String?, firstFlag: Boolean, secondFlag: Boolean, changed: Int) {
        this.classId = 0
        this.target = installState
        this.detail = text
        this.firstFlag = firstFlag
        this.secondFlag = secondFlag
        this.changed = changed
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                // OR-ing 1 sets the force bit, so SuccessInstructionsText runs again rather than
                // being skipped.
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                TimeZoneKt.SuccessInstructionsText(target as InstallViewModel.InstallState?, detail as String?, firstFlag, secondFlag, composer, updateChangedFlags)
            }
            else -> {
                val composer = p1 as ComposerImpl
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                val modifier = detail as Modifier?
                UtilKt.InstallerIconPreview(target as Drawable?, firstFlag, secondFlag, modifier, composer, updateChangedFlags)
            }
        }
        return Unit
    }
}
