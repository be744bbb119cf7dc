package app.landadex.manager.ui.screen.settings.system

import kotlinx.coroutines.CoroutineScope

// Coroutine body that reads the current Shizuku status from the given provider.
@Suppress("unused")
class InstallerChoiceShizukuStatusLambda(
    private val shizukuStatusProvider: () -> Any?,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope is ignored; each invocation calls the provider afresh, with nothing cached.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return shizukuStatusProvider()
    }
}
