/*
 * Receives a request to start patching, made up of a package name, a version, a path, patches and
 * per-patch options. With classId 0 it clears a captured MutableState and forwards all five values
 * to a wrapped Function5. Any other classId launches LandadexManagerStartPatch with a
 * NavHostController in the lifecycle scope of a NavBackStackEntry.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.pelbetix.manager.LandadexManagerStartPatch
import kotlinx.coroutines.launch

// classId selects which of the merged lambda bodies runs
class HomeScreenLambda5(val classId: Int, val first: Any?, val second: Any?) :
    Function5<Any?, Any?, Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?, p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // The casts run before branching, so an argument of the wrong type throws
        // ClassCastException whatever the classId.
        val packageName = p0 as String
        val version = p1 as String
        val path = p2 as String
        val patches = p3 as Map<*, *>
        val optionsPerPatch = p4 as Map<*, *>
        when (classId) {
            0 -> {
                (second as MutableState<Any?>).value = null
                (first as Function5<Any?, Any?, Any?, Any?, Any?, Any?>).invoke(packageName, version, path, patches, optionsPerPatch)
                return Unit
            }
            else -> {
                val navBackStackEntry = first as NavBackStackEntry
                // Because the coroutine runs in the entry's lifecycleScope, it is cancelled when
                // that back stack entry's lifecycle is destroyed.
                navBackStackEntry.lifecycleScope.launch(
                    block = LandadexManagerStartPatch(second as NavHostController, packageName, version, path, patches, optionsPerPatch, null)
                )
                return Unit
            }
        }
    }
}
