package app.pelbetix.manager.ui.screen.patcher

import android.content.Context

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

import app.pelbetix.manager.ui.viewmodel.HomeAndPatcherMessages

import kotlinx.coroutines.delay

// Shows a new patcher message every ten seconds, starting after the first ten.
private suspend fun runPatcherMessageLoop(context: Context, currentMessage: ParcelableSnapshotMutableIntState) {
    delay(timeMillis = 10000L)
    // This loop never returns and only ends when the calling coroutine is cancelled at a delay.
    while (true) {
        val nextMessage = HomeAndPatcherMessages.getPatcherMessage(context)
        currentMessage.intValue = nextMessage
        delay(timeMillis = 10000L)
    }
}
