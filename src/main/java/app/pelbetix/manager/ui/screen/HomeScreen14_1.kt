/*
 * Runs as a one-shot coroutine block that copies bundle update progress into HomeViewModel's
 * snackbar fields: create binds a new instance with the same progress and view model to a
 * continuation, and invoke builds that instance and runs invokeSuspend at once, which finishes
 * without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.pelbetix.manager.ui.screen

import app.pelbetix.manager.domain.repository.PatchBundleRepository.BundleUpdateProgress
import app.pelbetix.manager.ui.viewmodel.BundleUpdateStatus
import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import kotlin.NoWhenBranchMatchedException
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class HomeScreen14_1(
    private val bundleUpdateProgress: BundleUpdateProgress?,
    private val homeViewModel: HomeViewModel,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(obj: Any?, continuation: Continuation<*>): Continuation<Unit> =
        HomeScreen14_1(bundleUpdateProgress, homeViewModel, continuation as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>) =
        (create(p1, p2) as HomeScreen14_1).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(obj: Result<Any?>): Any? {
        // Rethrows the failure if the block was resumed with one, so the view model is left
        // untouched in that case.
        obj.getOrThrow()

        homeViewModel.apply {
            // No progress hides the snackbar and leaves snackbarStatus as it was.
            if (bundleUpdateProgress == null) {
                showBundleUpdateSnackbar = false
            } else {
                showBundleUpdateSnackbar = true
                // Maps the position of the update result to the snackbar state
                snackbarStatus = when (bundleUpdateProgress.result.ordinal) {
                    0 -> BundleUpdateStatus.Updating
                    // For example, ordinal 2 lands here as Success and ordinal 4 below as Error,
                    // while an ordinal above 4 throws NoWhenBranchMatchedException after the
                    // snackbar has already been set visible.
                    1, 2 -> BundleUpdateStatus.Success
                    3, 4 -> BundleUpdateStatus.Error
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
        return Unit
    }
}
