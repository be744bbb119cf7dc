/*
 * Publishes tick and reward haptic events on a shared flow for collectors.
 */
package app.landadex.manager.ui.screen.games

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class GameHaptics {
    /**
     * tryEmit never fails here: four buffered slots with DROP_OLDEST discard the oldest pending
     * event on overflow, and events sent with no collector are not kept.
     */
    private val _events = MutableSharedFlow<GameHaptic>(
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val events: SharedFlow<GameHaptic> = _events.asSharedFlow()

    fun tick() {
        _events.tryEmit(GameHaptic.Tick)
    }

    fun reward() {
        _events.tryEmit(GameHaptic.Reward)
    }
}
