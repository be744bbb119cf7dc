package app.landadex.manager.patcher.runtime

import app.landadex.manager.patcher.runtime.jvm.JvmInstallation

/** Close a run by finishing the AOT record of [installed]. */
internal suspend fun PatcherProcesses.PatcherProcess.closeInstallation(installed: JvmInstallation.Installed) {
    finishAotRecord(installed)
}
