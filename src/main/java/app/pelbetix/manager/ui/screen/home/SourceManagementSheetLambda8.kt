/*
 * Adapts a state holder and a callback into a no-argument action that reports the holder's current
 * value when invoked. The index fixes the type that value is cast to.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.installer.InstallerManager.Token

/** Passes the current state value to [onSelect]; [index] selects the value type. */
class SourceManagementSheetLambda8(
    private val onSelect: (Any?) -> Unit,
    private val value: MutableState<Any?>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                // Branch 0 requires a non-null source, because the !! throws otherwise. It clears
                // the state after the callback, so a second call before a new value is set would
                // throw.
                val source = value.value as PatchBundleSource?
                onSelect(source!!)
                value.value = null
            }

            1 -> {
                onSelect(value.value as Token?)
            }

            else -> {
                onSelect(value.value as String?)
            }
        }
    }
}
