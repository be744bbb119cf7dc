package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Shows the loading state at once, but clears it only after a short delay.
suspend fun updateStableLoadingState(installedAppsLoading: Boolean, stableLoadingState: MutableState<Boolean>) {
    if (installedAppsLoading) {
        stableLoadingState.value = true
    } else {
        // If the coroutine is cancelled during this delay, the state is left true.
        delay(300L)
        stableLoadingState.value = false
    }
}
