/*
 * Runs as a one-shot coroutine block that stores the mount-install flag and quick-patch callback
 * on HomeViewModel; create binds a copy with the same values to a continuation, and invoke builds
 * and runs it at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.pelbetix.manager.ui.screen

import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class HomeScreen2_1(
    private val homeViewModel: HomeViewModel,
    private val usingMountInstall: Boolean,
    private val onStartQuickPatch: Function1<Int, Unit>?,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(obj: Any?, continuation: Continuation<*>): Continuation<Unit> =
        HomeScreen2_1(homeViewModel, usingMountInstall, onStartQuickPatch, continuation as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>) =
        (create(p1, p2) as HomeScreen2_1).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(obj: Result<Any?>): Any? {
        // A failed resume result is rethrown here, before either view model field is written.
        obj.getOrThrow()

        homeViewModel.apply {
            // The qualified this picks the captured constructor values, since inside apply the
            // plain names refer to the view model's own properties; a null callback is stored as
            // null.
            this.usingMountInstall = this@HomeScreen2_1.usingMountInstall
            this.onStartQuickPatch = this@HomeScreen2_1.onStartQuickPatch
        }
        return Unit
    }
}
