package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

// Coroutine body that calls whichever installer provider is current at poll time.
@Suppress("unused")
class RememberPolledInstallersLambda(
    private val currentProviderState: State<() -> Any?>,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The State is read on each call, so a replaced provider takes effect at the next poll.
        return currentProviderState.value()
    }
}
