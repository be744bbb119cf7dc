package app.landadex.manager.patcher.runtime

import app.landadex.manager.patcher.host.HostEvent

/** Drain events until the worker announces it started, buffering what came before. */
internal suspend fun PatcherProcesses.PatcherProcess.awaitStartedEvent(logged: MutableList<String>): Boolean {
    // Only Started ends the wait early. A JvmEnded before it is kept for the caller.
    for (event in events) when (event) {
        HostEvent.Started -> return true
        is HostEvent.JvmEnded -> jvmEnded = event // died before we ever started
        is HostEvent.Log -> logged += event.message
        else -> Unit
    }
    // The events ran out without Started, so the worker never announced it started.
    return false
}
