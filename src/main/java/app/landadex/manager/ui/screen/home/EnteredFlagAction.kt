/*
 * Wraps a Compose boolean state in a suspend action that only ever sets it to true.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * Marks the dialog content as entered.
 */
private class EnteredFlagAction(
    private val entered: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { entered.value = true }
}
