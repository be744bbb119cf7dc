/*
 * Runs HomeScreen again with the nine values captured when this object was built. The composer
 * passed as p0 is used for the restarted composition.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.runtime.updateChangedFlags
import app.pelbetix.manager.domain.manager.PreferencesManager
import app.pelbetix.manager.domain.repository.PatchBundleRepository.BundleUpdateProgress
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

// Restarts the HomeScreen composition with the captured arguments
class HomeScreenLambda9(
    val action: Function0<*>,
    val callback: Function1<*, *>,
    val patchCallback: Function5<*, *, *, *, *, *>,
    val homeViewModel: HomeViewModel,
    val preferencesManager: PreferencesManager,
    val state: ParcelableSnapshotMutableState<*>,
    val bundleUpdateProgress: BundleUpdateProgress?,
    val text: String?,
    val finalAction: Function0<*>,
    changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p0: Any?, p1: Any?): Any? {
        // p0 must be a ComposerImpl, or the cast throws ClassCastException.
        val composer = p0 as ComposerImpl
        // The flags passed on are computed from the constant 1 by updateChangedFlags.
        val flags = updateChangedFlags(1)
        HomeScreen(action, callback, patchCallback, homeViewModel, preferencesManager, state, bundleUpdateProgress, text, finalAction, composer, flags)
        return Unit
    }
}
