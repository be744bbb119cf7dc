/*
 * Supplies a coroutine scope that runs launched work on Dispatchers.Default.
 */
package app.landadex.manager.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class AppCoroutineScope : CoroutineScope {
    /**
     * SupervisorJob keeps one child's failure from cancelling the scope or its other children.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
