/*
 * Wraps one PatchProfilesScreen call as a (ComposerImpl, Int) callback that holds the callback
 * function, modifier and view model the screen needs.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

import app.pelbetix.manager.ui.viewmodel.PatchProfilesViewModel

import coil.util._Collections

class PatchProfilesComposeLambda2(
    private val function: Function1<Any?, Unit>,
    private val modifier: Modifier,
    private val model: PatchProfilesViewModel,
    unused: Int,
    private val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Flags come from the fixed value 49, and the incoming changed value is ignored. The
        // constructor's unused Int is not stored.
        val flag = Updater.updateChangedFlags(49)
        // Both branches make the same call, so classId does not change what gets rendered.
        when (classId) {
            0 -> _Collections.PatchProfilesScreen(
                function,
                modifier,
                model,
                composer,
                flag,
            )
            else -> _Collections.PatchProfilesScreen(
                function,
                modifier,
                model,
                composer,
                flag,
            )
        }
    }
}
