/*
 * Acts as a no-argument callback that updates one captured MutableState, choosing the update by
 * variant. Most variants store a fixed value: null, true, false or an empty string. Variants 2 and
 * 4 flip a Boolean. Variant 13 writes nothing and instead returns the total patch count of the map
 * held in the state. Every variant except 13 returns Unit.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.patcher.patch.PatchBundleInfo
import app.pelbetix.manager.ui.component.bundle.ActionButtonSize

/**
 * Updates the captured state; the variant selects which value is written.
 */
class ExpertModeDialogSyntheticLambda3(
    private val state: MutableState<*>,
    private val variant: Int,
) : () -> Any {
    override fun invoke(): Any {
        @Suppress("UNCHECKED_CAST")
        val target = state as MutableState<Any?>
        return when (variant) {
            0 -> {
                target.value = null
                Unit
            }
            1 -> {
                ActionButtonSize
                target.value = true
                Unit
            }
            2 -> {
                // The state must hold a non-null Boolean or the cast throws. Each call reads and
                // then writes, so two calls restore the original value.
                target.value = !(target.value as Boolean)
                Unit
            }
            3 -> {
                target.value = null
                Unit
            }
            4 -> {
                target.value = !(target.value as Boolean)
                Unit
            }
            5 -> {
                target.value = false
                Unit
            }
            6 -> {
                target.value = ""
                Unit
            }
            7 -> {
                target.value = null
                Unit
            }
            8 -> {
                target.value = null
                Unit
            }
            9 -> {
                target.value = null
                Unit
            }
            10 -> {
                target.value = false
                Unit
            }
            11 -> {
                target.value = false
                Unit
            }
            12 -> {
                target.value = false
                Unit
            }
            13 -> {
                // Total number of patches over all bundles
                var count = 0
                @Suppress("UNCHECKED_CAST")
                for (global in (target.value as Map<*, PatchBundleInfo.Global>).values) {
                    // Map keys are never read and the state is not written. A value that is not a
                    // Map makes the cast throw.
                    count += global.patches.size
                }
                // Returns an Int, unlike every other branch. Bundles with 3 and 5 patches give 8,
                // and an empty map gives 0.
                count
            }
            14 -> {
                target.value = true
                Unit
            }
            15 -> {
                target.value = true
                Unit
            }
            16 -> {
                target.value = true
                Unit
            }
            17 -> {
                target.value = true
                Unit
            }
            18 -> {
                target.value = null
                Unit
            }
            19 -> {
                target.value = null
                Unit
            }
            20 -> {
                target.value = null
                Unit
            }
            21 -> {
                target.value = true
                Unit
            }
            22 -> {
                target.value = false
                Unit
            }
            23 -> {
                target.value = ""
                Unit
            }
            24 -> {
                target.value = false
                Unit
            }
            25 -> {
                target.value = false
                Unit
            }
            26 -> {
                target.value = ""
                Unit
            }
            27 -> {
                target.value = ""
                Unit
            }
            28 -> {
                target.value = ""
                Unit
            }
            else -> {
                // Any variant outside 0 to 28, including negative numbers, lands here and writes
                // true.
                target.value = true
                Unit
            }
        }
    }
}
