package app.landadex.manager.ui.screen.shared.backgrounds

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [frameLoop] on this scope and suspends until it returns.
 */
internal suspend fun CoroutineScope.runAnimationFrameLoop(frameLoop: suspend CoroutineScope.() -> Unit) {
    // Runs inside the caller's coroutine, so cancelling the caller also stops the loop.
    frameLoop()
}
