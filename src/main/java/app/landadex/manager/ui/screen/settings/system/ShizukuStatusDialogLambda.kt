package app.landadex.manager.ui.screen.settings.system

import kotlinx.coroutines.CoroutineScope

// Coroutine body that reads the status shown in the Shizuku status dialog.
@Suppress("unused")
class ShizukuStatusDialogLambda(
    private val statusProvider: () -> Any?,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope goes unused; every invocation runs the provider anew, nothing cached.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return statusProvider()
    }
}
