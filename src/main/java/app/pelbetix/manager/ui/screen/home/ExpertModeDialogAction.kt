/*
 * Holds up to five values and a case selector, and when invoked runs one of four actions chosen by
 * that selector. Case 0 clears a boolean state and then calls the dialog sync. Cases 1 and 2
 * launch a settings block on a stored CoroutineScope. Every other selector launches an app icon
 * block and clears a pending state. Each public constructor fixes the slot order that its case
 * reads back, so the casts in invoke only hold when the slots were filled by the matching
 * constructor. invoke always returns Unit, and launched work may finish after it returns.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.domain.manager.AppIconManager
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.domain.manager.PreferencesManager
import app.pelbetix.manager.domain.manager.base.BasePreferencesManager
import app.pelbetix.manager.ui.screen.settings.AdvancedTabContentBlock
import app.pelbetix.manager.ui.screen.settings.advanced.PatchOptionsThemeColorBlock
import app.pelbetix.manager.ui.screen.settings.appearance.AppIconSelectorBlock
import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel

import brut.util.BrutIO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExpertModeDialogAction private constructor(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val classId: Int,
) : () -> Any? {
    /**
     * Fixes classId 0 and keeps the arguments in order: the dialog state, map, proceed callback,
     * sync state and sync function.
     */
    constructor(
        state: MutableState<Boolean>,
        map: Map<*, *>,
        function: () -> Unit,
        syncState: MutableState<*>,
        syncAction: Function2<*, *, *>,
    ) : this(state, map, function, syncState, syncAction, 0)

    // The manager argument is stored in the second slot, the second argument in the fourth.
    constructor(
        first: Any?,
        fourth: Any?,
        manager: BasePreferencesManager,
        third: Any?,
        fifth: Any?,
        classId: Int,
    ) : this(first, manager, third, fourth, fifth, classId)

    /**
     * Fixes classId 3 and reorders the arguments so that state is in the first slot, scope in the
     * second, manager in the third, pendingState in the fourth and icon in the fifth, matching the
     * else branch of invoke.
     */
    constructor(
        scope: CoroutineScope,
        manager: AppIconManager,
        icon: AppIconManager.AppIcon,
        state: MutableState<*>,
        pendingState: MutableState<*>,
    ) : this(state, scope, manager, pendingState, icon, 3)

    override fun invoke(): Any? {
        when (classId) {
            // The state is written before the sync call, so it is already false even if that call
            // throws.
            0 -> {
                (first as MutableState<Boolean>).value = false
                BrutIO.`ExpertModeDialog$syncAndProceed`(
                    second as Map<*, *>,
                    third as () -> Unit,
                    fourth as MutableState<*>,
                    fifth as Function2<*, *, *>,
                )
            }

            1 -> {
                // The current value of the first slot is read when invoke runs and then negated: a
                // state holding true gives enabled = false. The fourth slot, the second
                // constructor argument, must hold the CoroutineScope.
                val enabled = !((first as MutableState<*>).value as Boolean)
                val preferences = second as PreferencesManager
                val homeViewModel = third as HomeViewModel
                val scope = fourth as CoroutineScope
                val block = AdvancedTabContentBlock(
                    preferences, enabled, homeViewModel, fifth as PatchOptionsViewModel, null
                )
                // launch only starts the block on the scope, so the preference change may complete
                // after invoke has returned.
                scope.launch(block = block as suspend CoroutineScope.() -> Unit)
            }

            2 -> {
                val scope = first as CoroutineScope
                // The fourth slot, the constructor's second argument, becomes the block's first
                // string, ahead of the third slot. Swapping those two constructor arguments swaps
                // the values the block receives.
                val firstValue = fourth as String
                val secondValue = third as String
                val manager = second as PatchOptionsPreferencesManager
                val thirdValue = fifth as String
                val block = PatchOptionsThemeColorBlock(firstValue, manager, secondValue, thirdValue, null)
                scope.launch(block = block as suspend CoroutineScope.() -> Unit)
            }

            else -> {
                // Reached for classId 3 and for any value other than 0, 1 or 2.
                val state = first as MutableState<*>
                val scope = second as CoroutineScope
                val manager = third as AppIconManager
                val pendingState = fourth as MutableState<Any?>
                val icon = fifth as AppIconManager.AppIcon
                // pendingState is not handed to the block; the block gets only the manager, the
                // icon and state.
                val block = AppIconSelectorBlock(manager, icon, state, null)
                scope.launch(block = block as suspend CoroutineScope.() -> Unit)
                // The pending value is cleared right after the launch, without waiting for the
                // block to finish.
                pendingState.value = null
            }
        }
        return Unit
    }
}
