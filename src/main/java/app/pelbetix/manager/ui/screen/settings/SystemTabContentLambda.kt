/*
 * Click actions that write one fixed value into a single MutableState, chosen by classId. The
 * values are true, false, null, or ApkManagementType ORIGINAL for 13 and PATCHED for 14. classId 1
 * is the exception: it reads the state as a map and returns a patch count without writing. Any
 * classId outside 0 to 28 falls to else and writes true.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.patcher.patch.PatchBundleInfo
import app.pelbetix.manager.ui.screen.settings.system.ApkManagementType

// Shared click handler; classId selects which value is written to the state.
class SystemTabContentLambda(
    private val state: MutableState<Any?>,
    private val classId: Int
) : Function0<Any> {
    /**
     * Every writing branch returns Unit, because a block ending in an assignment evaluates to
     * Unit; only classId 1 returns an Int.
     */
    override fun invoke(): Any {
        return when (classId) {
            0 -> {
                state.value = false
            }
            1 -> {
                // The state must hold a Map whose values are PatchBundleInfo.Global, or the cast
                // fails. The sizes of each value's patches are summed: two bundles with 3 and 5
                // patches give 8, and an empty map gives 0.
                val map = state.value as Map<*, PatchBundleInfo.Global>
                map.values.sumOf { it.patches.size }
            }
            2 -> {
                state.value = true
            }
            3 -> {
                state.value = true
            }
            4 -> {
                state.value = true
            }
            5 -> {
                state.value = null
            }
            6 -> {
                state.value = null
            }
            7 -> {
                state.value = null
            }
            8 -> {
                state.value = true
            }
            9 -> {
                state.value = false
            }
            10 -> {
                state.value = null
            }
            11 -> {
                state.value = false
            }
            12 -> {
                state.value = true
            }
            13 -> {
                // SystemTabContentSections installs 13 and 14 on its two APK rows, both writing
                // into showApkManagementDialog.
                state.value = ApkManagementType.ORIGINAL
            }
            14 -> {
                state.value = ApkManagementType.PATCHED
            }
            15 -> {
                state.value = true
            }
            16 -> {
                state.value = false
            }
            17 -> {
                state.value = true
            }
            18 -> {
                state.value = false
            }
            19 -> {
                state.value = false
            }
            20 -> {
                state.value = true
            }
            21 -> {
                state.value = false
            }
            22 -> {
                state.value = false
            }
            23 -> {
                state.value = false
            }
            24 -> {
                state.value = false
            }
            25 -> {
                state.value = false
            }
            26 -> {
                state.value = true
            }
            27 -> {
                state.value = true
            }
            28 -> {
                state.value = true
            }
            else -> {
                state.value = true
            }
        }
    }
}
