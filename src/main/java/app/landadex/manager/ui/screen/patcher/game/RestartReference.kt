/*
 * Wraps a MiniGameStateBase as a no-argument function whose invoke calls restart on it, carrying
 * the receiver and signature a bound function reference holds.
 */
package app.landadex.manager.ui.screen.patcher.game

import app.landadex.manager.ui.screen.games.MiniGameStateBase
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MiniGameStateBase.restart.
class RestartReference(target: MiniGameStateBase) :
    FunctionReferenceImpl(0, target, MiniGameStateBase::class.java, "restart", "restart()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as MiniGameStateBase).restart()
    }
}
