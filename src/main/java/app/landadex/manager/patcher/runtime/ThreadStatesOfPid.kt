package app.landadex.manager.patcher.runtime

/** States of the JVM threads of [pid]. */
internal suspend fun PatcherProcesses.PatcherProcess.threadStates(pid: Int) = jvmThreadStates(pid)
